/*
 * All work happens in onCreate, which ends in finish, so this screen never stays open.
 */
package com.brirador.wygljava.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * 新版引导. 引导页的内容不在本代码中: 记下已看过的引导版本后, 从启动页来的进入登录, 从"关于"来的
 * (2aboutus_flag) 直接返回.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version = LocalStoreSingleton.getProperties(LocalStoreSingleton.SYSTEM_SHOW_GUIDE_VERSION);
        // A missing or blank value skips the store; a value such as " 3 " is stored as 3, and a
        // non-numeric one throws from parseInt.
        if (version != null && !version.trim().isEmpty()) {
            LocalStoreSingleton.getInstance().storeInstallInfo(Integer.parseInt(version.trim()));
        }
        if (!getIntent().getBooleanExtra("2aboutus_flag", false)) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
