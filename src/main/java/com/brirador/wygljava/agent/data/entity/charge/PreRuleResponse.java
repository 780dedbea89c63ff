/*
 * Result of applying prepayment rules to one charge: quantity, discount type and months, the
 * occurred balance and the discount amount, plus rule IDs to send back with accounting data.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

//应用预规则返回的费用计算结果
public class PreRuleResponse implements Serializable {
    public long enterpriseId;
    public long customerId;
    public long houseId;
    public long precintId;//小区id
    public long chargeItemId;
    public String chargeItemName;
    public long chargeStandardId;
    public String chargeStandardName;
    /**
     * quantity is a string here, while occurBalance and discountAmount are doubles, unlike the
     * string occurBalance in PrePaymentReq.
     */
    public String quantity;
    //1:按月折扣，2：按季折扣，3：按年折扣，4：按男女老少折
    public int discountType;
    //参与次数(多次数则为中文逗号“，”隔开orc招生有用)
    public Integer participateTimes;
    //参与人数
    public Integer participateCount;
    //折扣月份 1-12
    public int discountMonth;
    public boolean preStoreFlag;//预存标识  false/ true
    //发生余额
    public double occurBalance;
    //折扣月数
    public double discountMonthNum;
    //优惠金额,统一给前端先减去优惠金额进行计算应收
    public double discountAmount;

    //返回之后如果是true,在PrePaymentReq里面用quantity,如果是false就用结果集里的quantity
    //可共享优惠折扣规则,0-不共享（调规则时传1）
    public int allowSharingDiscount ;
    //优惠规则主键（用于核算数据传参）
    public long discountRuleId;
    //优惠规则收费项目（自己被折扣的收费项目用于核算数据传参）
    public long discountChargeItemId;

}
