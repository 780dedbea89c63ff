/*
 * Pairs an opening bank's ID with its display name.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 开户行
 */
public class ChargePayBankE {
    public String PayBankID;
    public String PayBankName;
}
