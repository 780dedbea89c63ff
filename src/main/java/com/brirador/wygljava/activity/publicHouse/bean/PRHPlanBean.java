/*
 * Plain public fields filled from the plan list response; list rows show name, room, cycle, date
 * range and CompleteCount/TaskCount.
 */
package com.brirador.wygljava.activity.publicHouse.bean;

/**
 * 公共空间巡检计划. PlanStatus: 1 待检查, 2 巡检中, 3 已完成.
 */
public class PRHPlanBean {
    public long ID;
    public String PlanName;
    public String RoomName;
    public int PlanStatus;
    public int CycleTypeID;
    public String CycleTypeName;
    public String BeginDate;
    public String EndDate;
    public int TaskCount;
    public int CompleteCount;
}
