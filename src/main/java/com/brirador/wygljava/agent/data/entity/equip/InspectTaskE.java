/*
 * Describes a serializable equipment inspection task: its schedule and cycle, its time window,
 * status, equipment and completion counts, and the items downloaded with it.
 */
package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;
import java.util.List;

/**
 * 设备巡检任务.
 */
public class InspectTaskE implements Serializable {
    public long ID;
    public int ScheduleID;
    public String ScheduleName;
    public String TaskName;
    public String TaskDate;
    public int CycleTypeID;
    public int IsOrder;
    public String OrderNo;
    public String PrecinctName;
    public String CycleName;
    public String BeginHour;
    public String EndHour;
    public int InspectStatus;
    public String InspectStartDate;
    public String InspectEndDate;
    public String ScheduleCycleBegin;
    public String ScheduleCycleEnd;
    public int EquipCount;
    public int CompCount;
    // 下载时带来的设备巡检项, 存入表 Equip_InspectTaskItem
    public List<InspectTaskItemE> ItemList;
}
