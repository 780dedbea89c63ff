/*
 * Shows one lesson's details and its list of course files, and drives applying for, studying and
 * finishing that lesson. initView reads the lesson id and page type from the intent and builds the
 * adapter. initData asks the presenter for the lesson and its note, and the presenter's callbacks
 * store both and call setInfo to fill the header, list and submit button. The page type decides
 * which actions the rows and the submit button allow, and a successful apply switches it to
 * InTheLearn. Each row's player button plays a video or opens a converted preview in a web screen,
 * and its download button opens a local copy or downloads one into a fixed external storage
 * folder. An OK result from the player, web or note screen reloads the lesson.
 */
package com.brirador.learn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.learn.LearnCourseBean;
import com.brirador.delegate.bean.learn.LearnCourseDetailBean;
import com.brirador.delegate.bean.learn.LearnNoteBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.download.DownloadManager;
import com.brirador.delegate.http.download.DownloadModel;
import com.brirador.delegate.http.download.DownloadObserver;
import com.brirador.delegate.utils.FileUtils;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LearnCourseInfoActivity extends BaseActivity implements LearnCourseInfoContract.View {
    /**
     * Intent key for the lesson id; it is also reused as the key when starting the note screen.
     */
    public static final String EXTRA_LESSON_ID = "extra_lesson_id";

    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.tv_course_name)
    TextView tvCourseName;
    @BindView(R.id.tv_begin_time)
    TextView tvBeginTime;
    @BindView(R.id.tv_last_study_time)
    TextView tvLastStudyTime;
    @BindView(R.id.tv_time_limit)
    TextView tvTimeLimit;
    @BindView(R.id.tv_already_study_time)
    TextView tvAlreadyStudyTime;
    @BindView(R.id.tv_graduate_score)
    TextView tvGraduateScore;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Set by the presenter callback. Row binding reads its studiesMinute, and rows exist only
     * after setInfo has copied this bean's tRCourse list.
     */
    LearnCourseBean mCourseBean;
    /**
     * 获取信息的类型
     */
    LearnCenterActivity.PageType mPageType;
    /**
     * Lesson id from the intent, passed to every presenter call this screen makes.
     */
    private String mLessonId;
    /**
     * Loaded together with the course; while it is null the InTheLearn submit button stays gray
     * and its click does nothing.
     */
    private LearnNoteBean mNoteBean;

    /**
     * The adapter holds this same list object, so setInfo refills it in place instead of assigning
     * a new list.
     */
    private List<LearnCourseDetailBean> mCourseDetailList = new ArrayList<>();
    private SimpleRecyclerAdapter<LearnCourseDetailBean> mAdapter;

    /**
     * 开始学习页面
     */
    private static final int RESULT_STUDY_SUCCESS = 10011;

    /**
     * 添加笔记页面
     */
    private static final int RESULT_ADD_NOTE_SUCCESS = 10012;

    @InjectPresenter
    private LearnCourseInfoPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_course_info;
    }

    @Override
    protected void initView() {
        setFullScreen();
        setStatusBar(0, true);
        mLessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);
        // The switch statements on mPageType below need a non-null value, or they throw
        // NullPointerException.
        mPageType = (LearnCenterActivity.PageType) getIntent().getSerializableExtra("extra_type");


        // One trailing slash is stripped so the root can be joined to a relative course path; for
        // example, a root ending in "/" plus "/doc/a.pdf" yields a single slash between them.
        mServerRoot = LocalManager.getInstance().getV8ServerPrev();
        if (mServerRoot.endsWith("/")) {
            mServerRoot = mServerRoot.substring(0, mServerRoot.length() - 1);
        }

        // setCompoundDrawables draws each drawable at its own bounds, so every icon gets its
        // intrinsic size once here, and all rows then share it.
        mDrawablePlayer = getResources().getDrawable(R.drawable.lc_icon_player);
        mDrawablePlayer.setBounds(0, 0, mDrawablePlayer.getIntrinsicWidth(), mDrawablePlayer.getIntrinsicHeight());
        mDrawablePlayerGray = getResources().getDrawable(R.drawable.lc_icon_player_gray);
        mDrawablePlayerGray.setBounds(0, 0, mDrawablePlayerGray.getIntrinsicWidth(), mDrawablePlayerGray.getIntrinsicHeight());
        mDrawableDownload = getResources().getDrawable(R.drawable.lc_icon_download);
        mDrawableDownload.setBounds(0, 0, mDrawableDownload.getIntrinsicWidth(), mDrawableDownload.getIntrinsicHeight());
        mDrawableDownloadGray = getResources().getDrawable(R.drawable.lc_icon_download_gray);
        mDrawableDownloadGray.setBounds(0, 0, mDrawableDownloadGray.getIntrinsicWidth(), mDrawableDownloadGray.getIntrinsicHeight());

        initAdapter();
    }

    /**
     * Normal and gray icons for the row buttons; the gray ones are used only when the page type is
     * NeedApply.
     */
    Drawable mDrawablePlayer;
    Drawable mDrawablePlayerGray;
    Drawable mDrawableDownload;
    Drawable mDrawableDownloadGray;

    /**
     * Server root without a trailing slash, prefixed to course URLs that do not start with "http".
     */
    String mServerRoot = "";

    /**
     * Each row shows a course file's name and time, sets its button icons and labels, and attaches
     * the play, download and long-press handlers.
     */
    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<LearnCourseDetailBean>(mContext, mCourseDetailList,
                R.layout.adapter_learn_course_item) {

            @Override
            protected void convert(ViewHolder holder, LearnCourseDetailBean bean, int position) {
                holder.setText(R.id.tv_course_name, bean.courseName);
                // The row time uses the lesson's studiesMinute, not a value per file, and shows
                // "0" when that is empty.
                holder.setText(R.id.tv_time, Html.fromHtml("习时限 <font color='#008bec'>" + (TextUtils.isEmpty(mCourseBean.studiesMinute) ? "0" :
                        mCourseBean.studiesMinute) + "</font> 分钟"));
                TextView tvPlayer = (TextView) holder.getView(R.id.tv_player);
                TextView tvDownload = (TextView) holder.getView(R.id.tv_download);
                // The normal style is applied first and only the NeedApply case grays it, so a
                // holder bound again after the page type changes shows the right style.
                tvPlayer.setCompoundDrawables(null, mDrawablePlayer, null, null);
                tvDownload.setCompoundDrawables(null, mDrawableDownload, null, null);
                tvPlayer.setTextColor(Color.parseColor("#00A0E9"));
                tvDownload.setTextColor(Color.parseColor("#00A0E9"));

                // The local file name is derived from the course URL, so two rows whose URLs yield
                // the same name share one local file.
                String fileNameFromPath = FileUtils.getFileNameFromPath(bean.htmlUrl);
                String filePath = getFilePath(fileNameFromPath);
                String url = bean.htmlUrl;
                // Relative URLs get the server root prepended; anything starting with "http",
                // https included, is used unchanged.
                if (!bean.htmlUrl.startsWith("http")) {
                    url = mServerRoot + bean.htmlUrl;
                }
                LogUtil.d("url = " + url);

                File file = new File(filePath);
                LogUtil.d("filePath = " + filePath);
                // The label reads open when the local copy exists and download otherwise. It is
                // fixed at bind time, so the adapter is refreshed after a download.
                tvDownload.setText(file.exists() ? "打开" : "下载");

                // Only NeedApply changes the row: both buttons are grayed and the time text
                // becomes the studied minutes.
                switch (mPageType) {
                    case NeedApply:
                        tvPlayer.setCompoundDrawables(null, mDrawablePlayerGray, null, null);
                        tvDownload.setCompoundDrawables(null, mDrawableDownloadGray, null, null);
                        tvPlayer.setTextColor(Color.parseColor("#DBDBDB"));
                        tvDownload.setTextColor(Color.parseColor("#DBDBDB"));
                        holder.setText(R.id.tv_time, Html.fromHtml("已学 <font color='#909BA7'>" + (TextUtils.isEmpty(mCourseBean.studiesMinute) ? "0" :
                                mCourseBean.studiesMinute) + "</font> 分钟"));
                        break;
                }

                String finalUrl = url;
                holder.setOnClickListener(R.id.tv_player, v -> {
                    // The page type is read at click time, so the rows respond as soon as
                    // onLearnApplySuccess switches it away from NeedApply.
                    if (mPageType == LearnCenterActivity.PageType.NeedApply) {
                        return;
                    }
                    // Video files go to the player screen; any other file goes through the preview
                    // service, which is expected to return a viewable URL.
                    if (FileUtils.isVideo(fileNameFromPath)) {
                        LearnVideoPlayerActivity.startPlay(LearnCourseInfoActivity.this, bean.courseName, finalUrl, bean.iD, RESULT_STUDY_SUCCESS);
                    } else {
                        showLoading();
                        String yuLanUrl = LocalManager.getInstance().getYuLanUrl();
                        // An empty preview address stops here with a toast, after closing the
                        // loading shown just above.
                        if (TextUtils.isEmpty(yuLanUrl)) {
                            closeLoading();
                            ToastUtil.show("预览服务器地址为空，请先去后台配置");
                            return;
                        }

                        // 预览服务转换类型：pdf 为 14，其他为 1
                        int type = finalUrl.contains("pdf") ? 14 : 1;
                        // Parameters are appended directly, so the configured address must end
                        // where a query parameter can begin. The file URL is percent-encoded so
                        // its own query characters stay inside downloadUrl. The "pdf" test matches
                        // anywhere in the URL, not only in the extension.
                        yuLanUrl = yuLanUrl + "convertType=" + type + "&downloadUrl=" + Uri.encode(finalUrl);
                        LogUtil.d("yuLanUrl= " + yuLanUrl);
                        // A new client is built for each click, and each timeout lets the connect,
                        // read or write phase wait up to 600 seconds.
                        OkHttpClient client = new OkHttpClient().newBuilder()
                                .connectTimeout(600, TimeUnit.SECONDS)
                                .readTimeout(600, TimeUnit.SECONDS)
                                .writeTimeout(600, TimeUnit.SECONDS)
                                .build();
                        Request request = new Request.Builder()
                                .url(yuLanUrl)
                                .build();

                        // enqueue runs the call asynchronously, so both callbacks run off the main
                        // thread.
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                closeLoading();
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                closeLoading();
                                if (response.isSuccessful()) {
                                    // The body is expected to be a JSON object whose "data" array
                                    // holds the preview URL as its first element.
                                    String responseData = response.body().string();
                                    String url = null;

                                    JSONObject jsonResponse;
                                    // Unparseable JSON is treated like a missing "data" array, so
                                    // it ends in the not-found log instead of an exception.
                                    try {
                                        jsonResponse = JSONObject.parseObject(responseData);
                                    } catch (JSONException e) {
                                        jsonResponse = null;
                                    }
                                    JSONArray dataArray = jsonResponse == null ? null : jsonResponse.getJSONArray("data");

                                    // Only the first element is used; an empty or absent array
                                    // just logs and opens nothing.
                                    if (dataArray != null && !dataArray.isEmpty()) {
                                        url = dataArray.getString(0);
                                        System.out.println("提取到的 URL: " + url);
                                        String webUrl = url;
                                        // the web screen opens from the main thread, not OkHttp's
                                        runOnUiThread(() -> LearnWebViewActivity.startWebView(LearnCourseInfoActivity.this, bean.courseName, webUrl, bean.iD, RESULT_STUDY_SUCCESS));
                                    } else {
                                        System.out.println("未找到有效的 URL");
                                    }
                                } else {
                                    // A failed response is closed without anything being shown to
                                    // the user.
                                    response.close();
                                }
                            }
                        });

                    }
                });

                holder.setOnClickListener(R.id.tv_download, v -> {
                    // This is the same NeedApply guard as on the play button; after it the row
                    // opens its local copy or offers to download it.
                    if (mPageType == LearnCenterActivity.PageType.NeedApply) {
                        return;
                    }
                    openOrDownloadFile(finalUrl, fileNameFromPath);
                });

                // 长按删除本地文件后重新下载
                tvDownload.setOnLongClickListener(v -> {
                    // With nothing to delete, the long press is still consumed, so no normal click
                    // follows it.
                    if (!file.exists()) {
                        return true;
                    }
                    file.delete();
                    // After the delete, openOrDownloadFile finds no file and shows the download
                    // confirmation.
                    openOrDownloadFile(finalUrl, fileNameFromPath);
                    return true;
                });

            }
        });
    }

    /**
     * Builds the path of a course file in a fixed folder under external storage and creates that
     * folder when it is missing. The file itself is not created here.
     */
    final String getFilePath(String fileName) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "Brirador" + File.separator + "在线学习";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePath = file.getAbsolutePath() + File.separator + fileName;
        return filePath;
    }

    /**
     * Opens the local copy when it exists; otherwise it asks for confirmation and downloads only
     * after the positive button.
     */
    final void openOrDownloadFile(String url, String fileName) {
        String filePath = getFilePath(fileName);
        if (new File(filePath).exists()) {
            FileUtils.openFile(mContext, filePath);
        } else {
            DialogManager.getInstance().showWOConfirmDialog(mContext, "该课程还未下载，是否确定下载?", "下载", "取消", (dialog, v) -> {
                dialog.dismiss();
                downloadFile(url, filePath);
            });
        }
    }

    /**
     * Loading stays up until the download ends. On success the file is opened and the list
     * refreshed, so the row label switches to open; a failure only closes the loading and logs.
     */
    private void downloadFile(String url, String filPath) {
        showLoading("正在下载...");
        DownloadManager.getInstance().download(url, filPath, DownloadModel.RE_DOWNLOAD, new DownloadObserver() {
            @Override
            public void onProgress(long totalProgres, long progress, boolean isDone) {
                LogUtil.d("---------->totalProgres = " + totalProgres + ", progress = " + progress + ", isDone = " + isDone);
            }

            @Override
            public void onSuccess(String destPath) {
                LogUtil.d("下载完成" + destPath);
                closeLoading();
                FileUtils.openFile(mContext, destPath);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                closeLoading();
                LogUtil.d("下载失败" + e.getMessage());
            }
        });

    }


    /**
     * Fills the header and list from mCourseBean and sets up the submit button and title icon for
     * the current page type. It runs after every load and after applying, so each view it touches
     * is reset here.
     */
    private void setInfo() {
        // With no course, the views keep their previous content and only a toast is shown.
        if (mCourseBean == null) {
            ToastUtil.show("获取课程信息失败");
            return;
        }
        // Clearing before addAll keeps repeated loads from duplicating rows.
        mCourseDetailList.clear();
        mCourseDetailList.addAll(mCourseBean.tRCourse);
        mAdapter.notifyDataSetChanged();

        tvCourseName.setText(mCourseBean.lessonName);
        tvBeginTime.setText(TextUtils.isEmpty(mCourseBean.beginDate) ? "无" : mCourseBean.beginDate);
        tvLastStudyTime.setText(TextUtils.isEmpty(mCourseBean.endDate) ? "无" : mCourseBean.endDate);
        // An empty lessonAttendScore means no required time. Otherwise it is shown in minutes, and
        // the same field is the target for the minutes check on submit.
        tvTimeLimit.setText(TextUtils.isEmpty(mCourseBean.lessonAttendScore) ? "不限制学习时间" :
                Html.fromHtml("<font color='#008bec'>" + mCourseBean.lessonAttendScore + "</font>" + " 分钟"));
        tvGraduateScore.setText(mCourseBean.lessonScore + "(学员学习课程的得分总和必须大于等于毕业学分，才能准予毕业)");
        tvAlreadyStudyTime.setText(Html.fromHtml("<font color='#008bec'>" + (TextUtils.isEmpty(mCourseBean.studiesMinute) ? "0" :
                mCourseBean.studiesMinute) + "</font> 分钟"));

        tvDescription.setText(!TextUtils.isEmpty(mCourseBean.lessonDepict) ? mCourseBean.lessonDepict : "无");

        // The note icon is hidden first and shown again only for InTheLearn below, so a page type
        // change leaves no stale icon.
        titleView.hintRightImage();
        // The background goes back to the main color; AlreadyLearn, and InTheLearn with no note,
        // gray it again below.
        tvSubmit.setBackgroundColor(getResources().getColor(R.color.main_color));
        tvSubmit.setOnClickListener(v -> {
            // The page type is read when the button is clicked, not when the listener is set; a
            // click in AlreadyLearn matches no case and does nothing.
            switch (mPageType) {
                case NeedApply: //待申请的点击立即报名
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "是否立即报名学习?", "确定", "取消",
                            (dialog, v1) -> {
                                dialog.dismiss();
                                showLoading();
                                mPresenter.learnCourseApply(mLessonId);
                            });
                    break;
                case InTheLearn: //学习中的课程
                    if (mNoteBean == null) {
                        return;
                    }

                    // In this package only studied minutes count. For example, studiesMinute "30"
                    // against lessonAttendScore "45" gives 30 < 45, so finishing is refused. An
                    // empty requirement skips the check, and empty studied minutes count as 0.
                    if (ApplicationHelper.getInstance().isPackageHuNanBaoLi(this)) {
                        if (!TextUtils.isEmpty(mCourseBean.lessonAttendScore)
                                && Double.parseDouble(TextUtils.isEmpty(mCourseBean.studiesMinute) ? "0" : mCourseBean.studiesMinute)
                                < Double.parseDouble(mCourseBean.lessonAttendScore)) {
                            ToastUtil.show("已修学时未达标，请继续学习");
                            return;
                        }
                    } else {
                        // Elsewhere a submitted note is required: an empty or "0" status shows an
                        // information dialog and stops.
                        if (TextUtils.isEmpty(mNoteBean.status) || mNoteBean.status.equals("0")) { //笔记状态
                            DialogManager.getInstance().showWOConfirmDialog(mContext, "填写学习笔记并提交后才可以完成学习", "确定", "",
                                    (dialog, v1) -> {
                                        dialog.dismiss();
                                    });
                            return;
                        }
                    }
                    // Both branches that pass reach this same confirmation before finishStudy is
                    // sent with the current user id.
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定完成学习?", "确定", "继续学习",
                            (dialog, v1) -> {
                                dialog.dismiss();
                                showLoading();
                                mPresenter.finishStudy(mLessonId, LocalManager.getInstance().getV8UserId());
                            });
                    break;
            }
        });

        switch (mPageType) {
            case NeedApply:
                tvSubmit.setText("立即报名");
                break;
            case AlreadyLearn:
                tvSubmit.setBackgroundColor(getResources().getColor(R.color.color_gray_D3));
                tvSubmit.setText("已学习");
                break;
            case InTheLearn:
                // Opens the note screen with the course's lessonID; an OK result reloads the
                // lesson through onActivityResult.
                titleView.setRightImage(R.drawable.lc_note_white)
                        .setRightImageClickListener(v -> {
                            Intent intent = new Intent(mContext, LearnNoteActivity.class);
                            intent.putExtra(EXTRA_LESSON_ID, mCourseBean.lessonID);
                            startActivityForResult(intent, RESULT_ADD_NOTE_SUCCESS);
                        });
                tvSubmit.setText("完成学习");
                if (mNoteBean == null) {
                    tvSubmit.setBackgroundColor(getResources().getColor(R.color.color_gray_D3));
                }
                break;
        }
    }

    @Override
    protected void initData() {
        loadCourseInfo();
    }

    /**
     * Shows loading and asks the presenter for the course and its note together; the result
     * arrives in onLoadLearnCourseInfoSuccess.
     */
    private void loadCourseInfo() {
        showLoading();
        mPresenter.loadLearnCourseInfoAndNote(mLessonId, LocalManager.getInstance().getV8UserId());
    }

    @Override
    public void onLoadLearnCourseInfoSuccess(LearnCourseBean courseBean, LearnNoteBean noteBean) {
        // Both beans are stored before setInfo runs, because setInfo reads both.
        mNoteBean = noteBean;
        mCourseBean = courseBean;
        LogUtil.d(courseBean.toString());
        setInfo();
    }

    @Override
    public void onLearnApplySuccess(String lessonId) {
        setResult(Activity.RESULT_OK);
        mPageType = LearnCenterActivity.PageType.InTheLearn;
        setInfo();
    }

    @Override
    public void onFinishStudySuccess() {
        ToastUtil.show("操作成功");
        setResult(Activity.RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == RESULT_STUDY_SUCCESS || requestCode == RESULT_ADD_NOTE_SUCCESS) && resultCode == Activity.RESULT_OK) {
            loadCourseInfo();
        }
    }
}
