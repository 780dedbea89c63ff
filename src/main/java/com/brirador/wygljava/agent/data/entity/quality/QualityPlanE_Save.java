package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 上传的品质检查计划: 计划连同其检查项结果 (PlanDetailList).
 */
public class QualityPlanE_Save extends QualityPlanE {
}
