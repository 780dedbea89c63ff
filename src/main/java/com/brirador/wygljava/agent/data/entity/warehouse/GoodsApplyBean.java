/*
 * Header of a material requisition bill, with its store house, linked service, drawing department
 * and user, checker, and summary totals.
 */
package com.brirador.wygljava.agent.data.entity.warehouse;

/**
 * 物料申领单 (单头). IsCheck: "0" 未审核, "1" 已审核.
 */
public class GoodsApplyBean {
    public int ID;
    public String BillNo;
    /**
     * A String here, while the other warehouse bill headers keep IsCheck as an int.
     */
    public String IsCheck;
    public String InOutOpdate;
    public long StoreHouseID;
    public String Usage;
    public long ServiceID;
    public int ServiceType;
    public String MaterialApplyClassify;
    public String MaterialApplyClassifyName;
    public String DrawDepartmentID;
    public String DrawDepartmentName;
    public long DrawUID;
    public String DrawUName;
    public long CheckUserID;
    public String CheckUserName;
    public String FistMaterialName;
    public int TotalMaterialNum;
    public float TotalBalance;
}
