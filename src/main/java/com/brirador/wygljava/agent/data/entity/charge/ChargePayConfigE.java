/*
 * Holds a project's merchant settings for several payment channels, plus a second set of merchant
 * fields that are submitted to the payment platform.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 项目的支付配置 (商户信息)
 */
public class ChargePayConfigE {
    public String MallId;
    public String MerchantId;
    public String AppID;
    public String KEY;
    public String cusid;//通联商户号
    public String CancelPassword;//撤销密码
    public String PosID;//建行柜台号
    public String BranchID;//建行分行号
    public String Pub;//建行公钥

    // 提交给支付平台的商户数据
    public String Orgid;
    public String MerchantID;
    public String MerchantAppId;
    public String Key;
}
