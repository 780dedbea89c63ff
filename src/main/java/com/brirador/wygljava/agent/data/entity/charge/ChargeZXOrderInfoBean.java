/*
 * Order result fields, all held as strings, including the transaction amount transAmt.
 */
package com.brirador.wygljava.agent.data.entity.charge;

public class ChargeZXOrderInfoBean {

    public String userCode;
    public String companyId;
    public String std400mgid;
    public String transAmt;
    public String stdrtninfo;
}
