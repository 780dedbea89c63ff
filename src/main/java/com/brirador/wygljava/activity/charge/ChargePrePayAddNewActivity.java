/*
 * Fills one ChargeQueryPrePayAddE. initData restores a passed entry or starts a new one, always
 * overwrites its house and customer from the passed ChargeQueryE, and asks the server for charge
 * items when the house is known. Picking an item copies its ID, name and monthly sum into the
 * entry and reveals the period and, for a nonzero sum, the month stepper. Dates and months update
 * the entry as they change, while the amount and remark are read only on save, where
 * checkInputData decides whether the entry goes back.
 */
package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adds or edits one prepayment of ChargePrePayNewActivity, as ChargeTempPayAddNewActivity does for
 * a temporary payment: charge item (5010, type 1), period, months, amount and remark. The entry
 * goes back as "ChargeQueryPrePayAddE" with RESULT_OK; deleting in edit mode returns RESULT_OK
 * without it.
 */
public class ChargePrePayAddNewActivity extends ChargeBaseActivity {
    HomeTitleBar titleBar;
    TextView tvChargeItemId;
    LinearLayout llSelectType;
    TextView tvStartDate;
    TextView tvEndDate;
    TextView tvHouseName;
    TextView tvCustomerName;
    LinearLayout llSelectDate;
    LinearLayout llSelectMonth;
    TextView tvMonthFee;
    TextView tvChargeItemName;
    NumberRuleEditText etChargeBalance;
    EditText etRemark;
    PreImeEditText etMonth;
    TextView tvChargeItemIdAgain;

