/*
 * Holds one inspection record. It is Serializable so it can be passed between screens, and it has
 * two nested condition holders for queries about that record's parent items.
 */
package com.brirador.wygljava.activity.undertake.bean;

import java.io.Serializable;

/**
 * 承接查验记录: one inspection record of a schedule (plan), kept in the Undertake table once
 * downloaded. SubmitStatus is 1 once submitted.
 */
public class UndertakeListBean implements Serializable {
    public long ID;
    public int ScheduleID;
    public String ScheduleName;
    public String ScheduleStartDate;
    public String ScheduleEndDate;
    public String SchduleRule;
    public int PrecinctID;
    public String PrecinctName;
    public String DepartmentID;
    public String DepartmentName;
    public String CheckStandardName;
    public String CheckDate;
    /**
     * The record list fragment narrows this to short before passing it on.
     */
    public int SubmitStatus;

    @Override
    public String toString() {
        // Covers only some fields; dates, department id, precinct name, rule and check date are
        // left out.
        return "UndertakeListBean{" +
                "ID=" + ID +
                ", ScheduleID=" + ScheduleID +
                ", ScheduleName='" + ScheduleName + '\'' +
                ", PrecinctID=" + PrecinctID +
                ", DepartmentName='" + DepartmentName + '\'' +
                ", CheckStandardName='" + CheckStandardName + '\'' +
                ", SubmitStatus=" + SubmitStatus +
                '}';
    }

    // 记录下的父项编号 (6903) 的条件
    public static class GetParentIDsByRecordID implements Serializable {
        public long UnderTakeRecordID;
    }

    // 一个父项及其明细 (6904) 的条件
    public static class GetParentByID implements Serializable {
        public long ParentID;
        public long UnderTakeRecordID;
    }
}
