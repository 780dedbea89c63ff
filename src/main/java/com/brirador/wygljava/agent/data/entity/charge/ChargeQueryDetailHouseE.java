/*
 * Data holders for one house's charge ledger, grouped two ways: by charge item and year in
 * lstChargeTypeAndYear, and by year then month in lstChargeYear, with ChargeQueryUnpayE rows at
 * the leaves. Each list field starts as an empty ArrayList, so a new object can be iterated
 * without a null check unless a list is later reassigned to null.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.ArrayList;
import java.util.List;

public class ChargeQueryDetailHouseE {

    public long HouseID;
    public String HouseName;
    public String houseNo;

    //按年、收款类型分组的账页明细列表
    public List<ChargeQueryDetailHouseChargeTypeAndYearE> lstChargeTypeAndYear = new ArrayList<>();

    public List<ChargeQueryDetailHouseChargeYearE> lstChargeYear = new ArrayList<>();

    /**
     * The nested classes are static, so each can be created without an enclosing
     * ChargeQueryDetailHouseE instance.
     */
    public static class ChargeQueryDetailHouseChargeMonthE {

        public String Month;
        public double GroupAmount; //Sum(Amount)
        public boolean IsNew; //title才需要此属性
        public List<ChargeQueryUnpayE> lstChargeUnpay = new ArrayList<>();

    }

    public static class ChargeQueryDetailHouseChargeYearE {

        public String Year;
        public double GroupAmount; //Sum(Amount)
        public boolean IsNew; //title才需要此属性
        public List<ChargeQueryDetailHouseChargeMonthE> lstChargeMonth = new ArrayList<>();

    }

    //按年、收款类型分组的账页明细
    public static class ChargeQueryDetailHouseChargeTypeAndYearE {

        public long ChargeItemID;
        public String ChargeItemName;
        public int ChargeItemTypeID;
        public String Year;
        /**
         * Unlike the year and month groups, the comment here sums BeforeAmount rather than Amount.
         */
        public double GroupAmount; //Sum(BeforeAmount)
        public boolean IsNew; //title才需要此属性
        public String CalcStartDate;
        public String CalcEndDate;
        public boolean isDiscount; //是否可以减免

        public List<ChargeQueryUnpayE> lstChargeUnpay = new ArrayList<>();
    }

}
