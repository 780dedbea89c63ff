package com.brirador.wygljava.activity.work;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 业主查询: 调用方只启动此界面; 其内容不在本代码中.
 */
public class OwnerQueryActivity extends BaseActivity {
}
