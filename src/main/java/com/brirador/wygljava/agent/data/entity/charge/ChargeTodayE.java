/*
 * Wraps the single total that was actually collected today.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 今日实收
 */
public class ChargeTodayE {
    public double ChargePaid;
}
