/*
 * Pairs a meter account ID, boxed so it can be null, with the meter's number and name.
 */
package com.brirador.wygljava.agent.data.entity.charge;

public class ChargeYBBHE {
    //账户id
    public Long id;
    //表号
    public String meterNo;
    //表名称
    public String meterName;
}
