/*
 * Describes a serializable quality check plan: where and what to check, plan and check dates,
 * checkers, scores, status flags, and its check standards.
 */
package com.brirador.wygljava.agent.data.entity.quality;

import java.io.Serializable;
import java.util.List;

/**
 * 品质检查计划 (表 Quality_Plan).
 */
public class QualityPlanE implements Serializable {
    public long ID;
    public long PrecinctID;
    public long PointID;
    public String PointName;
    public String ItemName;
    public String HouseName;
    public String CycleName;
    public String PlanDate;
    public String PlanEndDate;
    public String CheckDate;
    public String CheckUserName;
    public String ReCheckUserName;
    public float CheckScore;
    public float ItemScore;
    public int NoPassCount;
    public int IsImprove;
    public int IsChecked;
    public int IsUpload;
    public int IsExamin;
    public int RecordType;
    public int HistorySpotCheckCount;
    // 检查标准: 下载时带来 (存入表 Quality_PlanDetail), 上传时带上其结果
    public List<QualityPlanDetailE_Save> PlanDetailList;
    // 界面附带的对象, 不存库
    public transient Object obj;
}
