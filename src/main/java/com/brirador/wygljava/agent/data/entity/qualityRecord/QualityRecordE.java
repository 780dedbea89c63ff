/*
 * Describes a serializable check record with its point, item, house, department, dates, checkers,
 * status and score, and carries its detail list. Three nested types hold the by-checker request,
 * the by-checker response and the submit request.
 */
package com.brirador.wygljava.agent.data.entity.qualityRecord;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;

import java.io.Serializable;
import java.util.List;

/**
 * 检查记录 (承接查验等), 其下挂检查明细.
 */
public class QualityRecordE implements Serializable {
    public long ID;
    public String PointName;
    public String ItemName;
    public String HouseName;
    public String DepartmentName;
    public String QualityCheckStandardName;
    public String PlanDate;
    public String PlanEndDate;
    public String CheckDate;
    public String CheckUserName;
    public String ReCheckUserName;
    public String CycErrBeginDate;
    public String CycErrEndDate;
    public int SubmitStatus;
    public int RecordType;
    public int NoPassCount;
    public double ItemScore;
    /**
     * Marked transient, so Java serialization leaves it out.
     */
    public transient Object obj;
    public List<QualityRecordDetailE> RecordDetailList;

    // 按检查人取记录的请求参数
    public class QualityRecordE_GetByUserID implements Serializable {
        public int PageIndex;
        public int PageSize;
        public long CheckUserID;
        public int SubmitStatus;
        public int IsExpired;
        public String DepartmentID;
    }

    // 按检查人取记录的返回
    public static class QualityRecordE_GetListByUserIDRES implements Serializable {
        public List<QualityRecordE> PageDataList;
        public ReturnCodeE ReturnCode;
    }

    // 提交记录
    public class QualityRecordE_Submit implements Serializable {
        public long ID;
    }
}
