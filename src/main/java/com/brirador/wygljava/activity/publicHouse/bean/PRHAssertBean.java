/*
 * Identifier and display name pair, public fields with no behavior.
 */
package com.brirador.wygljava.activity.publicHouse.bean;

/**
 * 公共空间的资产或设备的故障 (问题配置) 一项.
 */
public class PRHAssertBean {
    public long ID;
    public String Name;
}
