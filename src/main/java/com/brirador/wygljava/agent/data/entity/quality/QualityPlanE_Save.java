package com.brirador.wygljava.agent.data.entity.quality;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传的品质检查计划: 计划连同其检查项结果.
 */
public class QualityPlanE_Save extends QualityPlanE {
    public List<QualityPlanDetailE_Save> PlanDetailList = new ArrayList<QualityPlanDetailE_Save>();
}
