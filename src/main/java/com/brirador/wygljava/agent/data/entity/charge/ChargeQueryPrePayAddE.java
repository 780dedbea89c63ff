package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

/**
 * 预存款交费保存(包含缴纳水费)
 */
public class ChargeQueryPrePayAddE implements Serializable {
//    HouseID（bigint）房屋ID
//    CustomerID（bigint）客户ID
//    ChargeItemID（bigint）费项ID
//    CalcStartDate（字符串）计算开始日期
//    CalcEndDate（字符串）计算结束日期
//    Balance（小数）余额
//    ChargeSum（小数）收费金额
//    Remark（字符串）摘要
//    OperationalSystem 整数 1 金蝶水费
//    ChargeID int 费用类型ID
//    meterid 水表ID

    public long HouseID;
    public String HouseName;
    public long CustomerID;
    public String CustomerName;
    public long ChargeItemID;
    public String ChargeItemName;
    public String CalcStartDate;
    public String CalcEndDate;
    public double Balance;
    public double ChargeSum;
    public String Remark;
    public long standardId;
    public String standardName;
    public double price;
    public String amount;
    public String thirdPartId;
    public long PreShouldPaymentID;

    // 水费字段
    public int operationalSystem=0;
    public String contractCode = "";//预存款收取水费,合同编号;
    public String meterNo = ""; //表钢号,预存款收取水费;
    /**
     * meterId alone defaults to null, while contractCode, meterNo and codeDesc start as empty
     * strings.
     */
    public String meterId = null;//表Id;
    public long chargeId; //费用类型ID
    public String codeDesc = ""; //合同描述
    public boolean isChecked; //用于延迟、滞纳金多选框 是否选中
    public String isShare; //  酬金字段用；0 不分摊 1分摊
}
