/*
 * Edits one problem point of a check-record item and hands the edited bean back to the caller. The
 * caller passes the bean, its list position and a save-rule string in the intent, and the activity
 * returns the bean with RESULT_OK. A snapshot of the bean is taken at start. Every edit (text
 * watchers, level dialog, date picker, user and location pickers) writes straight into the bean,
 * and setView then redraws the screen from it. A nonzero uploadStatus makes the screen read-only
 * and fetches stored photos through the presenter. checkParam validates the bean against the save
 * rule and an app setting before returning it.
 */
package com.brirador.wygljava.activity.undertake;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.activity.undertake.bean.UndertakePrecinctBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemAddressBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeSql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.mvpmodule.bean.PublicParamBean;
import com.brirador.wygljava.mvpmodule.ui.PublicParamPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//新增问题点
public class UndertakeAddProblemActivity extends BaseActivity implements UndertakeAddProblemContract.View{
    /**
     * Intent keys: EXTRA_PROBLEM carries the bean both in and out, and EXTRA_POSITION is echoed
     * back unchanged so the caller can tell which entry was edited.
     */
    public static final String EXTRA_PROBLEM = "extra_problem";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_SCHEDULE_RULE = "extra_schedule_rule";

    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult.
     */
    private static final int RESULT_SELECT_RESPONSE_SUCCESS = 100;        //选择责任人返回码
    private static final int RESULT_SELECT_PRECINCT_SUCCESS = 101;        //选择位置返回码

    @InjectPresenter
    private UndertakeAddProblemPresenter mPresenter;
    @InjectPresenter
    private PublicParamPresenter mPublicParamPresenter;

    CommonTitleView titleView;
    TextView tvCheckStandard;
    EditText etAddress;
    TextView tvLevel;
    EditText etProblem;
    TextView tvRectifyDate;
    TextView tvResponseUser;
    TakePhotoLayout takePhoto;
    TextView tvSave;
    XTextView tvCheckPosition;
    EditText etRectifyAdvice;

    private Calendar mCalendar;
    private UndertakeSql mDb;
    private QualityRecordDetailE mRecordDetail;                 //检查标准项
    private UndertakeProblemAddressBean mProblemBean;           //问题点
    /**
     * Severity levels cache, filled from mDb on the first tap of tvLevel and reused on later taps.
     */
    private List<PublicParamBean> mLevelParamList = new ArrayList<>();

    /**
     * Stays -1 when the intent has no position extra, and is returned as is.
     */
    private int mPosition = -1;                                 //问题点位置
    /**
     * Each character is a flag: index 2 set to '1' makes the description required, and index 3 set
     * to '1' makes at least one photo required. initView overwrites this default with the intent
     * value, which is null if the extra is absent.
     */
    private String mScheduleRule = "0011";                      //保存规则

    @Override
    protected int getLayoutId() {
        return R.layout.activity_undertake_add_problem;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        tvCheckStandard = findViewById(R.id.tv_check_standard);
        etAddress = findViewById(R.id.et_address);
        tvLevel = findViewById(R.id.tv_level);
        etProblem = findViewById(R.id.et_problem);
        tvRectifyDate = findViewById(R.id.tv_rectify_date);
        tvResponseUser = findViewById(R.id.tv_response_user);
        takePhoto = findViewById(R.id.take_photo);
        tvSave = findViewById(R.id.tv_save);
        tvCheckPosition = findViewById(R.id.tv_check_position);
        etRectifyAdvice = findViewById(R.id.et_rectify_advice);
        setStatusBar(getResources().getColor(R.color.main_color),true);
        mDb = new UndertakeSql(mContext);
        // The record item drives the standard label in setView, the level query in the tvLevel
        // handler, and is forwarded to the location picker.
        mRecordDetail = (QualityRecordDetailE) getIntent().getSerializableExtra("QualityRecordDetail");
        mProblemBean = (UndertakeProblemAddressBean) getIntent().getSerializableExtra(EXTRA_PROBLEM);
        // Taken before any listener or setView writes to the bean; isModify compares against it
        // through hasModify, and checkParam clears it with clearSnapshot on save.
        mProblemBean.takeSnapshot();
        mPosition =  getIntent().getIntExtra(EXTRA_POSITION,mPosition);
        mScheduleRule = getIntent().getStringExtra(EXTRA_SCHEDULE_RULE);
        mCalendar = Calendar.getInstance();


        // When the screen is read-only or nothing has changed, it closes directly; otherwise
        // onBackPressed shows the discard confirmation.
        titleView.setTitle("新增问题点").setBackClickListener(v -> {
            if(isReadOnly()){
                AppManager.getInstance().detachLastActivity();
            }else {
                if(isModify()){
                    onBackPressed();
                }else {
                    AppManager.getInstance().detachLastActivity();
                }
            }
        });

        takePhoto.setMaxCount(9);
        // Passes a label, the current precinct name and the user name from the local store to the
        // photo widget.
        initTakePhoto(takePhoto,"承接查验",LocalStoreSingleton.getInstance().getPrecinctName(),LocalStoreSingleton.getInstance().getUserName());
        // setView runs before initListener so the initial setText calls do not fire the text
        // watchers; setReadOnly comes last so it locks views that are already filled.
        setView();
        initListener();
        setReadOnly();
    }

