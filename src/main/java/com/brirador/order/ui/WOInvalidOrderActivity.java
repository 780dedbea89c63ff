/*
 * Screen for voiding a work order: the user picks a reason from a dictionary list, enters text,
 * optionally attaches photos and submits. The order and the chosen action arrive as intent extras.
 * The action's English name decides both whether the photo section is shown and which presenter
 * call is made. Submission checks the reason and text, uploads any photos to get a file group id,
 * then calls the presenter, whose success callback returns RESULT_OK to the opening screen.
 */
package com.brirador.order.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.bean.DictionaryItemBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.delegate.ui.SelectDictionaryActivity;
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

import java.util.List;

/**
 * 功能描述：工单 作废工单 页面
 */

public class WOInvalidOrderActivity extends WOBaseActivity implements WOInvalidOrderContract.View {

    /**
     * Request code used when opening the reason picker and matched again in onActivityResult.
     */
    private static final int RESULT_SELECT_INVALID_REASON_SUCCESS = 1011;

    private WorkOrderBean mOrderBean;
    private WOActionBean mActionBean;
    /**
     * Held so onDestroy can dispose the upload chain; after disposal, emissions from a late upload
     * callback are ignored.
     */
    private Disposable mUploadDisposable;

    @InjectPresenter
    private WOInvalidOrderPresenter mPresenter;

    /**
     * Not private, because the binding class assigns these views directly.
     */
    CommonTitleView titleView;
    XTextView tvInvalidReason;//作废原因
    CountEditText etInvalidContent;//作废内容
    TakePhotoLayout takePhoto;
    LinearLayout llTakePhoto;

    /**
     * Null until a reason comes back from the picker; submission refuses to proceed while it is
     * null.
     */
    private DictionaryItemBean mInvalidReason;

    @Override
    protected void initView() {
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");
        initTakePhoto(takePhoto);

        // The assign-approve voiding action sends no attachment, so the photo area is hidden for
        // it.
        if ("assignapproveinvalid".equals(mActionBean.getActionNameEn())) {
            llTakePhoto.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_invalid_order;
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_invalid_reason) {
            // Opens the dictionary picker on the "cancelReason" category, with the title shown to
            // the user.
            SelectDictionaryActivity.startSelectDictionary(this, "cancelReason", "选择作废原因", RESULT_SELECT_INVALID_REASON_SUCCESS);
        } else if (id == R.id.tv_submit) {//提交
            checkParam();
        }
    }

    private void checkParam() {
        if (mInvalidReason == null) {
            ToastUtil.show("请选择作废原因");
            return;
        }
        final String content = etInvalidContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // The input's hint doubles as the prompt shown when the text is empty.
            ToastUtil.show(etInvalidContent.getHint().toString().trim());
            return;
        }

        // No scheduler is applied, so subscribe runs on the calling thread; without photos, onNext
        // fires at once with an empty group id.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                if (takePhoto.getFileList().isEmpty()) {
                    emitter.onNext("");
                } else {
                    showLoading("上传附件");
                    //上传拍照附件，取返回的文件组id
                    UploadManager.getInstance()
                            .setFormMulti(true)
                            .upload(ApplicationHelper.getWOUploadUrl(), takePhoto.getFileList(), new UploadObserver<FileResultBean>() {
                                @Override
                                public void onProgress(long current, long total, int fileID, int fileCount, boolean done) {}

                                @Override
                                public void onSuccess(List<FileResultBean> files) {
                                    // Only the group id of the first returned file result is used
                                    // for the whole attachment set.
                                    emitter.onNext(files.get(0).groupId);
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    emitter.onError(e);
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
            public void onNext(String groupId) {
                // Loading is shown again because the presenter closes it when its request
                // finishes.
                showLoading();
                if ("assignapproveinvalid".equals(mActionBean.getActionNameEn())) {
                    // The assign-approve path sends type "3", the text as cause and the reason's
                    // item code as a string; the group id is not used here.
                    mPresenter.assignApprove(mOrderBean.id, "3", content, String.valueOf(mInvalidReason.dictionaryitemItemcode));
                } else {
                    // Other actions pass their own English name and the numeric item code; an
                    // empty group id becomes null, so no attachment is sent.
                    mPresenter.invalidOrder(mActionBean.getActionNameEn(), mOrderBean.id, mInvalidReason.dictionaryitemItemcode, content, TextUtils.isEmpty(groupId) ? null : groupId);
                }
            }

            @Override
            public void onError(Throwable e) {
                //上传失败,关闭loading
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
        // Results with other request codes or from a cancelled pick are ignored, leaving any
        // earlier reason in place.
        if (requestCode == RESULT_SELECT_INVALID_REASON_SUCCESS && resultCode == RESULT_OK) {
            mInvalidReason = (DictionaryItemBean) data.getSerializableExtra("extra_result");
            tvInvalidReason.setText(mInvalidReason.dictionaryitemItemname);
        }
    }

    @Override
    public void onInvalidOrderSuccess() {
        ToastUtil.show("作废成功");
        // RESULT_OK tells the opening screen the order was voided before this screen is detached.
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void onDestroy() {
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }
}
