/*
 * Finishes an order action, optionally with a responsible party chosen first. initView reads the
 * order, the action and the flow template list from the intent, and keeps the enabled template row
 * whose English field name equals the responsibility view's tag. It copies that row's label, hint
 * and required mark onto the view. Tapping the view opens a picker over the row's values. Submit
 * checks the required rule, then sends the picked index, or null, to confirmOrder. On success the
 * screen toasts, sets RESULT_OK and closes.
 */
package com.brirador.order.ui;

import android.text.TextUtils;
import android.view.View;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.bean.WOFlowTemplateBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import java.util.List;

/**
 * 确认完成(需分摊责任时): 按流程模板选择责任方后提交
 */
public class WOOrderConfirmActivity extends WOBaseActivity implements WOOrderOperateContract.View {

    CommonTitleView titleView;
    XTextView tvResponsibility;

    private WorkOrderBean mOrderBean;
    private WOActionBean mActionBean;
    /**
     * The template row whose fieldNameEn matches tvResponsibility's tag; null when the flow has
     * none, and then nothing needs choosing.
     */
    private WOFlowTemplateBean mResponsibilityBean;

    @InjectPresenter
    private WOOrderOperatePresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_order_confirm;
    }

    @Override
    protected void initView() {
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");
        titleView.setTitle(mActionBean.actionName);
        // The loop below reads this list directly, so callers must pass the template extra.
        List<WOFlowTemplateBean> templateList = (List<WOFlowTemplateBean>) getIntent().getSerializableExtra("extra_template");
        for (WOFlowTemplateBean bean : templateList) {
            // If several enabled rows match the tag, the last one wins because the loop keeps
            // assigning.
            if (bean.fieldNameEn.equals(tvResponsibility.getTag()) && bean.isEnable == 1) {
                mResponsibilityBean = bean;
                tvResponsibility.setTagText(bean.fieldAlias);
                tvResponsibility.setHint(bean.defaultValue);
                tvResponsibility.setTagSeparator(bean.isRequired == 1 ? "*" : "");
            }
        }
        // Hidden when no enabled row matched; submit then skips the required check and sends null.
        tvResponsibility.setVisibility(mResponsibilityBean == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_responsibility) {
            // The view can only be tapped while visible, which needs a matched row, so
            // mResponsibilityBean is set here.
            DialogManager.getInstance().showWOSelectParamDialog(mContext, mResponsibilityBean, pos -> {
                mResponsibilityBean.showValue = mResponsibilityBean.valueList.get(pos);
                // The index, not the text, is what gets uploaded: picking the second value stores
                // 1.
                mResponsibilityBean.uploadValue = pos;
                tvResponsibility.setText(mResponsibilityBean.showValue);
            });
        } else if (view.getId() == R.id.tv_submit) {
            // Checks the shown text, so an untouched required field blocks submit and shows its
            // hint.
            if (mResponsibilityBean != null && mResponsibilityBean.isRequired == 1
                    && TextUtils.isEmpty(tvResponsibility.getText().toString().trim())) {
                ToastUtil.show(tvResponsibility.getHint().toString().trim());
                return;
            }
            showLoading();
            // A null row or an uploadValue of -1 counts as nothing picked, and null is sent
            // instead of an index.
            mPresenter.confirmOrder(mOrderBean.id, mActionBean.id, mActionBean.getActionNameEn(),
                    mResponsibilityBean == null || mResponsibilityBean.uploadValue == -1 ? null : mResponsibilityBean.uploadValue);
        }
    }

    @Override
    public void onOperateSuccess() {
        ToastUtil.show(titleView.getTitle() + "成功");
        setResult(RESULT_OK);
        // Closes this screen after the result is set, so the caller sees RESULT_OK.
        AppManager.getInstance().detachLastActivity();
    }
}
