package com.brirador.wygljava.activity.service;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 选择报事类型: 调用方只启动此界面; 其内容不在本代码中.
 */
public class ServiceGetType extends BaseActivity {
}
