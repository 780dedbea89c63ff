package com.brirador.wygljava.activity.outManagement;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 外出管理: 调用方只启动此界面; 其内容不在本代码中.
 */
public class OutManagementListActivity extends BaseActivity {
}
