/*
 * Header of a material return bill, linked by StoreHouseBillID to a store-house bill, with its
 * date, remark, user and item summary.
 */
package com.brirador.wygljava.agent.data.entity.warehouse;

/**
 * 物料退货单 (单头). BillType: 0 入库退货, 1 出库退货; IsCheck: 0 未审核, 1 已审核.
 */
public class ReturnGoodsApplyBean {
    public long ID;
    public String BillNo;
    public int BillType;
    public long StoreHouseBillID;
    public String ReturnDate;
    public String Remark;
    public int IsCheck;
    public String UserName;
    public String FistMaterialName;
    public int TotalMaterialNum;
}
