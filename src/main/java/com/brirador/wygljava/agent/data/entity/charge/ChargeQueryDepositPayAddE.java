/*
 * Serializable body for saving a deposit-type payment on one house's charge item; it holds the IDs
 * and amounts named in the header comment plus display names, standard and price.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

/**
 * 预收款交费保存
 */

public class ChargeQueryDepositPayAddE implements Serializable {
//    HouseID（bigint）房屋ID
//    CustomerID（bigint）客户ID
//    ChargeItemID（bigint）费项ID
//    ChargeID（bigint）费用类型ID
//    CalcStartDate（字符串）计算开始日期
//    CalcEndDate（字符串）计算结束日期
//    Balance（小数）余额
//    ChargeSum（小数）收费金额
//    Remark（字符串）摘要
//    standardId 标准ID

    public long HouseID;
    public String HouseName;
    public long CustomerID;
    public String CustomerName;
    public long ChargeItemID;
    public String ChargeItemName;
    public long ChargeID;
    public String ChargeName;
    public String CalcStartDate;
    public String CalcEndDate;
    public double Balance;
    public double ChargeSum;
    public String Remark;
    public long standardId;
    public String standardName;
    public double price;
    /**
     * amount is a String while price is a double, so the two are not directly combinable without
     * parsing.
     */
    public String amount;
    public String thirdPartId;
    /**
     * The 0/1 flag is held as a String, not an int.
     */
    public String isShare; //酬金字段用 ；0 不分摊  1分摊，

}
