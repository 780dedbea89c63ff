package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 上传的检查项结果.
 */
public class QualityPlanDetailE_Save extends QualityPlanDetailE {
}
