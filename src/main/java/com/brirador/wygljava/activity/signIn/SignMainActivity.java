package com.brirador.wygljava.activity.signIn;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 签到: 调用方只启动此界面; 其内容不在本代码中.
 */
public class SignMainActivity extends BaseActivity {
}
