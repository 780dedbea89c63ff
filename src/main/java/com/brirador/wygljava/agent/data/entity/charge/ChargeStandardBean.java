/*
 * Identifies a charge standard by its own id and by the charge item it belongs to, and gives its
 * name.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 收费标准
 */
public class ChargeStandardBean {
    public long id;
    public long chargeItemId;
    public String standardName;
}