    /**
     * 上传成功后禁止编辑，只允许查看
     */
    private void setReadOnly(){
        if(!isReadOnly()){
            return;
        }
        UIUtil.setEdit2ReadOnly(etAddress,true);
        UIUtil.setEdit2ReadOnly(etProblem,true);
        UIUtil.setEdit2ReadOnly(etRectifyAdvice,true);

        tvSave.setVisibility(View.GONE);
        takePhoto.setReadOnly(true);

        // Only a positive file id triggers a remote load; the photos arrive later in
        // onLoadFileGroupInfoSuccess.
        if(mProblemBean.ProblemFileID > 0){
            showLoading();
            mPresenter.loadFileGroupInfo(mProblemBean.ProblemFileID);
        }
    }

    private boolean isReadOnly(){
        // Any nonzero upload status counts as uploaded.
        return mProblemBean.uploadStatus != 0;
    }

    /**
     * 判断是否编辑过
     * @return
     */
    private boolean isModify(){
        // The widget's current photos are copied into the bean only for the duration of the
        // hasModify check, so photo changes count as edits. The list is emptied again afterwards,
        // keeping the widget the sole holder of photos while editing.
        mProblemBean.PhotoList.clear();
        mProblemBean.PhotoList.addAll(takePhoto.getFileList());
        boolean modified = mProblemBean.hasModify();
        mProblemBean.PhotoList.clear();
        return modified;
    }

