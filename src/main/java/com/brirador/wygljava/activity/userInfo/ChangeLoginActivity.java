/*
 * Shows three login-method choices and ends with a result code naming the one tapped. No result
 * intent is set, so the caller tells the choice apart only by comparing resultCode with the three
 * constants.
 */
package com.brirador.wygljava.activity.userInfo;

import android.os.Bundle;
import android.view.View;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 切换登录方式: 指纹 (结果 20), 密码 (6), 手势 (30), 由登录页按结果切换.
 */
public class ChangeLoginActivity extends BaseActivity {
    /**
     * These values differ from RESULT_OK (-1) and RESULT_CANCELED (0), so backing out is not
     * mistaken for a choice.
     */
    public static final int RESULT_FINGER = 20;
    public static final int RESULT_PASSWORD = 6;
    public static final int RESULT_GESTURE = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_change_login);
        mTitleBar = findViewById(R.id.change_login_title);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("切换登录方式");
        choose(R.id.txv_login_finger, RESULT_FINGER);
        choose(R.id.txv_login_password, RESULT_PASSWORD);
        choose(R.id.txv_login_gesture, RESULT_GESTURE);
    }

    /**
     * Binds one view to one result code, so adding a method needs a constant and one more call.
     */
    private void choose(int viewId, final int result) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code is set; no data intent goes back.
                setResult(result);
                finish();
            }
        });
    }
}
