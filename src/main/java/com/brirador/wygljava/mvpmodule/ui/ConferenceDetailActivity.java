/*
 * Shows one meeting's details for the current user. onCreate builds a titled root layout, then
 * requests the meeting by the meetingId extra and the stored user id, and appends one text row per
 * field when the answer arrives. A null or empty result shows a single not-found line instead, and
 * a failure shows the error message as a toast. Rows are only ever appended to mRoot, so they
 * appear in the order addLine is called.
 */
package com.brirador.wygljava.mvpmodule.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;
import com.brirador.wygljava.mvpmodule.bean.ConferenceListBean;

import java.util.List;

/**
 * 会议详情 (OA_MEETING_getMeetingByUserIDAndID): 会议 meetingId 的主题, 时间, 地点, 内容与当前用户的签到.
 */
public class ConferenceDetailActivity extends BaseActivity {
    /**
     * Root column from createTitledRoot; addLine appends every detail row to it.
     */
    private LinearLayout mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = createTitledRoot("会议详情");
        setContentView(mRoot);
        // The meeting id defaults to 0 when the intent carries no meetingId extra.
        // ConferenceListActivity sets this extra under the same key.
        ApiCodeRetrofit.getInstance().getConferenceDetail(getIntent().getIntExtra("meetingId", 0), LocalStoreSingleton.getInstance().getUserId())
                .compose(RxHelper.<List<ConferenceListBean>>transformer())
                .subscribe(new HttpObserver<List<ConferenceListBean>>() {
                    @Override
                    public void onSuccess(List<ConferenceListBean> data) {
                        if (data == null || data.isEmpty()) {
                            addLine("会议不存在或已取消");
                            return;
                        }
                        // Only the first record of the returned list is shown; any further records
                        // are ignored.
                        ConferenceListBean conference = data.get(0);
                        addLine("会议主题: " + conference.name);
                        addLine("会议时间: " + conference.startTime + " ~ " + conference.endTime);
                        addLine("会议地点: " + conference.address);
                        addLine("会议内容: " + conference.content);
                        // Only isAttend equal to 1 shows the sign-in time; any other value, such
                        // as 0, shows the not-signed line.
                        addLine(conference.isAttend == 1 ? "已签到: " + conference.signInTime : "未签到");
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }

    private void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        // Padding values are raw pixels, not density-scaled units.
        line.setPadding(24, 16, 24, 16);
        mRoot.addView(line);
    }
}
