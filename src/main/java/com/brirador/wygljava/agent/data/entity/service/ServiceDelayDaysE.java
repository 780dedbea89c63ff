/*
 * Gives one delay: the number of days as an int and the reason as text.
 */
package com.brirador.wygljava.agent.data.entity.service;

/**
 * 报事的一条延期记录.
 */
public class ServiceDelayDaysE {
    public int DelayDays;
    public String DelayReason;
}
