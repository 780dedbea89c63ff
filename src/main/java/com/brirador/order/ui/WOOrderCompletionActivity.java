/*
 * Completes a work order: it reads the order, the action and a list of field templates from the
 * launching intent, then shows, labels and marks as required only the fields those templates
 * enable. Editing can be gated by a custom parameter that demands before-processing photos first,
 * and onResume lifts the gate once such photos exist. On submit, checkParam validates required
 * fields in a fixed order and uploads the three photo groups one after another through an RxJava
 * chain. It then hands the resulting group ids and the other inputs to the presenter.
 * onCompleteOrderSuccess, the view callback for a finished submission, reports RESULT_OK to the
 * caller.
 */
package com.brirador.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.WOFlowTemplateBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WOClassifyBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.type.WOSatisfactionScore;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.NumberRuleEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.photo.DefaultTakePhotoListener;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * 描述：完工
 */
public class WOOrderCompletionActivity extends WOBaseActivity implements WOOrderCompletionContract.View {
    /**
     * Receives the final completeOrder call once every photo stage in checkParam has emitted; it
     * is not assigned anywhere in this class.
     */
    @InjectPresenter
    private WOOrderCompletionPresenter mPresenter;

    /**
     * Views whose tag holds a template field name are matched against
     * WOFlowTemplateBean.fieldNameEn in initView and isMandatory, so these tags decide which
     * template entry configures which control.
     */
    CommonTitleView titleView;
    LinearLayout llWrapper;
    TakePhotoLayout takePhotoBefore;
    TakePhotoLayout takePhotoAfter;
    TakePhotoLayout takePhotoConfirm;
    LinearLayout llCompleteInstructions;
    CountEditText etCompleteInstructions;
    XTextView tvReClassify;
    RelativeLayout rlRepairPrice;
    XTextView tvRepairPrice;
    NumberRuleEditText etRepairPrice;
    LinearLayout llSatisfactionScore;
    RadioGroup rgSatisfactionScore;
    TextView tvSubmit;
    XTextView tvResponsibility;
    XTextView tvPhotoBefore;
    LinearLayout llBeforeProcessPhoto;
    XTextView tvPhotoAfter;
    LinearLayout llAfterProcessPhoto;
    XTextView tvPhotoConfirm;
    LinearLayout llConfirmProcessPhoto;

