/*
 * Runs one fingerprint check through FingerprintUtil as soon as the screen is created and reports
 * the outcome through the activity result. Success sets RESULT_OK, a non-matching finger keeps the
 * screen waiting, and an error closes it with the message shown.
 */
package com.brirador.wygljava.activity.my;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.core.utils.DensityUtil;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.util.FingerprintUtil;

/**
 * 指纹登录验证: 以 FingerprintUtil 验证指纹, 通过即以 RESULT_OK 返回登录页 (登录页再以保存的密码登录);
 * 指纹不符时提示重试, 出错 (如多次失败被锁定) 时提示并返回.
 */
public class UserLoignVerifyFingerActivity extends BaseActivity {
    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("指纹登录");
        tipText = new TextView(this);
        tipText.setText("请验证指纹");
        tipText.setGravity(Gravity.CENTER);
        tipText.setPadding(0, DensityUtil.dp2px(this, 48), 0, 0);
        root.addView(tipText);
        setContentView(root);

        FingerprintUtil.authenticate(this, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger only changes the hint; the screen stays open for another
                // try.
                tipText.setText("指纹不匹配,请重试");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Errors finish without calling setResult, so the caller receives the default
                // RESULT_CANCELED.
                toastShow(String.valueOf(errString), Toast.LENGTH_SHORT);
                finish();
            }
        });
    }
}
