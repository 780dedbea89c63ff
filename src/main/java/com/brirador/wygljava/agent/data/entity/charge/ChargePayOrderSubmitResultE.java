/*
 * Returns the identifiers created by order generation: order number, presale number and the
 * related customer and company codes.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 生成订单的返回
 */
public class ChargePayOrderSubmitResultE {
    public String OrderNo;
    public String PreSaleNo;
    public String CW_Code;
    public String CustomerCode;
    public String CW_CompanyCode;
}
