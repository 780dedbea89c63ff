/*
 * Collects a reject remark, an optional step chosen on a separate selection screen, and attached
 * photos, then asks the presenter to reject the work order. The order and action arrive as
 * Serializable intent extras in initView. Tapping the step field starts SelectTypeActivity for a
 * result, and onActivityResult stores the chosen TypeWrapperBean in mStep. Submitting checks the
 * remark, uploads any photos, and passes the upload's group id to rejectOrder along with the
 * remark, step and action. onRejectOrderSuccess then sets RESULT_OK and detaches the last activity
 * through AppManager.
 */
package com.brirador.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.bean.TypeWrapperBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.delegate.ui.SelectTypeActivity;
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

public class WOOrderRejectActivity extends WOBaseActivity implements WOOrderRejectContract.View {
    /**
     * Request code sent to SelectTypeActivity and checked again in onActivityResult, so both
     * places must use this same value.
     */
    private static final int RESULT_SELECT_BACK_STEP_SUCCESS = 1011;

    /**
     * These package-private view fields are not assigned in this class.
     * WOOrderRejectActivity_ViewBinding fills them from the layout and clears them on unbind.
     */
    CommonTitleView titleView;
    XTextView tvStep;
    CountEditText etRejectContent;
    TakePhotoLayout takePhoto;

    @InjectPresenter
    private WOOrderRejectPresenter mPresenter;
    /**
     * Stays null until a step is picked, in which case rejectOrder receives step id 0.
     */
    private TypeWrapperBean mStep;
    private WorkOrderBean mOrderBean;
    private WOActionBean mActionBean;

    @Override
    protected void initView() {
        // Both beans are read by id when a step is selected and when the form is submitted, so
        // whoever starts this screen must supply these two extras.
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");
        // The file list of takePhoto is what checkParam later reads and uploads.
        initTakePhoto(takePhoto);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_order_reject;
    }

    /**
     * Shared click handler for the step field and the submit button, wired by the view binding.
     * Any other id does nothing.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_step) {
            // The order id is passed to the selection screen as a string, and
            // RESULT_SELECT_BACK_STEP_SUCCESS ties its result back to onActivityResult.
            SelectTypeActivity.startSelectType(this, String.valueOf(mOrderBean.id), "选择驳回步骤", RESULT_SELECT_BACK_STEP_SUCCESS);
        } else if (id == R.id.tv_submit) {
            checkParam();
        }
    }

    private void checkParam() {
        final String remark = etRejectContent.getText().toString().toString();
        // An empty remark stops submission with a toast before any upload starts.
        if (TextUtils.isEmpty(remark)) {
            ToastUtil.show("请输入驳回说明");
            return;
        }

        // Wraps the optional upload in an Observable so that both paths, with and without photos,
        // end in the same onNext that calls the presenter. No scheduler is set, so subscribe runs
        // on the calling thread and the upload callbacks emit later from wherever UploadManager
        // invokes them.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                if (takePhoto.getFileList().isEmpty()) {
                    // With no photos the upload is skipped and an empty group id goes straight to
                    // onNext.
                    emitter.onNext("");
                } else {
                    showLoading("上传附件...");
                    String uploadServer = ApplicationHelper.getWOUploadUrl();
                    UploadManager
                            .getInstance()
                            .setFormMulti(true)
                            .upload(uploadServer, takePhoto.getFileList(), new UploadObserver<FileResultBean>() {
                                @Override
                                public void onProgress(long current, long total, int index, int sum, boolean completed) {

                                }

                                @Override
                                public void onSuccess(List<FileResultBean> list) {
                                    // Only the first result's groupId is forwarded, so the result
                                    // list must hold at least one element.
                                    emitter.onNext(list.get(0).groupId);
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    // Wraps the failure so that onError shows the upload-failure
                                    // text followed by the cause's message.
                                    emitter.onError(new Throwable("上传附件失败 " + e.getMessage()));
                                }
                            });
                }
            }
        }).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String groupId) {
                // Shows loading again, with no text, for the reject request. The presenter's
                // callback closes it.
                showLoading();
                mPresenter.rejectOrder(mOrderBean.id, mActionBean.id,
                        mStep == null ? 0 : mStep.id, mActionBean.getActionNameEn(), groupId, remark);
            }

            @Override
            public void onError(Throwable e) {
                // Only upload failures reach this method. Errors from the reject call are reported
                // through the presenter instead.
                closeLoading();
                showErrorMsg(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onRejectOrderSuccess() {
        // setResult is called before detachLastActivity, so the result is in place before this
        // activity is detached.
        setResult(Activity.RESULT_OK);
        ToastUtil.show("操作成功");
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_SELECT_BACK_STEP_SUCCESS && resultCode == Activity.RESULT_OK) {
            // Only a successful result for the step request is read. The step's name is shown in
            // tvStep, and its id is later sent as stepId.
            mStep = (TypeWrapperBean) data.getSerializableExtra("extra_result");
            tvStep.setText(mStep.name);
        }
    }
}
