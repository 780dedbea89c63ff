/*
 * Lets the user choose copy recipients for a work order, enter a remark and attach optional
 * photos, then submits the copy-send through mPresenter. initView reads the order and action beans
 * from intent extras. The recipient field opens WOSelectDealUserActivity for a result, and
 * onActivityResult stores the returned users and shows their names. Submitting validates the
 * input, uploads any photos, and passes the resulting group id (or null) to copySendOrder. When
 * the presenter reports success, onCopySendSuccess sets RESULT_OK and calls AppManager's
 * detachLastActivity.
 */
package com.brirador.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.bean.UserBean;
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
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WOCopySendActivity extends WOBaseActivity implements WOCopySendContract.View {

    /**
     * The same request code is used to start the selection screen and to match its reply in
     * onActivityResult, so both places must agree on it.
     */
    private static final int RESULT_SELECT_TRANSFER_SUCCESS = 1001; // 抄送执行人
    /**
     * These four views are package-private so WOCopySendActivity_ViewBinding can assign them; they
     * are null again after unbind.
     */
    CommonTitleView titleView;
    XTextView tvSendToUser;
    CountEditText etCopySendRemark;
    TakePhotoLayout takePhoto;
    private WOActionBean mActionBean;
    private WorkOrderBean mOrderBean;
    /**
     * Holds the selected recipients; each selection result replaces its whole contents, and
     * checkParam refuses to submit while it is empty.
     */
    private List<UserBean> mCopyUserList = new ArrayList<>();
    /**
     * Kept so onDestroy can dispose a submission that is still waiting on the upload callback.
     */
    private Disposable mUploadDisposable;

    @InjectPresenter
    private WOCopySendPresenter mPresenter;

    @Override
    protected void initView() {
        // Both extras are required: onViewClicked and checkParam dereference these beans without
        // null checks.
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");

        // 初始化拍照组件
        initTakePhoto(takePhoto);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_copy_send;
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_send_to_user) {// 抄送给
            WOSelectDealUserActivity.startWoSelectDealUser(WOCopySendActivity.this, mOrderBean.id,
                    mActionBean.id, false, mOrderBean.organizationId, RESULT_SELECT_TRANSFER_SUCCESS);
        } else if (id == R.id.tv_submit) {// 提交
            checkParam();
        }
    }

    private void checkParam() {
        if (mCopyUserList.isEmpty()) {
            ToastUtil.show("请选择被抄送人");
            return;
        }

        // Trimming means a whitespace-only remark counts as empty, and the field's own hint is
        // reused as the toast text.
        final String remark = etCopySendRemark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtil.show(etCopySendRemark.getHint().toString().trim());
            return;
        }

        // With no scheduler set, subscribe runs at once on the calling thread; an empty string
        // stands for "no attachments", and onComplete is never emitted.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                if (takePhoto.getFileList().isEmpty()) {
                    emitter.onNext("");
                } else {
                    // The loading indicator is shown only on the upload path; the no-photo path
                    // goes straight to onNext.
                    showLoading("上传附件");
                    UploadManager.getInstance().setFormMulti(true)
                            .upload(ApplicationHelper.getWOUploadUrl(), takePhoto.getFileList(), new UploadObserver<FileResultBean>() {
                                @Override
                                public void onProgress(long totalCount, long current, int writeNum, int totalNum,
                                                       boolean isComplete) {
                                }

                                @Override
                                public void onSuccess(List<FileResultBean> params) {
                                    // Only the groupId of the first upload result is forwarded.
                                    emitter.onNext(params.get(0).groupId);
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    // Wrapping keeps just the message, which onError then hands to
                                    // showErrorMsg.
                                    emitter.onError(new Throwable(error.getMessage()));
                                }
                            });
                }
            }
        }).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                mUploadDisposable = d;
            }

            @Override
            public void onNext(String photoGroupId) {
                // A second, untitled loading indicator covers the copy-send request itself.
                showLoading();
                // The empty-string sentinel becomes null, so the request carries no attachment
                // group when no photos were chosen.
                mPresenter.copySendOrder(mActionBean.getActionNameEn(), mOrderBean.id, remark, TextUtils.isEmpty(photoGroupId) ? null : photoGroupId, mCopyUserList);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_SELECT_TRANSFER_SUCCESS: {
                    // The selection screen returns its users under "extra_result" as a
                    // serializable list.
                    List<UserBean> mDealList = (List<UserBean>) data.getSerializableExtra("extra_result");

                    mCopyUserList.clear();
                    mCopyUserList.addAll(mDealList);

                    // Builds a comma-separated label, e.g. users A and B give "A, B, ", and
                    // deleting the last two characters leaves "A, B"; an empty list skips the trim
                    // and clears the label.
                    StringBuffer buffer = new StringBuffer();
                    for (UserBean userBean : mDealList) {
                        buffer.append(userBean.userName).append(", ");
                    }

                    if (buffer.length() > 0) {
                        buffer.delete(buffer.length() - 2, buffer.length());
                    }

                    tvSendToUser.setText(buffer.toString());
                    break;
                }
            }
        }
    }

    @Override
    public void onCopySendSuccess() {
        ToastUtil.show("抄送成功");

        setResult(Activity.RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending upload result from reaching onNext after the activity is gone.
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }
}
