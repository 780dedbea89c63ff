package com.brirador.wygljava.agent.data.entity.quality;

import java.io.Serializable;

/**
 * 品质检查计划的检查项结果.
 */
public class QualityPlanDetailE implements Serializable {
    public long ID;
    public long PlanID;
    public String ItemName;
    public int IsPass;
    public String CheckRemark;
}