    /**
     * The entry being built; every picker writes into it directly, and it is what save returns.
     */
    private ChargeQueryPrePayAddE prePay;
    /**
     * Charge items from the last 5010 answer; empty until it arrives or when the house is unknown,
     * which makes the item chooser toast instead of opening.
     */
    private final List<ChargeTempPayChargeIDE> lstChargeID = new ArrayList<>();
    private B_Charge bllOn;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_pre_pay_add_new;
    }

    @Override
    protected void initView() {
        titleBar.setCenterTitle("新增预收款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        etChargeBalance.setIntegerNum(6);
        etChargeBalance.setIsShowToast(false);
    }

    @Override
    protected void initData() {
        ChargeQueryE chargeQueryE = (ChargeQueryE) getIntent().getSerializableExtra("ChargeQueryE");
        prePay = (ChargeQueryPrePayAddE) getIntent().getSerializableExtra("ChargeQueryPrePayAddE");
        // Edit mode only changes the title and shows the delete button; what is restored depends
        // only on whether an entry was passed.
        if (getIntent().getBooleanExtra("isEditMode", false)) {
            titleBar.setCenterTitle("编辑预收款");
            titleBar.setRightBtnVisibleXZ(View.VISIBLE);
            titleBar.setRightBtnTextXZ("删除");
        }
        if (prePay != null) {
            bindChargeItem(prePay.ChargeItemName, prePay.ChargeSum);
            // The balance is restored as text and parsed again on save.
            etChargeBalance.setText(prePay.Balance + "");
            etRemark.setText(prePay.Remark);
        } else {
            prePay = new ChargeQueryPrePayAddE();
        }
        // Empty dates default to today, so a new entry starts with a one-day period that passes
        // the order check.
        setCalcDate(TextUtils.isEmpty(prePay.CalcStartDate) ? DataUtils.getNowToFormatShort() : prePay.CalcStartDate,
                TextUtils.isEmpty(prePay.CalcEndDate) ? DataUtils.getNowToFormatShort() : prePay.CalcEndDate);

        tvHouseName.setText(getHouseNameFormatStr(chargeQueryE.HouseName));
        tvCustomerName.setText(chargeQueryE.CustomerName);
        // House and customer always come from the caller's ChargeQueryE, even when editing, so the
        // entry matches the list screen's current house.
        prePay.HouseID = chargeQueryE.HouseID;
        prePay.HouseName = chargeQueryE.HouseName;
        prePay.CustomerID = chargeQueryE.CustomerID;
        prePay.CustomerName = chargeQueryE.CustomerName;

        bllOn = new B_Charge();
        // Items are requested only for a known house; otherwise lstChargeID stays empty and save
        // fails on the house check anyway.
        if (prePay.HouseID > 0) {
            BaseRequestBean<B_Charge> requestBean = new BaseRequestBean<>();
            requestBean.t = bllOn;
            requestBean.Data = bllOn.getChargeIDAndName(prePay.HouseID, prePay.CustomerID, 1);
            mHttpTask.doRequest(requestBean);
        }
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerXZ(() -> {
            // Delete: RESULT_OK with no entry, which ChargeEntryPayNewActivity reads as removal of
            // the edited row.
            setResult(RESULT_OK, new Intent());
            finish();
        });
    }

    private void bindChargeItem(String name, double chargeSum) {
        // Once an item is chosen, the first chooser gives way to the second one and the period row
        // appears.
        tvChargeItemId.setVisibility(View.GONE);
        tvChargeItemIdAgain.setVisibility(View.VISIBLE);
        llSelectType.setVisibility(View.VISIBLE);
        llSelectDate.setVisibility(View.VISIBLE);
        tvChargeItemName.setText(name);
        // The month stepper and the per-month note need a fixed monthly sum; with 0 the amount is
        // typed freely.
        if (chargeSum != 0) {
            tvMonthFee.setText("（单月" + name + chargeSum + "元)");
            tvMonthFee.setVisibility(View.VISIBLE);
            llSelectMonth.setVisibility(View.VISIBLE);
        } else {
            tvMonthFee.setVisibility(View.GONE);
            llSelectMonth.setVisibility(View.GONE);
        }
    }

    private void selectChargeID(int position) {
        ChargeTempPayChargeIDE e = lstChargeID.get(position);
        // Items flagged "1" are refused before anything in the entry changes.
        if ("1".equals(e.isLimitChageDetailAdd)) {
            toastShow("该科目不允许新增预收款", Toast.LENGTH_SHORT);
            return;
        }
        prePay.ChargeItemID = e.ChargeItemID;
        prePay.ChargeItemName = e.ChargeItemName;
        prePay.ChargeSum = e.ChargeSum;
        // A new item resets the count to one month and the amount to one month's sum, e.g. a
        // ChargeSum of 120 gives "120.0"; a zero sum clears the amount.
        etChargeBalance.setText(e.ChargeSum != 0 ? e.ChargeSum + "" : "");
        etMonth.setText("1个月");
        bindChargeItem(e.ChargeItemName, e.ChargeSum);
    }

    /**
     * Keeps the entry and both labels in step; every date change goes through here.
     */
    private void setCalcDate(String startDate, String endDate) {
        prePay.CalcStartDate = startDate;
        prePay.CalcEndDate = endDate;
        tvStartDate.setText(startDate);
        tvEndDate.setText(endDate);
    }

    private void selectDate(final boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        // The stored date is parsed as yyyy-MM-dd so the picker opens on it.
        calendar.setTime(DataUtils.getDate(isStart ? prePay.CalcStartDate : prePay.CalcEndDate, "yyyy-MM-dd"));
        DateTimerWheelPicker.showDatePicker((FragmentActivity) mActivity, isStart ? "开始时间" : "结束时间", calendar.getTimeInMillis(), 0, 0,
                (picker, millseconds) -> {
                    String date = DataUtils.getDateStrFormat(new Date(millseconds), "yyyy-MM-dd");
                    if (isStart) {
                        setCalcDate(date, prePay.CalcEndDate);
                        // Picking a start date opens the end picker straight away, so both ends
                        // are set in one pass.
                        selectDate(false);
                    } else {
                        setCalcDate(prePay.CalcStartDate, date);
                    }
                });
    }

    /** The first failed rule as a message, or null when the entry is complete. */
    public String checkInputData(ChargeQueryPrePayAddE prePay) {
        // Checked in this order, so the message names the first missing piece; e.g. a new entry
        // with no item returns the item message even when the amount is empty too.
        if (prePay.HouseID <= 0) {
            return "无房产信息";
        }
        if (prePay.CustomerID <= 0) {
            return "无客户信息";
        }
        if (prePay.ChargeItemID <= 0) {
            return "请选择费用类型";
        }
        if (prePay.Balance <= 0) {
            return "请输入预收金额";
        }
        // String comparison: for zero-padded year-month-day text, as the picker writes it, text
        // order is date order, so a start later than the end compares greater.
        if (prePay.CalcStartDate.compareTo(prePay.CalcEndDate) > 0) {
            return "收取区间开始日期不得大于结束日期";
        }
        return null;
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String requestCode) {
        super.onHttpSuccess(result, requestCode);
        if ("5010".equals(requestCode)) {
            // Each answer replaces the list; a null Record leaves it empty.
            lstChargeID.clear();
            if (result.Record != null) {
                lstChargeID.addAll(JSON.parseArray(result.Record.toString(), ChargeTempPayChargeIDE.class));
            }
        }
    }

    private void stepMonth(int step) {
        // The field holds text such as "3个月", and the unit is stripped before parsing. Example: 3
        // with step 1 gives 4, and a ChargeSum of 150 sets the amount to "600.0".
        int month = Integer.parseInt(etMonth.getText().toString().trim().replace("个月", "")) + step;
        // A step that would leave 1 to 12 is ignored, and both fields keep their values.
        if (month >= 1 && month <= 12) {
            etMonth.setText(month + "个月");
            etChargeBalance.setText(month * prePay.ChargeSum + "");
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                stepMonth(1);
                break;
            case R.id.tv_del:
                stepMonth(-1);
                break;
            case R.id.tv_charge_item_id:
            case R.id.tv_charge_item_id_again:
                if (lstChargeID.isEmpty()) {
                    toastShow("无收费标准", Toast.LENGTH_SHORT);
                    return;
                }
                String[] names = new String[lstChargeID.size()];
                // -1 opens the list with nothing ticked when the entry has no item from this list
                // yet.
                int checked = -1;
                for (int i = 0; i < names.length; i++) {
                    names[i] = lstChargeID.get(i).ChargeItemName;
                    if (prePay.ChargeItemID == lstChargeID.get(i).ChargeItemID) {
                        checked = i;
                    }
                }
                new AlertDialog.Builder(mActivity).setTitle("请选择")
                        .setSingleChoiceItems(names, checked, (dialog, which) -> {
                            // A tap closes the list and applies the item at once; there is no
                            // confirm step.
                            dialog.dismiss();
                            selectChargeID(which);
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.ll_start_date:
                selectDate(true);
                break;
            case R.id.ll_end_date:
                selectDate(false);
                break;
            case R.id.btn_save:
                String amount = etChargeBalance.getText().toString().trim();
                try {
                    // Empty or unparsable text counts as 0, which checkInputData then rejects as a
                    // missing amount.
                    prePay.Balance = TextUtils.isEmpty(amount) ? 0 : Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    prePay.Balance = 0;
                }
                String error = checkInputData(prePay);
                if (!TextUtils.isEmpty(error)) {
                    toastShow(error, Toast.LENGTH_SHORT);
                    return;
                }
                // The remark is read only after the checks pass.
                prePay.Remark = etRemark.getText().toString().trim();
                Intent intent = new Intent();
                // The whole entry (house, customer, item, period, amount and remark) goes back in
                // this one extra.
                intent.putExtra("ChargeQueryPrePayAddE", prePay);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
