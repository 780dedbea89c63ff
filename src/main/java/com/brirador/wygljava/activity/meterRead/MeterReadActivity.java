package com.brirador.wygljava.activity.meterRead;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 抄表: 调用方只启动此界面; 其内容不在本代码中.
 */
public class MeterReadActivity extends BaseActivity {
}
