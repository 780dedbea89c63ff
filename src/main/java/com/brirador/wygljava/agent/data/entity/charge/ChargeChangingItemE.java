/*
 * One subtotal row of a daily settlement: a grouping key of any type, its display name and the
 * summed amount.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 日结分组小计: 按收费项目、支付方式或房屋
 */
public class ChargeChangingItemE {
    /**
     * The key is typed Object, so an item, payment-type or house key fits without separate
     * classes.
     */
    public Object Key;
    public String Name;
    public double Value;

    public ChargeChangingItemE(Object key, String name, double value) {
        this.Key = key;
        this.Name = name;
        this.Value = value;
    }
}
