/*
 * Shows one undertake-inspection problem and lets the user submit a rectification (status 0) or a
 * recheck (status 1) for it. initView reads the problem number and status from the launching
 * Intent and sets the labels, hint, recheck checkbox row and photo picker to match that status.
 * initData then asks the presenter to load the problem; its callback onLoadProblemSuccess refills
 * the history list in place and fills the detail fields through setView. Submitting goes through
 * checkParam, a confirmation dialog and the presenter's rectifyUndertake, and on success the
 * screen returns RESULT_OK to the list and closes.
 */
package com.brirador.wygljava.activity.undertake;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.GridViewOnScrollView;
import com.brirador.delegate.widget.ListViewOnScrollView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProcessBean;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.house.adapter.NinePhotoLayoutAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UndertakeProblemDetailActivity extends BaseActivity
        implements UndertakeProblemDetailContract.View {

    /**
     * Intent key for the problem number as a long; the list screen puts the tapped problem's ID
     * under it.
     */
    public static final String EXTRA_NO = "extra_no";

    CommonTitleView titleView;
    CheckBox cbResult;
    RelativeLayout rlRecheckResult;
    XTextView tvCheckItem;
    XTextView tvCheckPosition;
    XTextView tvProblemState;
    XTextView tvCheckUser;
    XTextView tvCheckTime;
    XTextView tvCheckProject;
    XTextView tvPlanName;
    XTextView tvProblemRemark;
    XTextView tvRectifyAdvice;
    XTextView tvRectifyTimeLimit;
    GridViewOnScrollView gvPhotoWall;
    LinearLayout llProcess;
    ListViewOnScrollView listView;
    XTextView tvRectifyDate;
    EditText etProcess;
    TakePhotoLayout takePhoto;
    TextView tvSubmit;

    @InjectPresenter
    private UndertakeProblemDetailPresenter mPresenter;

    /**
     * Stays 0 when the launching Intent has no number, because it is passed as the default to
     * getLongExtra.
     */
    private long mNo = 0;
    /**
     * 0 means rectification mode; any non-zero value shows the recheck result row and recheck
     * wording, but only 0 and 1 get an input hint.
     */
    private int mStatus = 0;
    private SimpleListAdapter<UndertakeProcessBean> mAdapter;
    /**
     * The same list instance is handed to mAdapter, so loads must clear and refill it in place
     * rather than replace it.
     */
    private List<UndertakeProcessBean> mProcessList;
    /**
     * Null until the first successful load; setView returns early while it is null.
     */
    private UndertakeProblemBean mProblemBean;
    ScrollView scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_undertake_problem_detail;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        cbResult = findViewById(R.id.cb_result);
        rlRecheckResult = findViewById(R.id.rl_recheck_result);
        tvCheckItem = findViewById(R.id.tv_check_item);
        tvCheckPosition = findViewById(R.id.tv_check_position);
        tvProblemState = findViewById(R.id.tv_problem_state);
        tvCheckUser = findViewById(R.id.tv_check_user);
        tvCheckTime = findViewById(R.id.tv_check_time);
        tvCheckProject = findViewById(R.id.tv_check_project);
        tvPlanName = findViewById(R.id.tv_plan_name);
        tvProblemRemark = findViewById(R.id.tv_problem_remark);
        tvRectifyAdvice = findViewById(R.id.tv_rectify_advice);
        tvRectifyTimeLimit = findViewById(R.id.tv_rectify_time_limit);
        gvPhotoWall = findViewById(R.id.gv_photo_wall);
        llProcess = findViewById(R.id.ll_process);
        listView = findViewById(R.id.list_view);
        tvRectifyDate = findViewById(R.id.tv_rectify_date);
        etProcess = findViewById(R.id.et_process);
        takePhoto = findViewById(R.id.take_photo);
        tvSubmit = findViewById(R.id.tv_submit);
        scrollView = findViewById(R.id.scroll_view);
        setStatusBar(getResources().getColor(R.color.main_color), true);
        // Making the scroll view focusable and requesting focus puts the initial focus on it
        // rather than on a child such as etProcess.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        mNo = this.getIntent().getLongExtra(EXTRA_NO, mNo);
        // The status key is declared on the list screen, which passes its own status through
        // unchanged.
        mStatus = this.getIntent().getIntExtra(UndertakeProblemListActivity.EXTRA_STATUS, mStatus);

        titleView.setTitle("问题详情");
        rlRecheckResult.setVisibility(mStatus == 0 ? View.GONE : View.VISIBLE);
        tvSubmit.setText(mStatus == 0 ? "完成修复" : "完成复检");

        // The picker accepts at most nine photos, and all of them are uploaded together on submit.
        takePhoto.setMaxCount(9);
        // The base-class photo setup gets a mode label that depends on status, plus the stored
        // precinct name and user name.
        initTakePhoto(takePhoto, mStatus == 0 ? "查验整改" : "查验复检",
                LocalStoreSingleton.getInstance().getPrecinctName(),
                LocalStoreSingleton.getInstance().getUserName());

        // These hints also serve as the validation message, because checkParam shows the hint text
        // as a toast when the rectification description is empty.
        switch (mStatus){
            case 0:{
                etProcess.setHint("请输入整改描述");
                break;
            }
            case 1:{
                etProcess.setHint("请输入复检描述");
                break;
            }
        }

        initListener();

        initAdapter();
    }

    /**
     * Creates mProcessList and mAdapter; onLoadProblemSuccess dereferences both, so this must have
     * run before a load result arrives.
     */
    private void initAdapter() {
        mProcessList = new ArrayList<>();
        listView.setAdapter(mAdapter = new SimpleListAdapter<UndertakeProcessBean>(mContext, mProcessList, R.layout.adapter_undertake_process) {
            @Override
            public void convert(ViewHolder holder, UndertakeProcessBean data, int position) {
                XTextView tvUser = holder.getView(R.id.tv_process_user);
                XTextView tvTime = holder.getView(R.id.tv_process_time);
                XTextView tvDescribe = holder.getView(R.id.tv_process_describe);
                XTextView tvResult = holder.getView(R.id.tv_process_result);
                holder.setText(R.id.tv_process_user, data.OpUserName);
                holder.setText(R.id.tv_process_time, data.OpDate);
                holder.setText(R.id.tv_process_describe, data.OpRemark);
                // Only OpStatus 0 reads as failed; every other value shows as passed.
                holder.setText(R.id.tv_process_result, data.OpStatus == 0?"不通过":"通过");

                switch (data.OpType){
                    case 0 :{
                        tvUser.setTagText("整改人");
                        tvTime.setTagText("整改时间");
                        tvDescribe.setTagText("整改描述");
                        tvResult.setTagText("整改结果");
                        tvResult.setVisibility(View.GONE);
                        break;
                    }
                    case 1 :{
                        tvUser.setTagText("复检人");
                        tvTime.setTagText("复检时间");
                        tvDescribe.setTagText("复检描述");
                        tvResult.setTagText("复检结果");
                        tvResult.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2 :{
                        tvUser.setTagText("审核人");
                        tvTime.setTagText("审核时间");
                        tvDescribe.setTagText("审核描述");
                        tvResult.setTagText("审核结果");
                        tvResult.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                //显示组图
                GridView gvPhotoWall = holder.getView(R.id.gv_photo_wall);
                // Reset to hidden on every bind, so a row without attachments never keeps a grid
                // that was shown by an earlier binding of the same view.
                gvPhotoWall.setVisibility(View.GONE);
                if (data.fileList != null && !data.fileList.isEmpty()) {
                    gvPhotoWall.setVisibility(View.VISIBLE);
                    List<String> photoUrlList = new ArrayList<>();
                    for (PhotoE photo : data.fileList) {
                        // Each attachment's ID is turned into an image URL by MenuUtils, keeping
                        // the order of fileList.
                        photoUrlList.add(MenuUtils.GetImageUrlByID(photo.ID));
                    }
                    NinePhotoLayoutAdapter adapter = new NinePhotoLayoutAdapter(mContext, photoUrlList);
                    gvPhotoWall.setAdapter(adapter);
                }
            }
        });
    }

    private void initListener() {
        tvSubmit.setOnClickListener(view -> {
           checkParam();
        });
    }

    /**
     * Only rectification requires a description; a recheck can be submitted with empty text, and
     * the trimmed text is sent as the remark either way.
     */
    private void checkParam() {
        String content = etProcess.getText().toString().trim();
        if (mStatus == 0 && TextUtils.isEmpty(content)){
            ToastUtil.show(etProcess.getHint().toString().trim());
            return;
        }
        DialogManager
                .getInstance()
                .showConfirmNoTitleDialog(mContext, "是否确认提交?", (dialog, view) -> {
                    dialog.dismiss();
                    // The presenter closes this loading indicator in both its success and its
                    // error handler.
                    showLoading();
                    // The result argument is 0 only for a recheck with cbResult unchecked;
                    // otherwise it is 1. For example, status 1 with the box checked sends 1, and
                    // status 0 always sends 1. The timestamp uses the device clock in 24-hour
                    // year-month-day hour:minute:second form.
                    mPresenter.rectifyUndertake(mNo,
                            LocalStoreSingleton.getInstance().getUserId(),
                            mStatus,
                            mStatus == 1 && !cbResult.isChecked()? 0 : 1,
                            takePhoto.getFileList(),
                            content,
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                });
    }

    @Override
    protected void initData() {
        loadProblem();
    }

    /**
     * The presenter closes the loading indicator whether the load succeeds or fails.
     */
    private void loadProblem() {
        showLoading();
        mPresenter.loadProblemByNo(mNo, mStatus);
    }

    @Override
    public void onLoadProblemSuccess(UndertakeProblemBean problemBean) {
        // When LogList is null, the rows already in mProcessList are left as they were and only
        // the detail fields are refreshed.
        mProblemBean = problemBean;
        LogUtil.d(mProblemBean.toString());
        if (mProblemBean.LogList != null){
            mProcessList.clear();
            mProcessList.addAll(mProblemBean.LogList);
            mAdapter.notifyDataSetChanged();
        }
        setView();
    }

    @Override
    public void onRectifyUndertakeSuccess() {
        ToastUtil.show("提交成功");
        // The result has to be set before the screen leaves; the list screen reloads from page 0
        // when it gets RESULT_OK.
        this.setResult(Activity.RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    private void setView() {
        if (mProblemBean == null){
            return;
        }

        // The text values are copied straight from the bean; the date strings are shown in the
        // form the server sent them.
        tvCheckItem.setText(mProblemBean.ItemName);
        tvCheckPosition.setText(mProblemBean.CheckPosition);
        tvProblemState.setText(mProblemBean.ProblemStatusText);
        tvCheckUser.setText(mProblemBean.UserName);
        tvCheckTime.setText(mProblemBean.CheckDate);
        tvCheckProject.setText(mProblemBean.HouseName);
        tvPlanName.setText(mProblemBean.ScheduleName);
        tvProblemRemark.setText(mProblemBean.CheckRemark);
        tvRectifyAdvice.setText(mProblemBean.ReviseReQuirement);
        tvRectifyTimeLimit.setText(mProblemBean.LimitDate);
        //过滤1900年
        tvRectifyTimeLimit.setVisibility(mProblemBean.LimitDate.equals("1900-01-01")? View.GONE : View.VISIBLE);
        //显示组图
        if (mProblemBean.CheckFileList != null && !mProblemBean.CheckFileList.isEmpty()) {
            // CheckFileList is filled by the presenter only when CheckFileID is positive and the
            // lookup succeeded; otherwise the grid gets no adapter.
            List<String> photoUrlList = new ArrayList<>();
            for (PhotoE photo : mProblemBean.CheckFileList) {
                photoUrlList.add(MenuUtils.GetImageUrlByID(photo.ID));
            }
            NinePhotoLayoutAdapter adapter = new NinePhotoLayoutAdapter(mContext, photoUrlList);
            gvPhotoWall.setAdapter(adapter);
        }
    }
}