    /**
     * initScore checks no radio button while this holds DEFAULT, since its switch has no case for
     * it; the radio listener replaces it with the chosen level.
     */
    private WOSatisfactionScore mSatisfactionScore = WOSatisfactionScore.DEFAULT;
    /**
     * Mode bits handed to the photo listeners: initView keeps 0b11 when the uploadPicture
     * parameter is 0 and masks it to 0b01 otherwise, and adds 0b100 only for the confirm listener.
     */
    private int model = 0b11;
    /**
     * Group ids set by the upload stages; each stays empty until its photo group uploads, and that
     * value is what completeOrder receives.
     */
    private String mBeforeGroupId = "";
    private String mAfterGroupId = "";
    private String mConfirmGroupId = "";
    private WOFlowTemplateBean mResponsibilityBean;
    /**
     * Request code for the classification picker, matched in onActivityResult.
     */
    private static final int RESULT_SELECT_REPORT_CLASSIFY_SUCCESS = 1011;
    private WOClassifyBean mClassifyBean;
    private WorkOrderBean mOrderBean;
    private List<WOFlowTemplateBean> mTemplateList;
    private WOActionBean mActionBean;
    /**
     * Custom parameter code read in initData to decide whether before-processing photos gate the
     * screen.
     */
    public static final String CUSTOMER_CODE = "isAllowOperationBeforePhotosProcessing";
    /**
     * Custom parameter code read in initView to choose the photo listener mode bits.
     */
    public static final String CODE_VALUE = "uploadPicture";
    /**
     * 0 gates the screen and makes checkParam refuse to submit while the before list is empty; any
     * other value lets the user work without before photos.
     */
    private int isAllowOperation;
    /**
     * Set from the templates in initView but applied only by isOperation(true), so these rows stay
     * hidden while the screen is gated.
     */
    private boolean isPhotoAfterShow;
    private boolean isPhotoConfirmShow;
    /**
     * Subscription of the latest upload chain; each submit overwrites it, and onDestroy disposes
     * it so its observer receives no further events.
     */
    private Disposable mUploadDisposable;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and only ever unlocks the controls once the before list has files;
        // it never locks them again, so checkParam checks the gate once more.
        if (takePhotoBefore.getFileList().size() > 0) {
            isOperation(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // All three extras are needed: mOrderBean is dereferenced just below and mTemplateList is
        // iterated without a null check.
        mTemplateList = (List<WOFlowTemplateBean>) getIntent().getSerializableExtra("extra_template");
        LogUtil.d("--->" + JSONObject.toJSONString(mTemplateList));
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");
        tvReClassify.setText(mOrderBean.serviceTypeName);

        // Trace: a parameter value of 0 gives 0b11 & 0b11 = 0b11; any other value gives 0b11 & 1 =
        // 0b01.
        model = model & (LocalManager.getInstance().getWOCustomParamByCode(CODE_VALUE) == 0 ? 0b11 : 1);
        initTakePhoto(takePhotoBefore);
        // The mode is applied only when the listener is a DefaultTakePhotoListener; any other
        // listener keeps its own behaviour.
        if (takePhotoBefore.getTakePhotoListener() instanceof DefaultTakePhotoListener) {
            ((DefaultTakePhotoListener) takePhotoBefore.getTakePhotoListener()).setModel(model);
        }
        initTakePhoto(takePhotoAfter);
        if (takePhotoAfter.getTakePhotoListener() instanceof DefaultTakePhotoListener) {
            ((DefaultTakePhotoListener) takePhotoAfter.getTakePhotoListener()).setModel(model);
        }
        initTakePhoto(takePhotoConfirm);
        if (takePhotoConfirm.getTakePhotoListener() instanceof DefaultTakePhotoListener) {
            // The OR happens after the before and after listeners already received model, so only
            // the confirm listener sees bit 0b100, giving 0b111 or 0b101.
            model |= 0b100;
            ((DefaultTakePhotoListener) takePhotoConfirm.getTakePhotoListener()).setModel(model);
        }

        // A template entry turns a field on only when fieldKind is 2 and isEnable is 1; otherwise
        // the control keeps whatever visibility it already has.
        for (WOFlowTemplateBean bean : mTemplateList) {//校验维修单价
            if (bean.fieldNameEn.equals(rlRepairPrice.getTag())) {
                if (bean.fieldKind == 2 && bean.isEnable == 1) {
                    rlRepairPrice.setVisibility(View.VISIBLE);
                    tvRepairPrice.setTagText(bean.fieldAlias);
                    etRepairPrice.setHint(bean.defaultValue);
                }
            }

            if (bean.fieldNameEn.equals(llSatisfactionScore.getTag())) {//校验客户满意度
                // The score row also requires the order's serviceAreaId to be 2 and its
                // serviceStyleId to be 1.
                if (bean.fieldKind == 2 && bean.isEnable == 1 && mOrderBean.serviceAreaId == 2 && mOrderBean.serviceStyleId == 1) {
                    llSatisfactionScore.setVisibility(View.VISIBLE);
                }
            }

            if (bean.fieldNameEn.equals(tvResponsibility.getTag())) {
                if (bean.fieldKind == 2 && bean.isEnable == 1) {
                    // Kept for the selection dialog and for the value sent on submit; it stays
                    // null when the field is not enabled, and then the submitted responsibility is
                    // null.
                    mResponsibilityBean = bean;
                    tvResponsibility.setVisibility(View.VISIBLE);
                    tvResponsibility.setTagText(bean.fieldAlias);
                    tvResponsibility.setHint(bean.defaultValue);
                }
            }
            if (bean.fieldNameEn.equals(tvPhotoBefore.getTag())) {
                if (bean.fieldKind == 2 && bean.isEnable == 1) {
                    llBeforeProcessPhoto.setVisibility(View.VISIBLE);
                }
            }
            // The after and confirm rows are not shown here; the flags wait for isOperation so
            // that the gate can still hide them.
            if (bean.fieldNameEn.equals(tvPhotoAfter.getTag())) {
                isPhotoAfterShow = bean.fieldKind == 2 && bean.isEnable == 1;
            }

            if (bean.fieldNameEn.equals(tvPhotoConfirm.getTag())) {
                isPhotoConfirmShow = bean.fieldKind == 2 && bean.isEnable == 1;
            }
        }

        // Relabels each row of llWrapper that is a LinearLayout whose first child is an XTextView:
        // the label text comes from fieldAlias, and a "*" separator marks fields whose isRequired
        // is 1.
        label:
        for (int i = 0; i < llWrapper.getChildCount(); i++) {
            View child = llWrapper.getChildAt(i);
            if (!(child instanceof LinearLayout)) {
                continue;
            }
            child = ((LinearLayout) child).getChildAt(0);
            if (!(child instanceof XTextView)) {
                continue;
            }
            String tag = (String) child.getTag();
            for (WOFlowTemplateBean bean : mTemplateList) {
                if (tag == null || !tag.equals(bean.fieldNameEn)) {
                    continue;
                }
                XTextView tv = (XTextView) child;
                tv.setTagText(bean.fieldAlias);
                if (bean.isRequired == 1) {
                    tv.setTagSeparator("*");
                } else {
                    tv.setTagSeparator("");
                }
                // Moves on to the next row after the first matching template, so a later entry
                // with the same fieldNameEn never changes the label.
                continue label;
            }
        }
    }

    @Override
    protected void initData() {
        // A missing or empty value defaults to 1, so the screen is ungated unless the parameter is
        // set to 0; the value must be a decimal integer string, because parseInt throws otherwise.
        String cm = LocalManager.getInstance().getWOCustomParamByCodeStr(CUSTOMER_CODE);
        if (TextUtils.isEmpty(cm)) {
            isAllowOperation = 1;
        } else {
            isAllowOperation = Integer.parseInt(cm);
        }
        isOperation(isAllowOperation != 0);

    }

    /**
     * When false, shows a prompt toast, hides the after and confirm photo rows and disables the
     * edit controls. When true, shows those rows only if the templates enabled them, binds the
     * score group and enables the same controls. This relies on the flags set by initView's
     * template loop.
     */
    private void isOperation(boolean isTrue) {
        if (!isTrue) {
            ToastUtil.show("需要先添加处理前照片才可进行其他操作");
            llAfterProcessPhoto.setVisibility(View.GONE);
            llConfirmProcessPhoto.setVisibility(View.GONE);
        } else {
            if (isPhotoAfterShow) {
                llAfterProcessPhoto.setVisibility(View.VISIBLE);
            }
            if (isPhotoConfirmShow) {
                llConfirmProcessPhoto.setVisibility(View.VISIBLE);
            }
            // Runs on every unlock, so the listener is reattached each time; check() runs first
            // with the saved score, which restores the selection.
            initScore();
        }
        tvResponsibility.setEnabled(isTrue);
        tvReClassify.setEnabled(isTrue);
        etRepairPrice.setEnabled(isTrue);
        etCompleteInstructions.setEnabled(isTrue);
        tvSubmit.setEnabled(isTrue);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_order_completion;
    }

    /**
     * Routes clicks by view id: reclassification opens a picker for a result, submit runs
     * checkParam, and the responsibility field opens a value dialog.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_re_classify) {
            Intent intent = new Intent(mContext, WOSelectReportClassifyActivity.class);
            intent.putExtra("extra_style_id", mOrderBean.serviceStyleId);
            startActivityForResult(intent, RESULT_SELECT_REPORT_CLASSIFY_SUCCESS);
        } else if (view.getId() == R.id.tv_submit) {
            checkParam();
        } else if (view.getId() == R.id.tv_responsibility) {
            // The dialog returns an index into valueList; the shown text comes from that entry,
            // while the index itself, cast to int, is what submit sends as the responsibility
            // value.
            DialogManager.getInstance().showWOSelectParamDialog(mContext, mResponsibilityBean, position -> {
                mResponsibilityBean.showValue = mResponsibilityBean.valueList.get(position);
                mResponsibilityBean.uploadValue = (int) position;
                tvResponsibility.setText(mResponsibilityBean.showValue);
            });
        }
    }

    private void initScore() {
        switch (mSatisfactionScore) {
            case PERFECT:
                rgSatisfactionScore.check(R.id.rb_perfect);
                break;
            case NICE:
                rgSatisfactionScore.check(R.id.rb_nice);
                break;
            case ORDINARY:
                rgSatisfactionScore.check(R.id.rb_ordinary);
                break;
            case BAD:
                rgSatisfactionScore.check(R.id.rb_bad);
                break;
        }
        // Ids outside the four buttons leave the saved score unchanged.
        rgSatisfactionScore.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_perfect) {
                mSatisfactionScore = WOSatisfactionScore.PERFECT;
            } else if (checkedId == R.id.rb_nice) {
                mSatisfactionScore = WOSatisfactionScore.NICE;
            } else if (checkedId == R.id.rb_ordinary) {
                mSatisfactionScore = WOSatisfactionScore.ORDINARY;
            } else if (checkedId == R.id.rb_bad) {
                mSatisfactionScore = WOSatisfactionScore.BAD;
            }
        });
    }

    /**
     * Returns isRequired == 1 for the first template whose fieldNameEn equals tag; a missing list,
     * a null tag or no match all count as optional.
     */
    private boolean isMandatory(String tag) {
        if (mTemplateList != null) {
            for (WOFlowTemplateBean b : this.mTemplateList) {
                if (b.fieldNameEn.equals(tag)) {
                    return b.isRequired == 1;
                }
            }
        }
        return false;
    }

    /**
     * Validation stops at the first failure and toasts that field's hint or a fixed prompt, in
     * this order: gate, price, responsibility, remark, before, after and confirm photos, then
     * score.
     */
    private void checkParam() {
        // When gated, an empty before list locks the screen again instead of submitting.
        if (takePhotoBefore.getFileList().isEmpty() && isAllowOperation == 0) {
            isOperation(false);
            return;
        }
        float repairPrice = 0;
        float servicePrice;
        String completePrice = etRepairPrice.getText().toString().trim();
        if (isMandatory((String) rlRepairPrice.getTag()) && TextUtils.isEmpty(completePrice)) {
            ToastUtil.show(etRepairPrice.getHint().toString().trim());
            return;
        }
        // Empty input sends 0; input such as "12.5" is trimmed and parsed to 12.5f.
        if (!completePrice.isEmpty()) {
            repairPrice = Float.parseFloat(completePrice);
        }
        servicePrice = repairPrice;
        if (isMandatory((String) tvResponsibility.getTag()) && TextUtils.isEmpty(tvResponsibility.getText().toString().trim())) {
            ToastUtil.show(tvResponsibility.getHint().toString().trim());
            return;
        }
        final String content = etCompleteInstructions.getText().toString().trim();
        if (isMandatory("accomplish_remark") && TextUtils.isEmpty(content)) {
            ToastUtil.show(etCompleteInstructions.getHint().toString().trim());
            return;
        }
        if (isMandatory("accomplish_before_file_groupid") && takePhotoBefore.getFileList().isEmpty()) {
            ToastUtil.show("请上传处理前照片");
            return;
        }
        if (isMandatory("accomplish_after_file_groupid") && takePhotoAfter.getFileList().isEmpty()) {
            ToastUtil.show("请上传处理后照片");
            return;
        }
        if (isMandatory("accomplish_sign_file_groupid") && takePhotoConfirm.getFileList().isEmpty()) {
            ToastUtil.show("请上传客户确认照片");
            return;
        }
        // A score of -1 means no rating was chosen. The rating is only required when its row is shown.
        if (llSatisfactionScore.getVisibility() == View.VISIBLE && isMandatory((String) llSatisfactionScore.getTag()) && mSatisfactionScore.score == -1) {
            ToastUtil.show("请进行客户满意度评价");
            return;
        }

        // The three uploads run strictly in sequence: each stage emits true at once when its list
        // is empty, otherwise it uploads and stores the groupId before emitting. A failure in any
        // stage goes to onError, so later stages and completeOrder do not run.
        final String url = ApplicationHelper.getWOUploadUrl();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (takePhotoBefore.getFileList().isEmpty()) {
                    emitter.onNext(true);
                } else {
                    showLoading("上传处理前附件...");
                    UploadManager.getInstance().setFormMulti(true).upload(url, takePhotoBefore.getFileList(), new UploadObserver<FileResultBean>() {
                        @Override
                        public void onProgress(long totalBytes, long remainingBytes, int writeFileTaskId, int writeFileTaskTotalCount, boolean current) {

                        }

                        @Override
                        public void onSuccess(List<FileResultBean> beans) {
                            // Only the first returned bean's groupId is kept for the whole group.
                            mBeforeGroupId = beans.get(0).groupId;
                            emitter.onNext(true);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            emitter.onError(new Throwable("上传处理前附件失败 " + e.getMessage()));
                        }

                    });
                }
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        if (takePhotoAfter.getFileList().isEmpty()) {
                            emitter.onNext(true);
                        } else {
                            showLoading("上传处理后附件...");
                            UploadManager.getInstance().setFormMulti(true).upload(url, takePhotoAfter.getFileList(), new UploadObserver<FileResultBean>() {

                                @Override
                                public void onProgress(long totalBytes, long remainingBytes, int writeFileTaskId, int writeFileTaskTotalCount, boolean current) {

                                }

                                @Override
                                public void onSuccess(List<FileResultBean> beans) {
                                    mAfterGroupId = beans.get(0).groupId;
                                    emitter.onNext(true);
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    emitter.onError(new Throwable("上传处理后附件失败 " + e.getMessage()));
                                }

                            });

                        }

                    }
                });
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        if (takePhotoConfirm.getFileList().isEmpty()) {
                            emitter.onNext(true);
                        } else {
                            showLoading("上传客户确认附件...");
                            UploadManager.getInstance().setFormMulti(true).upload(url, takePhotoConfirm.getFileList(), new UploadObserver<FileResultBean>() {
                                @Override
                                public void onSuccess(List<FileResultBean> beans) {
                                    mConfirmGroupId = beans.get(0).groupId;
                                    emitter.onNext(true);
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    emitter.onError(new Throwable("上传客户确认附件失败 " + e.getMessage()));
                                }

                                @Override
                                public void onProgress(long totalBytes, long remainingBytes, int writeFileTaskId, int writeFileTaskTotalCount, boolean current) {

                                }
                            });
                        }
                    }
                });
            }
        }).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
                mUploadDisposable = d;
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Reached once the confirm stage emits. The classification falls back to the
                // order's serviceTypeId unless one was picked, and a score of -1 is sent as null.
                showLoading();
                mPresenter.completeOrder(mOrderBean.id, mActionBean.id, mActionBean.getActionNameEn(), mClassifyBean == null ? mOrderBean.serviceTypeId : mClassifyBean.id,
                        mBeforeGroupId, mAfterGroupId, mConfirmGroupId, content, servicePrice, mSatisfactionScore.score == -1 ? null : Integer.valueOf(mSatisfactionScore.score),
                        mResponsibilityBean != null ? Long.valueOf(mResponsibilityBean.uploadValue) : null);
            }

            @Override
            public void onError(Throwable e) {
                // Stage failures arrive here with a message that names the stage followed by the
                // underlying error message.
                closeLoading();
                showErrorMsg(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the classification request is used; its id then replaces
        // serviceTypeId in the submission, and its ancestorName is shown.
        if (Activity.RESULT_OK == resultCode && requestCode == RESULT_SELECT_REPORT_CLASSIFY_SUCCESS) {
            mClassifyBean = (WOClassifyBean) data.getSerializableExtra("extra_result");
            tvReClassify.setText(mClassifyBean.ancestorName);
        }
    }

    @Override
    public void onCompleteOrderSuccess() {
        // Sets RESULT_OK for the launching screen before AppManager detaches the last activity.
        setResult(Activity.RESULT_OK);
        ToastUtil.show("操作成功");
        AppManager.getInstance().detachLastActivity();
    }
}
