package com.brirador.wygljava.activity.arrears;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 欠费查询: 调用方只启动此界面; 其内容不在本代码中.
 */
public class ArrearsActivity extends BaseActivity {
}
