package com.brirador.wygljava.activity.trace;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 轨迹: 调用方只启动此界面; 其内容不在本代码中.
 */
public class TracingActivity extends BaseActivity {
}
