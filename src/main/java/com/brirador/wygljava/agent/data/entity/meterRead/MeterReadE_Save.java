package com.brirador.wygljava.agent.data.entity.meterRead;

/**
 * 上传一块表的本次抄表: 表的 ID, 读数, 抄表日期与抄表人.
 */
public class MeterReadE_Save {
    public long ID;
    public double CurrentReading;
    public String CurrentReadDate;
    public int ReadUserID;
}
