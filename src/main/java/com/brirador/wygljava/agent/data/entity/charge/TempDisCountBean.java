/*
 * Plain holder for one discount entry on a charge item of a house and customer, with amounts as
 * doubles and no methods.
 */
package com.brirador.wygljava.agent.data.entity.charge;

public class TempDisCountBean {
    public long customerId;
    public long houseId;
    public long chargeItemId;
    public String chargeItemName;
    public long chargeStandardId;
    public String chargeStandardName;
    public String customerName;
    public String calcStartDate;
    public String calcEndDate;
    public double chargePaid;
    public String remark;
    public long discountRuleId;
    public double DiscountAmount;
    public int participateTimes;
    public boolean tongTongTemp;
    public int giveMonthNum;  //赠送月数
}
