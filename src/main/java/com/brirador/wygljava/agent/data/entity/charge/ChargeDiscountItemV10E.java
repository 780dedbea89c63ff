/*
 * Holds one discount item from a dictionary as a code and display name pair.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 减免项 (SaaS 字典项)
 */
public class ChargeDiscountItemV10E {
    public String dictionaryitemItemcode;
    public String dictionaryitemItemname;
}
