package com.brirador.wygljava.activity.signIn;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 团队签到: 调用方只启动此界面; 其内容不在本代码中.
 */
public class SignTeamActivity extends BaseActivity {
}
