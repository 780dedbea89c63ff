/*
 * Serializable holder for one charge detail line, with public fields for IDs, names, the
 * calculation period, amounts and discount data; it has no behavior of its own.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

public class TempDetailReq  implements Serializable {

    public long ChargeID;
    public String ChargeItemID;
    public long chargeStandardId;
    public String ChargeItemName;
    public String HouseID;
    public String HouseName;
    public int ChargeSum;
    public long CustomerID;
    public String CustomerName;
    public String ChargeName;
    public String chargeStandardName;
    public String CalcStartDate;
    public String CalcEndDate;
    public String amount;
    public String Remark;
    public String Balance;
    public Long autoDiscountRuleId;
    public String isShare;
    /**
     * Both are nullable wrappers that start as null, so an unset value can be told apart from zero
     * or false.
     */
    public Integer giveMonthNum = null;//赠送月数
    public Boolean isBeGiven = null;//是否是被赠送房屋
    public String price;
    public String thirdPartId;
    public int participateTimes;
    public long uniqueNum;

}
