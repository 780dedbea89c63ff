/*
 * Records a follow-up on a work order. The screen reads the order from the launching intent and
 * shows the current user and time. The user picks a follow-up type from a dictionary screen, types
 * a reason and may attach photos. Submitting validates the type and reason, uploads any photos to
 * obtain a file group id, then asks the presenter to save the follow-up. On success it sets
 * RESULT_OK for the caller and leaves through AppManager, and onDestroy disposes the upload
 * subscription.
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
import com.brirador.delegate.globle.LocalManager;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WOOrderFollowUpActivity extends WOBaseActivity implements WOOrderFollowUpContract.View {

    /**
     * These view fields are package-visible so the view binding class can assign them; its
     * unbind() sets them back to null.
     */
    CommonTitleView titleView;
    XTextView tvFollowUpType;
    XTextView tvFollowUpUser;
    XTextView tvFollowUpTime;
    CountEditText etFollowUpTypeReason;
    LinearLayout llFollowUpTypeReason;
    TakePhotoLayout takePhoto;
    private Disposable mUploadDisposable;

    @InjectPresenter
    private WOOrderFollowUpPresenter mPresenter;

    /**
     * Passed as the request code when opening the dictionary picker and matched again in
     * onActivityResult.
     */
    private static final int RESULT_SELECT_FOLLOW_UP_TYPE_SUCCESS = 10001;
    private WorkOrderBean mOrderBean;
    private DictionaryItemBean mFollowUpType;
    private WOActionBean mActionBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_follow_up;
    }

    @Override
    protected void initView() {
        // The launching intent must carry the order under "extra_work_order", since its id is sent
        // on submit.
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");

        tvFollowUpUser.setText(LocalManager.getInstance().getWoUserName());
        // Display only; the time shown here is not sent with the follow-up.
        tvFollowUpTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        initTakePhoto(takePhoto);
    }

    @Override
    protected void initData() {
    }

    /**
     * Receives clicks for the type picker and submit views from the view binding; any other id is
     * ignored.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_follow_up_type) {
            // Opens the picker for the "commentType" dictionary; the chosen item comes back
            // through onActivityResult.
            SelectDictionaryActivity.startSelectDictionary(this, "commentType", "选择跟进类型",
                    RESULT_SELECT_FOLLOW_UP_TYPE_SUCCESS);

        } else if (id == R.id.tv_submit) {
            checkParam();

        }
    }

    /**
     * Checks run in the order type, then reason, and each failure shows a toast and stops before
     * any upload starts.
     */
    private void checkParam() {
        if (mFollowUpType == null) {
            ToastUtil.show("请选择跟进类型");
            return;
        }

        final String content = etFollowUpTypeReason.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // The hint doubles as the error text, so the toast changes with the layout's hint.
            ToastUtil.show(etFollowUpTypeReason.getHint().toString().trim());
            return;
        }

        // No scheduler is set, so subscribe runs at once on the calling thread, and the chain
        // waits on the upload callback for its one value.
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        // *******************上传附件**********************
                        if (takePhoto.getFileList().isEmpty()) {
                            // An empty string stands for no attachments and is turned into null
                            // before the presenter call.
                            emitter.onNext("");

                        } else {
                            showLoading("上传附件");
                            UploadManager.getInstance().setFormMulti(true).upload(ApplicationHelper.getWOUploadUrl(), takePhoto.getFileList(), new UploadObserver<FileResultBean>() {
                                @Override
                                public void onSuccess(List<FileResultBean> result) {
                                    // Only the first result's groupId is sent, as one id for the
                                    // whole upload.
                                    emitter.onNext(result.get(0).groupId);
                                }

                                @Override
                                public void onProgress(long progress, long total, int index, int size, boolean isSuccess) {
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    // Upload failure ends the chain in onError, which closes the
                                    // loading indicator and shows the message.
                                    emitter.onError(e);
                                }
                            });
                        }
                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String groupId) {
                        // *******************提交跟进**********************
                        showLoading();
                        // Example: with no photos groupId is "", so null is passed as the file
                        // group.
                        mPresenter.followUpOrder(mOrderBean.id, mFollowUpType.dictionaryitemItemcode, content,
                                TextUtils.isEmpty(groupId) ? null : groupId);
                    }
                    @Override
                    public void onComplete() { }
                    @Override
                    public void onError(Throwable e) {
                        closeLoading();
                        showErrorMsg(e.getMessage());
                    }
                    @Override
                    public void onSubscribe(Disposable d) { mUploadDisposable = d; }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous selection in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_SELECT_FOLLOW_UP_TYPE_SUCCESS:
                    mFollowUpType = (DictionaryItemBean) data.getSerializableExtra("extra_result");
                    tvFollowUpType.setText(mFollowUpType.dictionaryitemItemname);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 跟进成功
     */
    @Override
    public void onFollowUpSuccess() {
        ToastUtil.show("跟进成功");

        // The result is set before the activity is detached, so the caller sees RESULT_OK.
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void onDestroy() {
        // Null when submit never got past validation.
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }
}
