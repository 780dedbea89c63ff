package com.brirador.wygljava.activity.publicHouse.bean;

/**
 * 计划内的一个检查项 (计划明细). ItemResult: 0 未检查, 1 正常, 2 异常.
 */
public class PRHTaskDetailBean {
    public long ID;
    public long PlanID;
    public long EquipID;
    public String ItemName;
    public int ItemResult;
    public String ItemRemark;
}
