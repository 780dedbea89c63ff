package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 发票抬头类型
 */
public enum ChargeInvoiceType {
    InvoicePersonal,//个人
    InvoiceEnterprise//单位
}
