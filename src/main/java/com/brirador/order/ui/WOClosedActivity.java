/*
 * Lets the user force-close a work order by choosing a close category from a dictionary screen,
 * typing a reason, optionally attaching photos and marking whether legacy-project factors caused
 * it. On submit, checkParam validates the inputs. It then builds an RxJava Observable that uploads
 * any photos and emits the upload group id, or an empty string when there are none. The observer
 * passes the order id, the combined reason, that id, the legacy type and the category code to the
 * presenter. The presenter answers through onClosedSuccess, which sets RESULT_OK. The intent must
 * carry "extra_work_order", and WOClosedActivity_ViewBinding fills the view fields.
 */
package com.brirador.order.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.bean.DictionaryItemBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.type.WOLegacyType;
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

public class WOClosedActivity extends WOBaseActivity implements WOClosedContract.View {

    /**
     * Request code for the dictionary picker; onActivityResult matches it to read back the chosen
     * category.
     */
    private static final int RESULT_SELECT_CLOSE_REASON_SUCCESS = 100;

    /**
     * These view fields are package-private so WOClosedActivity_ViewBinding can assign them; they
     * are null after unbind.
     */
    CommonTitleView titleView;

    CountEditText etCloseReason;

    TakePhotoLayout takePhoto;

    RadioGroup rgLegacy;

    XTextView tvCloseReason;

    /**
     * Only its id is used, as the order to close.
     */
    private WorkOrderBean mOrderBean;
    private WOActionBean mActionBean;
    /**
     * Kept so onDestroy can dispose the upload subscription.
     */
    private Disposable mUploadDisposable;

    @InjectPresenter
    private WOClosedPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_closed;
    }

    @Override
    protected void initView() {
        this.mOrderBean = (WorkOrderBean) getIntent()
                .getSerializableExtra("extra_work_order");

        this.mActionBean = (WOActionBean) getIntent()
                .getSerializableExtra("extra_action");

        this.initTakePhoto(takePhoto);

        // Runs after the bindings are in place, since it checks and listens on rgLegacy.
        initLegacyType();
    }

    @Override
    protected void initData() {

    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // Opens the picker with dictionary key "closeReason" and request code 100; the pick
        // returns through onActivityResult.
        if (id == R.id.tv_close_reason) {//关闭原因

            SelectDictionaryActivity.startSelectDictionary(this,
                    "closeReason", "选择强关分类", RESULT_SELECT_CLOSE_REASON_SUCCESS);

        } else if (id == R.id.tv_submit) {
            checkParam();
        }
    }

    private void checkParam() {
        // This text is set only by onActivityResult, so an empty value means no category has been
        // picked yet.
        String closeReason = tvCloseReason.getText().toString().trim();
        if (TextUtils.isEmpty(closeReason)) {
            ToastUtil.show("请选择强关分类");
            return;
        }

        String trim = etCloseReason.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            // Uses the field's own hint as the toast, so the prompt matches what the empty input
            // shows.
            ToastUtil.show(etCloseReason.getHint().toString().trim());
            return;
        }

        // Example: category "A" and text "leak" are sent as "A,leak".
        final String reason = closeReason + "," + trim;

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                // With no photos it emits an empty string at once and skips the upload.
                if (takePhoto.getFileList().isEmpty()) {
                    emitter.onNext("");
                } else {
                    showLoading("上传附件");

                    UploadManager.getInstance()
                            .setFormMulti(true)
                            .upload(ApplicationHelper.getWOUploadUrl(), takePhoto.getFileList(), new UploadObserver<FileResultBean>() {
                                @Override
                                public void onSuccess(List<FileResultBean> result) {
                                    // Only the first result's groupId is forwarded to the close
                                    // request.
                                    emitter.onNext(result.get(0).groupId);
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // Rewraps the failure so onError shows its message.
                                    emitter.onError(new Throwable(t.getMessage()));
                                }

                                @Override
                                public void onProgress(long bytesWritten, long contentLength,
                                                       int index, int total, boolean isDone) {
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
                // The loading state stays up during the close request; the presenter closes it on
                // success and on failure.
                showLoading();
                // An empty groupId becomes null, so the request carries no files when no photos
                // were attached.
                mPresenter.closedOrder(mOrderBean.id, reason, TextUtils.isEmpty(groupId) ? null : groupId, mLegacyType.typeId,mCloseReason.dictionaryitemItemcode);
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

        if (requestCode == RESULT_SELECT_CLOSE_REASON_SUCCESS && resultCode == RESULT_OK) {
            // The picked item's name fills the category text, and its item code is sent on submit.
            this.mCloseReason = (DictionaryItemBean) data.getSerializableExtra("extra_result");
            tvCloseReason.setText(mCloseReason.dictionaryitemItemname);
        }
    }

    @Override
    public void onClosedSuccess() {
        // The toast text is the screen title with a "成功" suffix.
        ToastUtil.show(titleView.getTitle() + "成功");
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    // 是否因老项目因素导致的强关闭
    private WOLegacyType mLegacyType = WOLegacyType.NO;
    /**
     * Null until a category is picked; checkParam reads its item code on submit.
     */
    private DictionaryItemBean mCloseReason;

    private void initLegacyType() {
        // Checks the radio button for the current value (NO by default) before the listener is
        // attached.
        switch (mLegacyType) {
            case NO:
                rgLegacy.check(R.id.rb_not_legacy);
                break;
            case YES:
                rgLegacy.check(R.id.rb_legacy);
                break;
        }

        rgLegacy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any other id leaves mLegacyType unchanged.
                if (checkedId == R.id.rb_not_legacy) {
                    mLegacyType = WOLegacyType.NO;
                } else if (checkedId == R.id.rb_legacy) {
                    mLegacyType = WOLegacyType.YES;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null until the upload Observable has been subscribed.
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }
}
