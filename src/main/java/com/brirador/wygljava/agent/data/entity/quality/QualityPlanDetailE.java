package com.brirador.wygljava.agent.data.entity.quality;

import java.io.Serializable;

/**
 * 品质检查计划的一条检查标准及其结果: IsChecked 为 1 时已检查, IsPass 1 合格 0 不合格, 得分 CheckScore (最高 ItemScore).
 */
public class QualityPlanDetailE implements Serializable {
    public long ID;
    public long PlanID;
    public String ItemName;
    public int IsPass;
    public String CheckRemark;
    public int IsChecked;
    public float ItemScore;
    public float CheckScore;
}
