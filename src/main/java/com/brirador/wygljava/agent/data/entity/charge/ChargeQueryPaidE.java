/*
 * Gives one actual receipt line per house and charge item, with its subject, payment method and
 * paid amount.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 实收明细
 */
public class ChargeQueryPaidE {
    public long HouseID;
    public String HouseName;
    public String ChargeItemName;
    public String SubjectName;//收费科目
    public String PaidTypeName;//支付方式
    public double ChargePaid;//实收金额
}
