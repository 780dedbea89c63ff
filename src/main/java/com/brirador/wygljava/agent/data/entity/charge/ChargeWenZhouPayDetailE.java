/*
 * Holds an order query result's transaction serial and payment type behind plain getters and
 * setters that neither check nor convert the values.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 温州银联订单查询结果
 */
public class ChargeWenZhouPayDetailE {
    private String trxid;//交易流水号
    private String payType;//支付方式

    public String getTrxid() {
        return trxid;
    }

    public void setTrxid(String trxid) {
        this.trxid = trxid;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
