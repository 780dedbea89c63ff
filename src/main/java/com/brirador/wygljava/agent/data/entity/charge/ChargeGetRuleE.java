/*
 * Describes one split rule for aggregated payment: which charge item or fund kind goes to which
 * sub-merchant, with the split amount kept as text rather than a number.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 聚合支付分账规则
 */
public class ChargeGetRuleE {
    public long DataType;//1收费项目,2预收款,3押金
    public long ChargeItemID;
    public String ChargeItemName;
    public String SubMerID;//子商户号
    public String SubMerName;//子商户名称
    public String OrderOrg;
    public String ProductName;
    public String SplitAmount;//分账金额
}
