package com.brirador.wygljava.activity.matter;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 周计划汇总: 调用方只启动此界面; 其内容不在本代码中.
 */
public class MatterWeeklyPlanSummary extends BaseActivity {
}
