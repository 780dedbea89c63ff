package com.brirador.wygljava.activity.dailyReport;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 日报: 调用方只启动此界面; 其内容不在本代码中.
 */
public class dailyReportActivity extends BaseActivity {
}
