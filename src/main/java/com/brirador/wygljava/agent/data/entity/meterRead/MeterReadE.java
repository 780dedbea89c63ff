/*
 * Keeps PrecinctID as an int beside ResPrecinctIDs as text, and readings as doubles beside their
 * dates as text; IsUpload and FileCount are ints that start at zero.
 */
package com.brirador.wygljava.agent.data.entity.meterRead;

/**
 * 下载到本机的一块表 (表 Wygl_Meter_Read / Wygl_Project_Meter_Read): 所属房屋与表名, 所属小区, 上次与本次的读数和
 * 抄表日期, 附件与是否待上传.
 */
public class MeterReadE {
    public long ID;
    public int PrecinctID;
    public String ResPrecinctIDs;
    public String HouseName;
    public String MeterName;
    public double LastReading;
    public String LastReadDate;
    public double CurrentReading;
    public String CurrentReadDate;
    public long FileID;
    public int FileCount;
    public int IsUpload;
}
