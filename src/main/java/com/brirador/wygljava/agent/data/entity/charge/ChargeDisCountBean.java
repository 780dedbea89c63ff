/*
 * Holds a discount result for one charge detail: the amount, the Rule that was applied, and the
 * detail's house, ID and participation count. discountMonthNum exists both here and inside Rule as
 * two separate fields.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.math.BigInteger;

public class ChargeDisCountBean {
    public double discountMonthNum;

    public ChargeDetail ChargeDetail;
    public double DiscountAmount;
    public Rule Rule;
    public static class Rule {
        public long autoDiscountId;
        public String deductionType;
        public int discountMethod;
        public double discountRate;
        public double discountMonthNum;
        public long id;
    }

    public static class ChargeItemList {
        public BigInteger id;
    }

    public static class ChargeDetail {

        public long houseId;
        public long id;
        public int participateTimes;

    }
}
