/*
 * Plain holder tying a house and a charge detail to an automatic discount, its rule and a
 * participation count.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

public class ChargeDiscountDetailDTO implements Serializable {
    public long houseId;
    public long autoDiscountId;
    public double discount;
    public int participateTimes;
    public long id;
    public long autoDiscountRuleId;
}
