/*
 * The charge screen collects three costs, a remark and a pay type chosen from a two-entry dialog.
 * One TextWatcher on all three cost fields recomputes the total with BigDecimal after every edit.
 * Submit checks that a pay type was chosen and the total is positive, shows loading, and sends the
 * field texts with the pay code to the presenter. onOrderPaymentSuccess returns the pay type's
 * text and the payment URL in the result intent and closes the screen.
 */
package com.brirador.order.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.bean.WOFlowTemplateBean;
import com.brirador.delegate.bean.work_order.WOChargeBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.NumberRuleEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

/**
 * 收费: 人工费、材料费、其他费用和支付方式; 成功后把支付方式和支付链接交回详情页显示二维码
 */
public class WOChargeActivity extends WOBaseActivity implements WOOrderOperateContract.ChargeView {

    XTextView tvPayType;
    XTextView tvLaborCost;
    XTextView tvMaterialCost;
    XTextView tvOtherCost;
    XTextView tvTotalCost;
    CountEditText etChargeRemark;
    NumberRuleEditText etLaborCost;
    NumberRuleEditText etMaterialCost;
    NumberRuleEditText etOtherCost;

    /**
     * Pay type codes as the detail screen reads them back from the order's squareType.
     */
    private static final int PAY_TYPE_ALIPAY = 215;
    private static final int PAY_TYPE_WECHAT = 217;

    private WorkOrderBean mOrderBean;
    /**
     * Serves both as the dialog's model (alias and value list) and as the store for the choice
     * (showValue and uploadValue).
     */
    private final WOFlowTemplateBean mPayTypeBean = new WOFlowTemplateBean();

    @InjectPresenter
    private WOOrderOperatePresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_charge;
    }

    @Override
    protected void initView() {
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");

        mPayTypeBean.fieldAlias = "支付方式";
        // A LinkedHashMap keeps the entries in insertion order: WeChat, then Alipay.
        mPayTypeBean.valueList = new LinkedHashMap<>();
        mPayTypeBean.valueList.put(PAY_TYPE_WECHAT, "微信");
        mPayTypeBean.valueList.put(PAY_TYPE_ALIPAY, "支付宝");

        // One watcher is shared by all three fields and sums all three, not just the field that
        // changed.
        TextWatcher totalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // toPlainString avoids exponent notation; for example, "10", "2.5" and "" show as
                // 12.5.
                tvTotalCost.setText(total().toPlainString());
            }
        };
        etLaborCost.addTextChangedListener(totalWatcher);
        etMaterialCost.addTextChangedListener(totalWatcher);
        etOtherCost.addTextChangedListener(totalWatcher);
    }

    @Override
    protected void initData() {

    }

    /**
     * Sum of the three costs; an empty or unreadable field counts as 0.
     */
    private BigDecimal total() {
        // BigDecimal adds exactly: 0.1 plus 0.2 gives 0.3, with no float rounding.
        BigDecimal sum = BigDecimal.ZERO;
        for (NumberRuleEditText et : new NumberRuleEditText[]{etLaborCost, etMaterialCost, etOtherCost}) {
            try {
                // Empty or unreadable text makes the BigDecimal constructor throw, so that field
                // adds nothing; for example, "100", "" and "abc" give 100.
                sum = sum.add(new BigDecimal(et.getText().toString().trim()));
            } catch (NumberFormatException ignore) {
            }
        }
        return sum;
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_pay_type) {
            // pos is used as the key into valueList and saved as uploadValue, so it carries the
            // pay code.
            DialogManager.getInstance().showWOSelectParamDialog(mContext, mPayTypeBean, pos -> {
                mPayTypeBean.showValue = mPayTypeBean.valueList.get(pos);
                mPayTypeBean.uploadValue = pos;
                tvPayType.setText(mPayTypeBean.showValue);
            });
        } else if (view.getId() == R.id.tv_submit) {
            checkParam();
        }
    }

    private void checkParam() {
        // An uploadValue of -1 is taken to mean no pay type was chosen.
        if (mPayTypeBean.uploadValue == -1) {
            ToastUtil.show("请选择支付方式");
            return;
        }
        // The total is checked, not each field: "0", "0", "5" passes, while three empty fields
        // give 0 and are rejected.
        if (total().signum() <= 0) {
            ToastUtil.show("请输入收费金额");
            return;
        }
        showLoading();
        // The trimmed field texts are sent as typed, not the parsed amounts.
        mPresenter.orderPayment(mOrderBean.id, etLaborCost.getText().toString().trim(),
                etMaterialCost.getText().toString().trim(), etOtherCost.getText().toString().trim(),
                (int) mPayTypeBean.uploadValue, etChargeRemark.getText().toString().trim());
    }

    @Override
    public void onOrderPaymentSuccess(WOChargeBean chargeBean) {
        Intent intent = new Intent();
        intent.putExtra("payment_type", mPayTypeBean.showValue);
        // If the response has no bean, the URL extra is null.
        intent.putExtra("payment_url", chargeBean == null ? null : chargeBean.qrOrderUrl);
        setResult(RESULT_OK, intent);
        // The result is set before the screen closes so the caller receives it.
        AppManager.getInstance().detachLastActivity();
    }

    /**
     * Empty: this screen is told of success through onOrderPaymentSuccess.
     */
    @Override
    public void onOperateSuccess() {
    }
}
