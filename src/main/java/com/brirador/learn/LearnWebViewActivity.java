/*
 * Shows a course page in a WebView while counting study time, and reports the study session
 * through a presenter. startWebView launches the activity for a result. initView reads the intent
 * extras, starts a one-second timer and sets up the WebView, and initData asks the presenter to
 * start the course. The page is loaded only after onStartLearnCourseSuccess stores the session in
 * mDetailBean. Every stop path (back key, title-bar arrow, stop button) sends that bean and the
 * elapsed seconds in mDuration to stopLearnCourse, and a successful stop returns RESULT_OK and
 * closes.
 */
package com.brirador.learn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.learn.LearnCourseDetailBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class LearnWebViewActivity extends BaseActivity implements LearnVideoPlayerContract.View {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_COURSE_ID = "extra_course_id";
    /**
     * What code of the one-second tick message; the handler ignores any other what value.
     */
    private static final int TIME_RECORD = 0x0;
    @InjectPresenter
    private LearnVideoPlayerPresenter mPresenter;
    /**
     * The view fields below are package-visible so that LearnWebViewActivity_ViewBinding can
     * assign them from the layout and null them on unbind.
     */
    CommonTitleView titleView;
    WebView webView;
    LinearLayout llStopStudy;
    ImageView ivStopStudy;
    TextView tvStopStudy;
    LinearLayout llStudyDuration;
    TextView tvStudyDuration;
    LinearLayout llPauseStudy;
    ImageView ivPauseStudy;
    TextView tvPauseStudy;
    private String mUrl = "";
    private String mTitle = "";
    private String mCourseId;
    /**
     * True while paused; when the handler sees it set, it stops re-arming the tick.
     */
    private boolean isPause;
    /**
     * Elapsed study seconds. It goes up by one per tick while not paused and is sent as the
     * duration to stopLearnCourse.
     */
    private int mDuration; // 秒
    /**
     * Null until the start request succeeds. Every stop path checks it, and while it is null the
     * activity either just closes or refuses to stop instead of calling stopLearnCourse.
     */
    private LearnCourseDetailBean mDetailBean;

    /**
     * Uses startActivityForResult, so the caller gets RESULT_OK back from onStopLearnCourseSuccess
     * under its own requestCode.
     */
    public static final void startWebView(Activity activity, String title, String url, String courseId, int requestCode) {
        Intent intent = new Intent(activity, LearnWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        setFullScreen();
        setStatusBar(0, true);
        // The first tick fires one second later on the handler, so scheduling it before the extras
        // are read does not change the count.
        mHandler.sendEmptyMessageDelayed(TIME_RECORD, 1000);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mCourseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        titleView.setTitle(mTitle);
        titleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a session exists there is nothing to report, so the arrow just closes the
                // activity.
                if (mDetailBean == null) {
                    AppManager.getInstance().detachLastActivity();
                    return;
                }
                showLoading();
                // The activity stays open while this request runs; it closes in
                // onStopLearnCourseSuccess.
                mPresenter.stopLearnCourse(mDetailBean.logID, mDetailBean.studyID, mDuration, null, LocalManager.getInstance().getV8UserId());
            }
        });
        initWebView();
    }

    /**
     * Turns on JavaScript, DOM storage and file access, and fits wide pages to the screen through
     * the wide viewport and overview mode; pages load with LOAD_NO_CACHE.
     */
    private void initWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSetting.setDisplayZoomControls(false);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        webSetting.setNeedInitialFocus(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSetting.setDomStorageEnabled(true);
        // 开启WebView调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    protected void initData() {
        showLoading();
        // The WebView stays blank until this request succeeds, because loadUrl is called only from
        // onStartLearnCourseSuccess.
        mPresenter.startLearnCourse(mCourseId, LocalManager.getInstance().getV8UserId());
        llPauseStudy.setOnClickListener(v -> {
            isPause = !isPause;
            // Clearing all pending ticks before toggling keeps a second message from being queued,
            // so the timer never counts twice per second.
            mHandler.removeCallbacksAndMessages(null);
            if (isPause) {
                ivPauseStudy.setImageResource(R.drawable.lc_study_play);
                tvPauseStudy.setText("播放");
            } else {
                // Resuming sets a fresh one-second delay, so the part of a second that passed
                // before the pause is not counted.
                mHandler.sendEmptyMessageDelayed(TIME_RECORD, 1000);
                ivPauseStudy.setImageResource(R.drawable.lc_study_pause);
                tvPauseStudy.setText("暂停");
            }
        });
        llStopStudy.setOnClickListener(v -> {
            if (mDetailBean == null) {
                ToastUtil.show("获取学习信息失败，无法结束学习");
                return;
            }
            // The timer is halted while the confirm dialog is open. Either choice re-arms it.
            mHandler.removeCallbacksAndMessages(null);
            DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定结束学习?", "确定", "取消", false,
                    (dialog, which) -> {
                        dialog.dismiss();
                        showLoading();
                        // mDuration is sent as it stood when the dialog opened, since no tick runs
                        // while the dialog is shown.
                        mPresenter.stopLearnCourse(mDetailBean.logID, mDetailBean.studyID, mDuration, null, LocalManager.getInstance().getV8UserId());
                        mHandler.sendEmptyMessageDelayed(TIME_RECORD, 1000);
                    }, (dialog, which) -> {
                        dialog.dismiss();
                        mHandler.sendEmptyMessageDelayed(TIME_RECORD, 1000);
                    });
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_web_view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the handler does not update views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStartLearnCourseSuccess(LearnCourseDetailBean data) {
        mDetailBean = data;
        LogUtil.e(mUrl);
        webView.loadUrl(mUrl);
    }

    @Override
    public void onStopLearnCourseSuccess() {
        ToastUtil.show("结束学习成功");
        // Seen by the caller of startWebView under the requestCode it passed.
        setResult(Activity.RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the title-bar arrow: with no session the activity closes at
        // once; otherwise back waits for the stop request and does not call super.
        if (mDetailBean == null) {
            AppManager.getInstance().detachLastActivity();
            return;
        }
        showLoading();
        mPresenter.stopLearnCourse(mDetailBean.logID, mDetailBean.studyID, mDuration, null, LocalManager.getInstance().getV8UserId());
    }

    /**
     * Bound to the thread that creates the activity. Each TIME_RECORD message clears the queue
     * and, unless paused, re-arms itself before it increments mDuration and redraws the label.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_RECORD) {
                // Clearing first keeps at most one tick pending, even if extra messages were
                // queued.
                mHandler.removeCallbacksAndMessages(null);
                // Returning without re-arming is what stops the timer while paused; the pause
                // button re-arms it.
                if (isPause) return;
                mHandler.sendEmptyMessageDelayed(TIME_RECORD, 1000);
                mDuration ++;
                // Example: mDuration 125 gives m = 2 and s = 5, shown as " 2分 5秒", because %2d
                // pads single digits with a space.
                int m = mDuration / 60;
                int s = mDuration % 60;
                StringBuffer buffer = new StringBuffer();
                buffer.append(String.format("%2d", m)).append("分")
                        .append(String.format("%2d", s)).append("秒");
                tvStudyDuration.setText(buffer.toString());
            }
        }
    };
}
