/*
 * Pays a fixed list handed over by the caller and leaves the payment flow to ChargePayUtils.
 * initView reads lstCharge, draws it, totals it and enables or greys the pay button. initData
 * creates payUtils. initListener wires the button to payUtils.pay and listens for the outcome, so
 * it depends on payUtils already existing. HTTP replies and activity results go to payUtils after
 * the base class has seen them, which lets payUtils run its own requests and sub-screens through
 * this activity. Of the outcomes, only onPaySuccess closes the screen.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

/**
 * 待缴明细 (setting 56): the bills the bills screen hands over as "lstCharge", their total, and 收款,
 * which pays them through ChargePayUtils; once paid the screen closes with RESULT_OK.
 */
public class ChargeUnPayDetailActivity extends ChargeBaseActivity {

    private Button btnPay;
    /**
     * The caller's list, read once. It is both drawn and paid, so the screen pays exactly the rows
     * it shows.
     */
    private List<ChargeQueryUnpayE> lstCharge;
    private ChargePayUtils payUtils;

    @Override
    protected int getContentView() {
        // Uses the prepayment screen's layout, which is why its reset button is hidden below.
        return R.layout.activity_charge_pre_pay_new;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        HomeTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("待缴明细");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        findViewById(R.id.iv_reset).setVisibility(View.GONE);
        btnPay = findViewById(R.id.btnPay);
        // The extra is cast unchecked to a list of unpaid bills and used as given.
        lstCharge = (List<ChargeQueryUnpayE>) getIntent().getSerializableExtra("lstCharge");
        // The house and customer labels come from the first bill only. An empty list leaves both
        // blank.
        if (!lstCharge.isEmpty()) {
            ((TextView) findViewById(R.id.tv_house_name)).setText(getHouseNameFormatStr(lstCharge.get(0).HouseName));
            ((TextView) findViewById(R.id.tv_customer_name)).setText(lstCharge.get(0).CustomerName);
        }
        FullSizeListView lvOrder = findViewById(R.id.lv_order);
        lvOrder.setAdapter(new SimpleListAdapter<ChargeQueryUnpayE>(mContext, lstCharge, R.layout.item_pre_pay_new) {
            @Override
            public void convert(ViewHolder helper, ChargeQueryUnpayE item, int position) {
                ((CheckBox) helper.getView(R.id.checkBox)).setChecked(true);
                helper.setText(R.id.tv_charge_item_name, item.ChargeItemName);
                // The month fee and remark are hidden; the bill date and the bill amount, rounded
                // to two places, fill the row.
                helper.setVisible(R.id.tv_month_fee, View.GONE);
                helper.setText(R.id.tv_date, item.BillDate);
                helper.setVisible(R.id.tv_remark, View.GONE);
                helper.setText(R.id.tv_balance, Utils.getRound(item.BillAmount, 2));
            }
        });
        // Totals through the same ChargePayUtils helper the payment uses, so the label and the
        // charge agree.
        double payValue = ChargePayUtils.getPayAmount(lstCharge);
        ((TextView) findViewById(R.id.tv_pay_value)).setText("¥" + Utils.getRound(payValue, 2));
        // A total of zero or less disables the button and gives it the grey background. For
        // example, bills that sum to 0 cannot be paid here.
        btnPay.setEnabled(payValue > 0);
        btnPay.setBackgroundResource(payValue > 0 ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
    }

    @Override
    protected void initData() {
        payUtils = new ChargePayUtils(mActivity, mHttpTask);
    }

    @Override
    protected void initListener() {
        // Each tap hands the button and the full list to payUtils; the payment steps are decided
        // there.
        btnPay.setOnClickListener(v -> payUtils.pay(btnPay, lstCharge));
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                // RESULT_OK tells the caller the bills were paid so it can reload.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onActionCanceled(String orderNo) {
            }

            @Override
            public void onOrderCancelSuccess() {
            }

            @Override
            public void onOrderRefundsSuccess(int isThird) {
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE bill) {
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String method) {
        super.onHttpSuccess(data, method);
        // Every reply is forwarded, whatever its method code, and payUtils picks out its own.
        payUtils.onHttpSuccess(data, method);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that screens payUtils started through this activity can report back to it.
        payUtils.onActivityResult(requestCode, resultCode, data);
    }
}
