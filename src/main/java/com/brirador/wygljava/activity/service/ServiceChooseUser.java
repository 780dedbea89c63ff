/*
 * Reuses TaskUserSelect in single-user mode, optionally retitles it, and turns its result into a
 * RESULT_OK carrying the chosen ID.
 */
package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.os.Bundle;

import com.brirador.wygljava.activity.task.TaskUserSelect;

/**
 * 选择报事处理人: 按关键字搜索同事选一人 (同 TaskUserSelect), 以 RESULT_OK 返回其编号 Users.
 */
public class ServiceChooseUser extends TaskUserSelect {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the extra is already on the intent while the parent screen
        // sets itself up.
        getIntent().putExtra("isUserSelect", true);
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("title")) {
            mTitleBar.setCenterTitle(getIntent().getStringExtra("title"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled, using UserIDsel inherited from TaskUserSelect; other
        // results leave this screen open.
        if (resultCode == 1) {
            setResult(RESULT_OK, new Intent().putExtra("Users", String.valueOf(UserIDsel)));
            finish();
        }
    }
}
