package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 会议列表: 调用方只启动此界面; 其内容不在本代码中.
 */
public class ConferenceListActivity extends BaseActivity {
}