    @Override
    public void onBackPressed() {
        if(isReadOnly()){
            super.onBackPressed();
        }else {
            if(isModify()){
                // Confirming exits without setResult, so the caller receives no edited bean.
                DialogManager.getInstance().showWOConfirmDialog(mContext, "您编辑的内容还未保存\n确认退出?", "退出", "继续编辑", (dialog, view) -> {
                    dialog.dismiss();
                    AppManager.getInstance().detachLastActivity();
                });
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void initData() {
    }

    private void initListener(){
        tvCheckPosition.setOnClickListener(v -> {
            if(isReadOnly()){return;}
            Intent intent = new Intent(mContext,UndertakeSelectPrecinctActivity.class);
            intent.putExtra("extra_parent_id",-1L);
            Bundle bundle = new Bundle();
            bundle.putSerializable("QualityRecordDetail",mRecordDetail);
            intent.putExtras(bundle);
            startActivityForResult(intent,RESULT_SELECT_PRECINCT_SUCCESS);
        });

        tvSave.setOnClickListener(v -> checkParam());

        tvLevel.setOnClickListener(v -> {
            if(isReadOnly()){return;}
            // The spinner is shown only when a database load is about to happen.
            if(mLevelParamList.isEmpty()){showLoading();}
            // The levels are read on the io thread, and the list dialog is built on the main
            // thread.
            Observable.create((ObservableEmitter<List<PublicParamBean>> emitter) -> {
                if (mLevelParamList.isEmpty()){
                    mLevelParamList.clear();
                    mLevelParamList.addAll(mDb.loadPublicParam(mRecordDetail.RecordID));
                    emitter.onNext(mLevelParamList);
                } else {
                    emitter.onNext(mLevelParamList);
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(list -> {
                closeLoading();
                DialogManager.getInstance().showListDialog(mContext, list, R.layout.adapter_dialog_list,
                        (holder, bean, position, dialog) -> {
                    holder.setText(R.id.tv_name,bean.ParamValueName).setOnClickListener(v1 -> {
                        dialog.dismiss();
                        // The picked level goes into the bean, and setView redraws every field
                        // from the bean.
                        mProblemBean.SeverityParam = bean;
                        setView();
                    });
                });
            },e ->{
                closeLoading();
                showErrorMsg(e.getMessage());
            });
        });

        tvRectifyDate.setOnClickListener(v -> {
            if(isReadOnly()){return;}
            // The picker starts from mCalendar's time; the chosen date is stored as a yyyy-MM-dd
            // string.
            new DateTimerPicker().pickDate(mContext, mCalendar, mCalendar.getTime().getTime(), -1L, date -> {
                mProblemBean.ReviseLimit = DataUtils.getDateStrFormat(date.getTime(), "yyyy-MM-dd");
                setView();
            });
        });

        tvResponseUser.setOnClickListener(v -> {
            if(isReadOnly()){return;}
            Intent intent = new Intent(mContext, TaskUserSelect.class);
            // The flag asks the user picker for a single user; its result is read in
            // onActivityResult under RESULT_SELECT_RESPONSE_SUCCESS.
            intent.putExtra("isUserSelect", true);
            startActivityForResult(intent,RESULT_SELECT_RESPONSE_SUCCESS);
        });

        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isReadOnly()){return;}
                // Cleared text is stored as null, so checkParam's isEmpty check treats a cleared
                // field the same as one never filled.
                mProblemBean.CheckPosition = TextUtils.isEmpty(s) ? null : s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etProblem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isReadOnly()){return;}
                mProblemBean.ProblemDescribe = TextUtils.isEmpty(s) ? null : s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etRectifyAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isReadOnly()){return;}
                mProblemBean.ProblemAdvise = TextUtils.isEmpty(s) ? null : s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks run in order and the first failure shows that field's hint as a toast and stops.
     * Position and level are always required, the description only when rule index 2 is '1', the
     * responsible user only when app setting 96 equals 1, and a photo only when rule index 3 is
     * '1'. For example, rule "0011" has '1' at both index 2 and index 3, so the description and a
     * photo are both required.
     */
    private void checkParam(){
        if(TextUtils.isEmpty(mProblemBean.CheckPosition)){
            ToastUtil.show(etAddress.getHint().toString());
            return;
        }
        if(mProblemBean.SeverityParam == null){
            ToastUtil.show(tvLevel.getHint().toString());
            return;
        }

        if(getScheduleRuleByIndex(2).equals("1") && TextUtils.isEmpty(mProblemBean.ProblemDescribe) ){
            ToastUtil.show(etProblem.getHint().toString());
            return;
        }

        // 是否选择责任人依据
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(96) == 1) {
            if(TextUtils.isEmpty(mProblemBean.RectificationUserID)){
                ToastUtil.show(tvResponseUser.getHint().toString());
                return;
            }
        }

        if(getScheduleRuleByIndex(3).equals("1") && takePhoto.getFileList().isEmpty()){
            ToastUtil.show("请选择附件");
            return;
        }

        // The photos are moved into the bean only at save time, and the snapshot is dropped before
        // the bean is serialized into the result.
        mProblemBean.PhotoList.clear();
        mProblemBean.PhotoList.addAll(takePhoto.getFileList());
        mProblemBean.clearSnapshot();

        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION,mPosition);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PROBLEM,mProblemBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        AppManager.getInstance().detachLastActivity();
    }

    private void setView(){
        // Shows CheckMethod, falling back to ItemName when CheckMethod is null or empty.
        tvCheckStandard.setText(Utils.ToSBC(mRecordDetail.CheckMethod == null || mRecordDetail.CheckMethod.isEmpty()
                 ? mRecordDetail.ItemName : mRecordDetail.CheckMethod));

        etAddress.setText(mProblemBean.CheckPosition);
        tvLevel.setText(mProblemBean.SeverityParam == null ? "" : mProblemBean.SeverityParam.ParamValueName);
        etProblem.setText(mProblemBean.ProblemDescribe);
        etRectifyAdvice.setText(mProblemBean.ProblemAdvise);
        tvRectifyDate.setText(mProblemBean.ReviseLimit);
        tvResponseUser.setText(mProblemBean.RectificationUserName);
        tvCheckPosition.setText(mProblemBean.positionName);
        // Photos from the bean are pushed into the widget once and the list is then emptied. Later
        // setView calls, made after each picker returns, therefore add no duplicates.
        if(!mProblemBean.PhotoList.isEmpty()){
            for(String path : mProblemBean.PhotoList){
                takePhoto.addPhoto(path);
            }
            mProblemBean.PhotoList.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker results leave the bean untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case RESULT_SELECT_RESPONSE_SUCCESS:
                    // The user id arrives as an int and is stored as text; a missing extra yields
                    // "0", which is non-empty.
                    mProblemBean.RectificationUserID = data.getIntExtra("UserID",0) + "";
                    mProblemBean.RectificationUserName = data.getStringExtra("UserName");
                    LogUtil.d(mProblemBean.toString());
                    setView();
                    break;
                case RESULT_SELECT_PRECINCT_SUCCESS:
                    // Reads the same "extra_result" key under which
                    // UndertakeCommonlyPositionActivity returns its chosen position.
                    UndertakePrecinctBean bean = (UndertakePrecinctBean) data.getSerializableExtra("extra_result");
                    mProblemBean.positionName = bean.Position;
                    mProblemBean.positionID = bean.ID;
                    LogUtil.d(mProblemBean.toString());
                    setView();
                    break;
            }
        }
    }

    /**
     * 解析并获取保存规则
     * @param index
     * @return
     */
    private String getScheduleRuleByIndex(int index){
        // Returns the single character at index as a string. An out-of-range index, or a null
        // rule, lands in the catch and yields "0", so that requirement counts as off. Example:
        // "0011" at index 3 gives "1", while "00" at index 3 gives "0".
        String rule;
        try {
            rule = "" + mScheduleRule.charAt(index);
        } catch (Exception e) {
            e.printStackTrace();
            rule = "0";
        }
        return rule;
    }

    @Override
    public void onLoadFileGroupInfoSuccess(List<PhotoE> list) {
        LogUtil.d(list.toString());
        for(PhotoE photoE : list){
            String url = MenuUtils.GetImageUrlByID(photoE.ID);
            takePhoto.addPhoto(url);
            LogUtil.d("url = " + url);
        }
    }
}
