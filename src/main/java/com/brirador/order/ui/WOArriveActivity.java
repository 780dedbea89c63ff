/*
 * The arrive screen reads the order and action from the intent and titles itself with the action
 * name. On submit it uploads any photos, then asks the presenter to mark the order arrived with
 * the remark and the upload's group id. uploadPhotos and submit are protected, so subclasses such
 * as WOBackOrderActivity reuse the same upload-then-request path with another call. The upload's
 * disposable is kept so onDestroy can stop it. After success the presenter calls onOperateSuccess,
 * which shows a toast, sets RESULT_OK and closes the screen.
 */
package com.brirador.order.ui;

import android.text.TextUtils;
import android.view.View;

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
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 到场: 备注和照片可选, 照片先上传再提交
 */
public class WOArriveActivity extends WOBaseActivity implements WOOrderOperateContract.View {

    CommonTitleView titleView;
    CountEditText etArriveRemark;
    TakePhotoLayout takePhoto;

    protected WorkOrderBean mOrderBean;
    protected WOActionBean mActionBean;
    /**
     * Taken from onSubscribe; only the most recent upload is held.
     */
    private Disposable mUploadDisposable;

    @InjectPresenter
    protected WOOrderOperatePresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_arrive;
    }

    @Override
    protected void initView() {
        // Both extras are required: mActionBean is dereferenced on the next lines.
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");
        titleView.setTitle(mActionBean.actionName);
        initTakePhoto(takePhoto);
    }

    @Override
    protected void initData() {

    }

    /**
     * The clicked view is not checked here, so every click routed to this method submits;
     * WOBackOrderActivity overrides it to branch on the id.
     */
    public void onViewClicked(View view) {
        // The remark is read before the upload starts, so edits made during the upload are not
        // sent.
        String remark = etArriveRemark.getText().toString().trim();
        uploadPhotos(takePhoto, groupId -> submit(remark, groupId));
    }

    /**
     * Runs only after the photo step succeeds; groupId is null when no photos were attached.
     */
    protected void submit(String remark, String groupId) {
        mPresenter.arriveOrder(mOrderBean.id, remark, groupId);
    }

    /**
     * Uploads the photos, if any, then calls next with the group id, or with null when there were
     * none. An upload failure is shown and next is not called.
     */
    protected void uploadPhotos(TakePhotoLayout photoLayout, OnUploaded next) {
        // No scheduler is set, so this body runs at subscribe time on the calling thread; the
        // upload callbacks emit later.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            if (photoLayout.getFileList().isEmpty()) {
                // The empty string marks "no photos" and is turned into null in onNext.
                emitter.onNext("");
            } else {
                // The upload-specific loading text is shown only when there is something to
                // upload.
                showLoading("上传附件");
                UploadManager.getInstance().setFormMulti(true)
                        .upload(ApplicationHelper.getWOUploadUrl(), photoLayout.getFileList(), new UploadObserver<FileResultBean>() {
                            @Override
                            public void onProgress(long currentBytes, long contentLength, int index, int total, boolean done) {
                            }

                            @Override
                            public void onSuccess(List<FileResultBean> result) {
                                // Only the first result's groupId is passed on; setFormMulti(true)
                                // sends the files in one request.
                                emitter.onNext(result.get(0).groupId);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // The message gets a prefix here and is shown by onError below.
                                emitter.onError(new Throwable("上传附件失败 " + e.getMessage()));
                            }
                        });
            }
        }).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                mUploadDisposable = d;
            }

            @Override
            public void onNext(String groupId) {
                // Loading is shown again for the request that next starts.
                showLoading();
                // TextUtils.isEmpty maps both "" and a null group id to null.
                next.onUploaded(TextUtils.isEmpty(groupId) ? null : groupId);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the loading indicator closes, the message is shown, and next is not
                // called.
                closeLoading();
                showErrorMsg(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    protected interface OnUploaded {
        void onUploaded(String groupId);
    }

    @Override
    public void onOperateSuccess() {
        // The title holds the action name set in initView, so the toast reads that name followed
        // by the success word.
        ToastUtil.show(titleView.getTitle() + "成功");
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the emitter from delivering a late upload result to the destroyed
        // screen; the field is null if no upload was started.
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }
}
