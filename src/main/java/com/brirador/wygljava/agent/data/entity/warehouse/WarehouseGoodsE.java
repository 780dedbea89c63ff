/*
 * One stock item with its descriptive fields, its reference price and stock amount as floats, and
 * the batch number it belongs to.
 */
package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * 仓库中的物料 (可申领的物品), 及其库存与入库批次.
 */
public class WarehouseGoodsE implements Serializable {
    public int ID;
    public String MaterialCode;
    public String MaterialName;
    public String Spec;
    public String Unit;
    public String Brand;
    public String AncestorName;
    public String MaterialClassName;
    public float RefPrice;
    public float StockAmount;
    public String BatchNo;
}
