package com.brirador.wygljava.activity.task;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 任务台: 调用方只启动此界面; 其内容不在本代码中.
 */
public class HXTaskDesk extends BaseActivity {
}
