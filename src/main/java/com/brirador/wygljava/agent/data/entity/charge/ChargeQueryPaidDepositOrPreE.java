/*
 * Gives one collected prepayment or deposit row: order, house, customer, charge item, amount and
 * payment time.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 已收预收款/押金
 */
public class ChargeQueryPaidDepositOrPreE {
    public String OrderNo;
    public String HouseName;
    public String CustomerName;
    public String ChargeItemName;
    public double Balance;
    public String OrderPayTime;
}
