/*
 * Header of an in or out store bill: business type name, operator, check state, first material,
 * item count and total balance.
 */
package com.brirador.wygljava.agent.data.entity.warehouse;

/**
 * 出入库单 (单头). IsCheck: 0 未审核, 1 已审核.
 */
public class WarehouseInOutStoreBillE {
    public int ID;
    public String BillNo;
    public int IsCheck;
    public String InOutOpdate;
    public String BusinessFlagName;
    public String InOutUserName;
    public String FistMaterialName;
    public int TotalMaterialNum;
    public float TotalBalance;
}
