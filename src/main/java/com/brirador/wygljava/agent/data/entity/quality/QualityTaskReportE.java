package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 未巡检的品质任务 (接口 6104) 的一行; 本代码不读其字段.
 */
public class QualityTaskReportE {
}
