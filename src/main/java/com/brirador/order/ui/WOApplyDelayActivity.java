/*
 * Screen for requesting a delay on a work order, with a day count, a reason and optional photo
 * attachments. Submitting validates both text fields, then runs an Observable that either emits an
 * empty group id at once or uploads the photos and emits the group id of the first upload result.
 * Each emitted value is passed to the presenter's applyDelayOrder. The presenter reports back
 * through onDelaySuccess or an error message, and onDestroy disposes the upload subscription.
 */
package com.brirador.order.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class WOApplyDelayActivity extends WOBaseActivity implements WOApplyDelayContract.View {

    CountEditText etDelayDay;
    CountEditText etApplyDelayReason;
    TakePhotoLayout takePhoto;
    CommonTitleView titleView;

    private WorkOrderBean mOrderBean;
    private WOActionBean mActionBean;
    private Disposable mUploadDisposable;

    @InjectPresenter
    private WOApplyDelayPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_apply_delay;
    }

    @Override
    protected void initView() {
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");

        // Sets up the photo picker; its file list is read again when the form is submitted.
        initTakePhoto(takePhoto);
    }

    @Override
    protected void initData() {

    }

    /**
     * Wired to the submit button by the view binding.
     */
    public void onViewClicked() {
        checkParam();
    }

    private void checkParam() {
        String dayStr = etDelayDay.getText().toString().trim();
        if (TextUtils.isEmpty(dayStr)) {
            ToastUtil.show("请输入延迟天数");
            return;
        }
        int delayDays = Integer.parseInt(dayStr);

        String remark = etApplyDelayReason.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            // The reason field's hint text doubles as the toast shown when the reason is missing.
            ToastUtil.show(etApplyDelayReason.getHint().toString().trim());
            return;
        }

        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // With no photos there is nothing to upload, and the empty string tells onNext to send
            // no group id.
            if (takePhoto.getFileList().isEmpty()) {
                emitter.onNext("");
            } else {
                showLoading("上传附件");
                UploadManager.getInstance().setFormMulti(true)
                        .upload(ApplicationHelper.getWOUploadUrl(),
                                takePhoto.getFileList(), new UploadObserver<FileResultBean>() {
                                    @Override
                                    public void onProgress(long currentBytes, long contentLength, int index, int total, boolean done) {

                                    }

                                    @Override
                                    public void onSuccess(List<FileResultBean> data) {
                                        // Only the groupId of the first upload result is
                                        // forwarded, so all attachments are expected under one
                                        // group.
                                        emitter.onNext(data.get(0).groupId);
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                        // The upload error is passed on as a new Throwable
                                        // carrying only its message. onError then closes loading
                                        // and shows that message.
                                        emitter.onError(new Throwable(e.getMessage()));
                                    }
                                });
            }
        }).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can dispose it and stop delivery to a destroyed screen.
                mUploadDisposable = d;
            }

            @Override
            public void onNext(String imgGroupId) {
                // Replaces the "上传附件" loading text. The presenter closes loading when the request
                // ends either way.
                showLoading();
                // An empty group id is sent as null. isEstateLegacy is always 0 from this screen.
                mPresenter.applyDelayOrder(mOrderBean.id, remark, delayDays, TextUtils.isEmpty(imgGroupId)? null: imgGroupId, 0);
            }

            @Override
            public void onError(Throwable e) {
                closeLoading();
                showErrorMsg(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDelaySuccess() {
        // The toast text is the current title plus "成功", so it follows whatever title the layout
        // gives.
        ToastUtil.show(titleView.getTitle() + "成功");
        setResult(Activity.RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void onDestroy() {
        // Null when no submit has run yet.
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }
}
