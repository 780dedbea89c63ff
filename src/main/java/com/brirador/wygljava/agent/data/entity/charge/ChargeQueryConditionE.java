/*
 * Describes a query condition as a name and an integer flag.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 查询条件
 */
public class ChargeQueryConditionE {
    public String Name;
    public int Flag;
}
