/*
 * Describes a receivable that prepayment can cover, tied to a house, customer and charge item,
 * with its amount and its calculation period as text dates.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 预收应收款
 */
public class ChargePreShouldPayE {
    public long ID;
    public long HouseID;
    public long CustomerID;
    public long ChargeItemID;
    public String ChargeItemName;
    public double Balance;
    public String CalcStartDate;
    public String CalcEndDate;
    public String Remark;
}
