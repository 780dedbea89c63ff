/*
 * Gives one prepayment line: a charge item name and its remaining balance.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 预收款明细
 */
public class ChargePreDetailE {
    public String ChargeItemName;
    public double Balance;
}
