/*
 * Puts an order on hold with a typed reason. The title comes from the action in the intent. Submit
 * refuses an empty reason by toasting the field's hint, and success toasts, sets RESULT_OK and
 * closes the screen.
 */
package com.brirador.order.ui;

import android.text.TextUtils;
import android.view.View;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

/**
 * 暂挂: 需填写暂挂原因
 */
public class WOPendingActivity extends WOBaseActivity implements WOOrderOperateContract.View {

    CommonTitleView titleView;
    CountEditText etOrderContent;

    private WorkOrderBean mOrderBean;

    @InjectPresenter
    private WOOrderOperatePresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_pending;
    }

    @Override
    protected void initView() {
        // The submit call reads this order's id, so the extra must be present.
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        titleView.setTitle(((WOActionBean) getIntent().getSerializableExtra("extra_action")).actionName);
    }

    @Override
    protected void initData() {

    }

    /**
     * Handles any click without checking the view id, so every view wired here acts as submit.
     */
    public void onViewClicked(View view) {
        // Trimmed first, so a reason of only spaces counts as empty and is rejected.
        String reason = etOrderContent.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show(etOrderContent.getHint().toString().trim());
            return;
        }
        showLoading();
        mPresenter.pendingOrder(mOrderBean.id, reason);
    }

    @Override
    public void onOperateSuccess() {
        // The toast is the title plus 成功; a title of 暂挂 would show 暂挂成功.
        ToastUtil.show(titleView.getTitle() + "成功");
        setResult(RESULT_OK);
        // Closes this screen once the result is set.
        AppManager.getInstance().detachLastActivity();
    }
}
