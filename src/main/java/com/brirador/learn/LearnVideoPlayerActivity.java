/*
 * Plays one course video while counting study time, and opens and closes the matching study
 * session on the server. startPlay passes the title, URL and course id as extras. initView reads
 * them, starts a one-second timer, keeps the screen on and builds the player, and initData then
 * asks the presenter to start the session. Playback begins only when the start succeeds, and the
 * returned detail is kept for stopping. The stop button sends the counted seconds with that
 * detail's IDs, and a successful stop sets RESULT_OK for the caller.
 */
package com.brirador.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.widget.PlayerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.learn.LearnCourseDetailBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.learn.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放界面
 */
public class LearnVideoPlayerActivity extends BaseActivity implements LearnVideoPlayerContract.View {

    /**
     * Intent extra keys written by startPlay and read back in initView.
     */
    public static final String EXTRA_COURSE_ID = "extra_course_id";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    @InjectPresenter
    private LearnVideoPlayerPresenter mPresenter;
    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.ll_stop_study)
    LinearLayout llStopStudy;
    @BindView(R.id.iv_stop_study)
    ImageView ivStopStudy;
    @BindView(R.id.tv_stop_study)
    TextView tvStopStudy;
    @BindView(R.id.ll_study_duration)
    LinearLayout llStudyDuration;
    @BindView(R.id.tv_study_duration)
    TextView tvStudyDuration;
    @BindView(R.id.ll_pause_study)
    LinearLayout llPauseStudy;
    @BindView(R.id.iv_pause_study)
    ImageView ivPauseStudy;
    @BindView(R.id.tv_pause_study)
    TextView tvPauseStudy;
    /**
     * Player container; it is also measured on every layout pass to decide whether the navigation
     * bar is hidden.
     */
    View rootView;

    private String mUrl = "";
    private String mTitle = "";
    private List<VideoijkBean> list;
    /**
     * Created in initView; the lifecycle callbacks forward to it only once it exists.
     */
    private PlayerView player;
    // 防止锁屏
    private PowerManager.WakeLock wakeLock;
    private String mCourseId;
    /**
     * Set by onStartLearnCourseSuccess. While it is null, the stop button refuses to end the
     * session.
     */
    private LearnCourseDetailBean mDetailBean;

    // 是否暂停学习
    private boolean isPause;
    /**
     * Only message the handler acts on; any other what value is ignored.
     */
    private static final int TIME_RECORD = 0;
    //学习时长（秒）
    private int mDuration;

    /**
     * Drives the study timer. Each TIME_RECORD tick clears everything queued, then, unless paused,
     * queues the next tick one second later and adds one to mDuration. At most one tick is
     * therefore pending, and pausing simply lets the chain stop until a tick is posted again.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_RECORD:
                    // Removing first stops repeated posts from the pause and stop handlers from
                    // stacking into parallel chains, which would count more than one second per
                    // second.
                    mHandler.removeCallbacksAndMessages(null);
                    if (isPause) {
                        return;
                    } else {
                        //每秒更新一次学习时长
                        mHandler.sendEmptyMessageDelayed(TIME_RECORD, 1000);
                        mDuration++;
                        // Worked example: mDuration 75 gives minute 1 and second 15, and %2d pads
                        // each to two characters, so the label reads " 1分15秒". Minutes are not
                        // capped at 59, so 3700 seconds shows as "61分40秒".
                        int mMinute = mDuration / 60;
                        int mSecond = mDuration % 60;
                        StringBuffer timeStr = new StringBuffer();
                        timeStr.append(String.format("%2d", mMinute)).append("分").append(String.format("%2d", mSecond)).append("秒");
                        tvStudyDuration.setText(timeStr.toString());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 开始播放
     *
     * @param activity  activity
     * @param title     video title
     * @param url       video url
     */
    public static final void startPlay(Activity activity, String title, String url, String courseId, int requestCode) {
        // The result comes back to the caller's onActivityResult with requestCode. RESULT_OK is
        // set only after a successful stop.
        Intent starter = new Intent(activity, LearnVideoPlayerActivity.class);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_URL, url);
        starter.putExtra(EXTRA_COURSE_ID, courseId);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_video_player;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
        // Paired with the unmute in onResume, so audio focus is muted only while the activity is
        // in the background.
        MediaUtils.muteAudioFocus(mContext, true);
        // The isHeld check avoids releasing a lock that onBackPressed or an earlier pause has
        // already let go.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
        MediaUtils.muteAudioFocus(mContext, false);
        // Re-acquires the lock dropped in onPause so the screen stays on again once the activity
        // returns.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the handler does not update a view of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 播放器全屏切换需要在 activity 层监听 Configuration 变化
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void initView() {
        //全屏显示
        setFullScreen();
        //设置状态栏、导航栏
        setStatusBar(Color.TRANSPARENT, true);
        // Must be found before the layout listener and the player below, which both use it.
        rootView = findViewById(R.id.ll_wrapper);
        // The timer starts here, before the session exists or playback begins, so mDuration counts
        // time on screen rather than time played.
        mHandler.sendEmptyMessageDelayed(TIME_RECORD, 1000);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mCourseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        //设置标题
        titleView.setTitle(mTitle);
        //隐藏虚拟键，否则可能会遮住视频底部进度条
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Compares the window's root view with the container. Above 100 pixels of difference
            // the system UI is made visible, otherwise the navigation bar is hidden. This check
            // runs on every global layout pass.
            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
            if (heightDiff > 100) {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });
        //防止锁屏
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on. It is acquired with no timeout and released
        // in onBackPressed or onPause.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        wakeLock.acquire();
        // The player gets a single source with an empty stream name and the URL from the intent.
        list = new ArrayList<VideoijkBean>();
        VideoijkBean m1 = new VideoijkBean();
        m1.setStream("");
        m1.setUrl(mUrl);
        list.add(m1);
        // The subclass overrides toggleProcessDurationOrientation. When getScreenOrientation
        // returns 1, it hides the stream selector and sets orientation 0; otherwise it shows the
        // selector and sets 1. setPlaySource only delegates to the parent.
        player = new PlayerView(this, rootView) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                hideSteam(getScreenOrientation() == 1 ? true : false);
                return setProcessDurationOrientation(getScreenOrientation() == 1 ? 0 : 1);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> list) {
                return super.setPlaySource(list);
            }
        }.setTitle(mTitle).setProcessDurationOrientation(0)
                .setScaleType(1)
                .forbidTouch(false)
                .hideSteam(true)
                .hideCenterPlayer(true)
                .setPlaySource(list)
                .hideHideTopBar(true).hideRotation(true).hideMenu(true).hideFullscreen(true).setChargeTie(false, 6000000);

        // 暂停/继续学习计时
        llPauseStudy.setOnClickListener(view -> {
            // Toggling clears the queue in both cases. Pausing relies on that to stop counting,
            // and resuming posts a fresh tick so only one chain runs.
            isPause = !isPause;
            mHandler.removeCallbacksAndMessages(null);
            if (isPause) {
                ivPauseStudy.setImageResource(R.drawable.lc_study_play);
                tvPauseStudy.setText("播放");
            } else {
                mHandler.sendEmptyMessageDelayed(TIME_RECORD, 1000);
                ivPauseStudy.setImageResource(R.drawable.lc_study_pause);
                tvPauseStudy.setText("暂停");
            }
        });
        llStopStudy.setOnClickListener(view -> {
            // Without the start response there are no logID and studyID to send, so stopping is
            // refused.
            if (mDetailBean == null) {
                ToastUtil.show("获取学习信息失败，无法结束学习");
                return;
            }
            // The timer is frozen while the dialog is open. Either choice reposts a tick, which
            // returns at once without counting if the user had paused.
            mHandler.removeCallbacksAndMessages(null);
            DialogManager.getInstance().showWOConfirmDialog(mContext,
                    "是否确定结束学习?",
                    "确定", "取消", false,
                    (alertDialog, i) -> {
                        alertDialog.dismiss();
                        showLoading();
                        // mDuration is read at the moment the user confirms and is passed as the
                        // long timeLength. menuID is sent as null.
                        mPresenter.stopLearnCourse(
                                mDetailBean.logID,
                                mDetailBean.studyID,
                                mDuration,
                                null,
                                LocalManager.getInstance().getV8UserId());
                        // The timer keeps running while the stop request is in flight, so the
                        // shown time can rise past the value that was sent.
                        mHandler.sendEmptyMessageDelayed(TIME_RECORD, 1000);
                    }, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        mHandler.sendEmptyMessageDelayed(TIME_RECORD, 1000);
                    });
        });
    }

    @Override
    protected void initData() {
        // The presenter closes this loading indicator on every outcome.
        showLoading();
        mPresenter.startLearnCourse(mCourseId, LocalManager.getInstance().getV8UserId());
    }

    @Override
    public void onBackPressed() {
        // If the player consumes the back press, the activity stays open and the wake lock stays
        // held.
        if (player != null && player.onBackPressed()) {
            return;
        }
        super.onBackPressed();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onStartLearnCourseSuccess(LearnCourseDetailBean bean) {
        // Stored before playback starts so that the stop button has the IDs it needs.
        this.mDetailBean = bean;
        player.startPlay();
    }

    @Override
    public void onStopLearnCourseSuccess() {
        ToastUtil.show("结束学习成功");
        // Set before detaching so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }
}
