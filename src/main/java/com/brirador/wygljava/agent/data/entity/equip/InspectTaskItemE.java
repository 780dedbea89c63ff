package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

/**
 * 巡检任务的一个设备巡检项 (表 Equip_InspectTaskItem). ItemResult: 0 未巡检, 1 正常, 2 异常 (ItemRemark 为异常情况);
 * IsReport 为 1 时已报修, ServicesID 为其报修单.
 */
public class InspectTaskItemE implements Serializable {
    public long ID;
    public long TaskID;
    public long EquipID;
    public String EquipName;
    public String EquipCode;
    public String Location;
    public String ItemName;
    public int ItemResult;
    public String ItemRemark;
    public String OpDate;
    public String OpUserName;
    public int IsReport;
    public long ServicesID;
}
