package com.brirador.wygljava.activity.service;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 离线暂存的报事单列表: 调用方只启动此界面; 其内容不在本代码中.
 */
public class OffLineSaveListActivity extends BaseActivity {
}
