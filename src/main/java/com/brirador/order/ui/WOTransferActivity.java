/*
 * Screen for handing a work order over to another user. initView reads the order and the action
 * from the intent extras. If a custom work-order parameter is 1, it also shows a yes/no choice
 * that is sent as a type id. The receiver comes back from WOSelectDealUserActivity through
 * onActivityResult. Submitting checks the input and calls the presenter, which then calls
 * onTransferOrderSuccess on success.
 */
package com.brirador.order.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.type.WOReasonType;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import java.util.List;

public class WOTransferActivity extends WOBaseActivity implements WOTransferContract.View {

    //选择接单人的请求码
    private static final int RESULT_SELECT_TRANSFER_SUCCESS = 1001;
    /**
     * Code of the custom work-order parameter; only the value 1 turns on the yes/no choice.
     */
    private static final String CODE_VALUE = "isReasonableOption";   //工单参数配置中编码记录值

    CommonTitleView titleView;

    XTextView tvReceiveOrderUser;

    XTextView tvTransferReason;

    CountEditText etOrderContent;

    LinearLayout llReasonable;

    RadioGroup rgReasonable;

    /**
     * Order and action come from intent extras; their ids feed both user selection and the submit
     * call.
     */
    private WorkOrderBean mOrderBean;
    private WOActionBean mActionBean;
    @InjectPresenter
    private WOTransferPresenter mPresenter;
    /**
     * Receiver chosen on the selection screen; it stays null until a result arrives, and
     * checkParam refuses to submit while it is null.
     */
    private UserBean mToUserBean;
    /**
     * Null means no choice is shown, so the submit call passes null as the type id.
     */
    private WOReasonType mReasonType = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_transfer_order;
    }


    @Override
    protected void initView() {
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");

        // With the parameter at 1 the choice defaults to YES and the group is shown. Any other
        // value hides it and leaves mReasonType null.
        if (LocalManager.getInstance().getWOCustomParamByCode(CODE_VALUE) == 1) {
            //判断转单原因状态
            mReasonType = WOReasonType.YES;
            llReasonable.setVisibility(View.VISIBLE);
            initReasonType();
        }else {
            llReasonable.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }


    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_receive_order_user) {
            // Opens the selection screen with the order id, the action id, the flag true and the
            // order's organization id. The chosen user returns through onActivityResult under
            // RESULT_SELECT_TRANSFER_SUCCESS.
            WOSelectDealUserActivity.startWoSelectDealUser(this, mOrderBean.id, mActionBean.id, true,
                    mOrderBean.organizationId, RESULT_SELECT_TRANSFER_SUCCESS);
        } else if (id == R.id.tv_submit) {
            checkParam();
        }
    }

    private void checkParam() {
        if (mToUserBean == null) {
            ToastUtil.show("请选择接单人");
            return;
        }
        // The text is trimmed, so whitespace-only input counts as empty; the field's own hint is
        // then shown as the prompt.
        String reason = etOrderContent.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show(etOrderContent.getHint().toString().trim());
            return;
        }

        // This loading indicator is closed by the presenter in both its success and failure
        // callbacks.
        showLoading();
        // The sender is the logged-in work-order user id; the type id is null when no choice was
        // shown.
        mPresenter.transferOrder(mActionBean.getActionNameEn(),
                mOrderBean.id,
                LocalManager.getInstance().getWoUserId(), mToUserBean.userId, reason,
                mReasonType==null?null:mReasonType.typeId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //选择处理人的回调
            if (requestCode == RESULT_SELECT_TRANSFER_SUCCESS) {
                // Only the first user in the returned "extra_result" list is kept as the receiver.
                List<UserBean> mResultList = (List<UserBean>) data.getSerializableExtra("extra_result");
                mToUserBean = mResultList.get(0);
                tvReceiveOrderUser.setText(mToUserBean.userName);
            }
        }
    }


    @Override
    public void onTransferOrderSuccess() {
        ToastUtil.show("转单成功");
        // RESULT_OK is set before the screen is detached, so the caller can tell that the transfer
        // happened.
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();

    }

    //初始化原因
    private void initReasonType() {
        // This runs only after mReasonType is set to YES, so rb_yes ends up checked. The listener
        // is attached afterwards, so this first check does not fire it.
        switch (mReasonType) {
            case NO:
                rgReasonable.check(R.id.rb_no);
                break;
            case YES:
                rgReasonable.check(R.id.rb_yes);
                break;
        }

        // Keeps mReasonType in step with whichever radio button the user picks.
        rgReasonable.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_no) {
                mReasonType = WOReasonType.NO;
            } else if (checkedId == R.id.rb_yes) {
                mReasonType = WOReasonType.YES;
            }
        });
    }
}
