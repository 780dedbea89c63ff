/*
 * Gives one row of the payment record list: order number, customer and house, amount, status, and
 * the order, payment and transaction references.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 缴费记录列表项
 */
public class ChargePayOrderListE {
    public String OrderNo;
    public String CustomerName;
    public String HouseName;
    public double OrderAmount;
    public int OrderStatus;//0未支付,1已支付,2已撤销
    public String OrderTime;
    public String OrderPayTime;
    public String TransSerial;
}
