/*
 * Maps each POS payment configuration type to its fixed string code, read through getCode.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 中心支付的支付配置类型 (payConfigurationType)
 */
public enum PaymentMethod {
    POS_BANK_CARD("1"),//pos刷卡
    POS_QR_CODE("2");//pos扫码

    private final String code;

    PaymentMethod(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
