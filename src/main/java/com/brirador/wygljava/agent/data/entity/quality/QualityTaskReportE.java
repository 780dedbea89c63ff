package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 未巡检的品质任务 (接口 6104) 的一行: 检查点, 检查项目, 周期, 计划日期与已上报的原因.
 */
public class QualityTaskReportE {
    public long ID;
    public String PointName;
    public String ItemName;
    public String CycleName;
    public String PlanDate;
    public String ReportReason;
}
