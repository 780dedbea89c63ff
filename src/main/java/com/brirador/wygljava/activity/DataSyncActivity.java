package com.brirador.wygljava.activity;

/**
 * 数据同步 (菜单 7745). 调用方只启动此界面; 其内容不在本代码中.
 */
public class DataSyncActivity extends BaseActivity {
}
