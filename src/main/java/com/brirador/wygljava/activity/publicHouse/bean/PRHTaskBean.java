/*
 * Plain public fields tying a named, dated task to its plan by PlanID.
 */
package com.brirador.wygljava.activity.publicHouse.bean;

/**
 * 公共空间巡检的任务排期.
 */
public class PRHTaskBean {
    public long ID;
    public long PlanID;
    public String TaskName;
    public String TaskDate;
    public int TaskStatus;
}
