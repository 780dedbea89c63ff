package com.brirador.wygljava.activity.my;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 调用方只启动此界面; 其内容不在本代码中.
 */
public class CacheManageActivity extends BaseActivity {
}
