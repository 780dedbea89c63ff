/*
 * Holds two charging settings as plain fields; they keep Java's defaults of false and zero until
 * they are assigned.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 收费设置: 是否打印三联, 无操作自动退出的分钟数.
 */
public class ChargeSettingE {
    public boolean IsPrintThree;
    public int OperationTime;
}
