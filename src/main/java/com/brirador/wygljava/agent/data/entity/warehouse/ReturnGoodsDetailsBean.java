/*
 * One material line and batch, with the quantity to return.
 */
package com.brirador.wygljava.agent.data.entity.warehouse;

/**
 * 保存退货单时一行物料的退货数量.
 */
public class ReturnGoodsDetailsBean {
    public int ID;
    public String MaterialCode;
    public String BatchNo;
    public int ReturnenfAmount;
}
