/*
 * Shows one meeting's sign-in state for the current user and lets them sign in. onCreate builds
 * the views in code, shows the not-signed state, then asks the server for the user's attendance; a
 * non-empty answer switches to the signed state with the server's sign-in time. sign() posts the
 * attendance with the current local time and the remark, and on success switches to the signed
 * state showing that local time.
 */
package com.brirador.wygljava.mvpmodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 会议签到 (扫会议二维码进入): 当前用户在会议 extra_conference_id 的签到记录
 * (OA_MEETING_getMeetingAttendance); 未签到时可填备注签到 (OA_MEETING_addMeetingAttendance).
 */
public class ConferenceCenterActivity extends BaseActivity {
    private int mConferenceId;
    private TextView mState;
    private EditText mRemark;
    private Button mSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing conference id becomes 0 and is still sent with both requests.
        mConferenceId = getIntent().getIntExtra("extra_conference_id", 0);
        LinearLayout root = createTitledRoot("会议签到");
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra("extra_conference_name"));
        root.addView(name);
        mState = new TextView(this);
        root.addView(mState);
        mRemark = new EditText(this);
        mRemark.setHint("备注");
        root.addView(mRemark);
        mSign = new Button(this);
        mSign.setText("签到");
        mSign.setOnClickListener(v -> sign());
        root.addView(mSign);
        setContentView(root);
        // Starts as not signed, so the button can be used while the status request is pending; a
        // later answer may switch the state.
        showSigned(false, "");

        ApiCodeRetrofit.getInstance().getConferenceStatus(LocalStoreSingleton.getInstance().getUserId(), mConferenceId)
                .compose(RxHelper.<List<Object>>transformer())
                .subscribe(new HttpObserver<List<Object>>() {
                    @Override
                    public void onSuccess(List<Object> data) {
                        // Only the first attendance row is read, for its signInTime; an empty or
                        // null list leaves the not-signed state.
                        if (data != null && !data.isEmpty()) {
                            showSigned(true, ((JSONObject) JSON.toJSON(data.get(0))).getString("signInTime"));
                        }
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }

    private void sign() {
        // The time is taken on the device before sending, and the same string is shown after
        // success, so the screen shows the device clock rather than a server time.
        final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        showLoadingMessage();
        ApiCodeRetrofit.getInstance().conferenceSign(LocalStoreSingleton.getInstance().getUserId(), mConferenceId, 1, now,
                        mRemark.getText().toString().trim())
                .compose(RxHelper.<Object>transformer())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        showSigned(true, now);
                        toastShow("签到成功", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        // The loading dialog is closed in onFinish rather than in each callback;
                        // the status query opens no dialog.
                        dialogDismiss();
                    }
                });
    }

    private void showSigned(boolean signed, String time) {
        mState.setText(signed ? "已签到: " + time : "未签到");
        // Once signed, the remark field and button are hidden, so this screen offers no second
        // sign-in.
        mRemark.setVisibility(signed ? View.GONE : View.VISIBLE);
        mSign.setVisibility(signed ? View.GONE : View.VISIBLE);
    }
}
