/*
 * Screen for dispatching a work order to handlers, or for dispatching it again when the opening
 * action is the second-dispatch action. initView and initData read the order and action from the
 * launching intent and decide whether the completion date is shown and whether the handler picker
 * allows one or several users. Category and handlers are picked in child screens whose results
 * arrive in onActivityResult. Submit checks the handlers, uploads any photos to get a file group
 * id, then calls the presenter, which reports back through onDispatchOrderSuccess or
 * onDispatchTwiceOrderSuccess.
 */
package com.brirador.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WOClassifyBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.type.WOActionType;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.delegate.utils.DateUtils;
import com.brirador.delegate.utils.TimePickerUtil;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;
import com.brirador.order.R2;
import com.brirador.order.base.WOBaseActivity;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WOOrderDispatchActivity extends WOBaseActivity implements WOOrderDispatchContract.View {

    /**
     * 是否单选人员   1为多选，其他为单选
     */
    public static final String CODE_VALUE = "assignGroup";
    @BindView(R2.id.title_view)
    CommonTitleView titleView;
    @BindView(R2.id.tv_order_category)
    XTextView tvOrderCategory;
    @BindView(R2.id.tv_deal_user)
    XTextView tvDealUser;
    @BindView(R2.id.ll_dispatch_order_reason)
    LinearLayout llDispatchOrderReason;
    @BindView(R2.id.et_dispatch_order_reason)
    CountEditText etDispatchOrderReason;
    @BindView(R2.id.take_photo)
    TakePhotoLayout takePhoto;
    @BindView(R2.id.tv_claim_complete_time)
    XTextView tvClaimCompleteTime;
    /**
     * Subscription of the latest submit pipeline, disposed in onDestroy.
     */
    private Disposable mUploadDisposable;

    @InjectPresenter
    private WOOrderDispatchPresenter mPresenter;
    /**
     * Null until the user picks a category; while null the order's own serviceTypeId is sent.
     */
    private WOClassifyBean mClassifyBean;
    private WorkOrderBean mOrderBean;
    private WOActionBean mActionBean;
    /**
     * True limits the handler picker to one user; set in initData.
     */
    private boolean isChooseUserSingle;
    private boolean isAssignTwice; //是否二次分派
    private Date mClaimCompleteDate; //任务要求完成时间


    /**
     * Request codes for the two child screens, matched in onActivityResult.
     */
    private static final int RESULT_SELECT_REPORT_CLASSIFY_SUCCESS = 1011;
    private static final int RESULT_SELECT_DEAL_USER_SUCCESS = 1012;

    /**
     * Handlers from the handler screen; replaced as a whole on each pick, and it must be non-empty
     * to submit.
     */
    private List<UserBean> mDealUserList = new ArrayList<>();

    @Override
    protected void initView() {
        // Both extras are dereferenced right away, so the launching intent must carry them.
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        tvOrderCategory.setText(mOrderBean.serviceTypeName);
        initTakePhoto(takePhoto);
        //判断是否是二次分派
        isAssignTwice = WOActionType.assignTwice.actionName.equals(mActionBean.actionName);
        if (isAssignTwice){
            titleView.setTitle("二次分派");
        }
        // The date field is hidden only when the assignShowTime parameter is "0" and this is a
        // first dispatch; a second dispatch always shows it.
        if(LocalManager.getInstance().getWOCustomParamByCodeStr("assignShowTime").equals("0") && !isAssignTwice){
            tvClaimCompleteTime.setVisibility(View.GONE);
        }else{
            tvClaimCompleteTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads isAssignTwice and the date field's visibility, both set in initView, so initView must
     * have run first.
     */
    @Override
    protected void initData() {

        // A second dispatch always picks one handler, since dispatchTwiceOrder sends only the
        // first user. Otherwise the assignGroup parameter decides: 1 allows several users, any
        // other value allows one.
        if (isAssignTwice){
            isChooseUserSingle = true;
        }else{
            isChooseUserSingle = LocalManager.getInstance().getWOCustomParamByCode(CODE_VALUE) != 1;
        }

        //期望完成时间
        if (mOrderBean.expectedDate!=null){
            // expectedDate arrives as "yyyy-MM-dd HH:mm:ss" and only its date part is shown. Where
            // the field is shown, the parsed date also fills mClaimCompleteDate, so it is sent
            // unless the user picks another. A parse failure is only printed.
            try { SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf1.parse(mOrderBean.expectedDate);
                if (tvClaimCompleteTime.getVisibility() == View.VISIBLE) mClaimCompleteDate = date;
                String strTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                tvClaimCompleteTime.setText(strTime);
            } catch (Exception e) { e.printStackTrace(); }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_dispatch;
    }


    @OnClick({R2.id.tv_order_category, R2.id.tv_deal_user, R2.id.tv_claim_complete_time, R2.id.tv_submit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_order_category) {
            // The category picker gets the order's service style id, and its result returns under
            // RESULT_SELECT_REPORT_CLASSIFY_SUCCESS.
            Intent intent = new Intent(mContext, WOSelectReportClassifyActivity.class);
            intent.putExtra("extra_style_id", mOrderBean.serviceStyleId);
            startActivityForResult(intent, RESULT_SELECT_REPORT_CLASSIFY_SUCCESS);
        } else if (id == R.id.tv_deal_user) {
            // The handler picker gets the order, action and organization ids plus the
            // single-selection flag.
            WOSelectDealUserActivity.startWoSelectDealUser(this,mOrderBean.id, mActionBean.id, isChooseUserSingle, mOrderBean.organizationId, RESULT_SELECT_DEAL_USER_SUCCESS);
        } else if (id == R.id.tv_claim_complete_time) {
            // The picker opens on the current choice, or 0 when none is set; a picked date
            // replaces mClaimCompleteDate and the shown text.
            TimePickerUtil.picker(mContext, TimePickerUtil.TYPE_YYYY_MM_DD, mClaimCompleteDate == null ? 0 : mClaimCompleteDate.getTime(), System.currentTimeMillis(), 0L, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    mClaimCompleteDate = date;
                    tvClaimCompleteTime.setText(DateUtils.getDateStrFormat(date, "yyyy-MM-dd"));
                }
            });
        } else if (id == R.id.tv_submit) {
            checkParam();
        }
    }

    /**
     * Stops with a toast when no handler is picked. The reason text is read before the
     * asynchronous part, and the pipeline then emits one group id: an empty string with no photos,
     * otherwise the groupId of the first upload result.
     */
    private void checkParam() {
        if (mDealUserList.isEmpty()) {
            ToastUtil.show("请选择处理人");
            return;
        }
        final String content = etDispatchOrderReason.getText().toString().trim();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // With no attachments the empty group id is emitted at once and nothing is
                // uploaded.
                if (takePhoto.getFileList().isEmpty()) {
                    emitter.onNext("");
                } else {
                    showLoading("上传附件...");
                    String url = ApplicationHelper.getWOUploadUrl();
                    // An upload failure becomes onError with the cause's message appended, so no
                    // dispatch is sent.
                    UploadManager.getInstance().setFormMulti(true).upload(url, takePhoto.getFileList(), new UploadObserver<FileResultBean>() {
                        @Override
                        public void onSuccess(List<FileResultBean> list) {
                            emitter.onNext(list.get(0).groupId);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            emitter.onError(new Throwable("上传图片失败 " + e.getMessage()));
                        }

                        @Override
                        public void onProgress(long cur, long total, int taskCount, int successCount, boolean run) {

                        }
                    });
                }
            }
        }).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can stop delivery if the screen closes during an upload.
                mUploadDisposable = d;
            }

            @Override
            public void onNext(String groupId) {
                // Loading is shown again for the dispatch request, and the second-dispatch flag
                // picks which presenter call is made.
                showLoading();
                if (isAssignTwice){
                    dispatchTwiceOrder(groupId, content);
                }else{
                    dispatchOrder(groupId, content);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Upload errors show the message and close loading; the presenter is not called.
                showErrorMsg(e.getMessage());
                closeLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A first dispatch sends every picked handler, the chosen or original category, and the
     * completion date formatted as "yyyy-MM-dd HH:mm:ss".
     */
    private void dispatchOrder(String picGroupId, String remark) {
        mPresenter.dispatchOrder(
                mOrderBean.id,
                mActionBean.id,
                mActionBean.getActionNameEn(),
                remark,
                picGroupId,
                null,
                null,
                DateUtils.getDateStrFormat(mClaimCompleteDate, "yyyy-MM-dd HH:mm:ss"),
                mClassifyBean == null ? mOrderBean.serviceTypeId : mClassifyBean.id,
                mDealUserList);
    }

    /**
     * A second dispatch sends only the first handler's userId, which matches the single selection
     * forced in initData.
     */
    private void dispatchTwiceOrder(String picGroupId, String remark) {
        mPresenter.dispatchTwiceOrder(
                mOrderBean.id,
                remark,
                picGroupId,
                mDealUserList.get(0).userId,
                DateUtils.getDateStrFormat(mClaimCompleteDate, "yyyy-MM-dd HH:mm:ss"),
                mClassifyBean == null ? mOrderBean.serviceTypeId : mClassifyBean.id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens leave the current choices untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RESULT_SELECT_REPORT_CLASSIFY_SUCCESS:
                // A new category replaces the old one and its ancestorName is shown.
                mClassifyBean = (WOClassifyBean) data.getSerializableExtra("extra_result");
                tvOrderCategory.setText(mClassifyBean.ancestorName);
                break;
            case RESULT_SELECT_DEAL_USER_SUCCESS:
                List<UserBean> users = (List<UserBean>) data.getSerializableExtra("extra_result");
                mDealUserList.clear();
                mDealUserList.addAll(users);
                // Names are joined with commas and the trailing comma is cut: users A and B give
                // "A,B," then "A,B"; an empty pick shows empty text.
                StringBuffer sb = new StringBuffer();
                for (UserBean userBean : mDealUserList) {
                    sb.append(userBean.userName);
                    sb.append(",");
                }
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                tvDealUser.setText(sb.toString());
                break;
        }
    }

    @Override
    public void onDispatchOrderSuccess() {
        // RESULT_OK tells the launching screen that the dispatch went through, before this screen
        // is detached through AppManager.
        setResult(Activity.RESULT_OK);
        ToastUtil.show("操作成功");
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onDispatchTwiceOrderSuccess() {
        setResult(Activity.RESULT_OK);
        ToastUtil.show("操作成功");
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps a pending upload result from reaching the observer after the screen is
        // gone.
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }
}
