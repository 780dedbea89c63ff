/*
 * Screen for creating or editing one temporary payment for a house and customer, returned to the
 * caller as a ChargeQueryTempPayAddE in the activity result. initData takes the business record
 * and, in edit mode, the existing payment from the intent, then asks the server for the house's
 * charge standards. onHttpSuccess stores those standards in lstChargeID, and the picker dialog
 * copies the chosen one into tempPay. The amount field, date pickers, month stepper and split
 * toggle all write straight into the shared tempPay. Save validates it and finishes with
 * RESULT_OK, while the title-bar delete button removes the payment on a worker thread.
 */
package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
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
 * View fields stay package-private and non-final because the generated _ViewBinding class assigns
 * them directly and clears them again on unbind.
 */
public class ChargeTempPayAddNewActivity extends ChargeBaseActivity {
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
    LinearLayout llSplit;
    ToggleButton tbSplit;
    TextView tvChargeItemIdAgain;

    /**
     * Business record passed in by the caller; its house and customer are copied into tempPay and
     * used to fetch charge standards.
     */
    private ChargeQueryE chargeQueryE;
    /**
     * Single mutable payment that every input writes into; it is the object returned on save.
     */
    private ChargeQueryTempPayAddE tempPay;
    /**
     * Charge standards from the last request-code "5010" response; it starts empty, so the picker
     * shows a toast until the response arrives.
     */
    private List<ChargeTempPayChargeIDE> lstChargeID;
    /**
     * Fee for one month of the selected standard; the month stepper multiplies it to fill the
     * amount field.
     */
    private double mChargeSum; //单月费用
    private B_Charge bllOn;
    private boolean isEditMode;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_temp_pay_add_new;
    }

    @Override
    protected void initView() {
        titleBar.setCenterTitle("新增临时缴款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        etChargeBalance.setIntegerNum(6);
        etChargeBalance.setIsShowToast(false);
    }

    @Override
    protected void initData() {
         chargeQueryE = (ChargeQueryE) getIntent().getSerializableExtra("ChargeQueryE");
         tempPay = (ChargeQueryTempPayAddE) getIntent().getSerializableExtra("ChargeQueryTempPayAddE");
        isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        // Edit mode adds the delete button and shows tvChargeItemIdAgain in place of
        // tvChargeItemId, the same swap selectChargeID makes after a choice.
        if (isEditMode) {
            titleBar.setCenterTitle("编辑临时缴款");
            titleBar.setRightBtnVisibleXZ(View.VISIBLE);
            titleBar.setRightBtnTextXZ("删除");
            tvChargeItemId.setVisibility(View.GONE);
            tvChargeItemIdAgain.setVisibility(View.VISIBLE);
        }
        // An incoming payment fills the form; otherwise a new one starts with split, order and pay
        // type set to 1.
        if (tempPay != null) {
            setTempPayData(tempPay);
        } else {
            tempPay = new ChargeQueryTempPayAddE();
            tempPay.IsSplit = 1; //默认为自动均分
            tempPay.IsOrder = 1;
            tempPay.PayType = 1;
        }

        // Must run before setChargeQuery, because the request it starts uses bllOn and its
        // response clears lstChargeID.
        lstChargeID = new ArrayList<>();
        bllOn = new B_Charge();

        // Either missing date falls back to today in the short format, so the pickers and the date
        // check always have a value to parse.
        setCalcDate(TextUtils.isEmpty(tempPay.CalcStartDate) ? DataUtils.getNowToFormatShort() : tempPay.CalcStartDate,
                TextUtils.isEmpty(tempPay.CalcEndDate) ? DataUtils.getNowToFormatShort() : tempPay.CalcEndDate);
        setChargeQuery(chargeQueryE);

    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                showLoadingMessage();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread; an empty result means success, and any other
                        // text is an error message shown as a toast.
                        final String result = ChargeTempPayNewActivity.deleteFromServer(tempPay.lstTempUnpay, new B_Charge(), mHttpTask);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                                if (TextUtils.isEmpty(result)) {
                                    Intent intent = new Intent();
                                    // tempPay is nulled before it is added, so the result intent
                                    // carries a null extra along with RESULT_OK.
                                    tempPay = null;
                                    intent.putExtra("ChargeQueryPrePayAddE", tempPay);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    toastShow(result, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                };
                // UI work after the request is posted back with runOnUiThread, because this
                // runnable runs on the pool thread.
                ThreadPoolHelper.getInstance().execute(runnable);


            }
        });

        etChargeBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reads the text before the edit is applied and measures its integer part; for
                // "1234567.5" the dot is at index 7, which is over 6, so the toast appears.
                String str = etChargeBalance.getText().toString();
                int index = str.contains(".") ? str.indexOf(".") : str.length();
                if (index > 6) {
                    toastShow("100万及以上金额，请通过其他方式缴款", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps tempPay.Balance in step with every edit; text that cannot be parsed stores
                // 0.
                tempPay.Balance = getInputAmount();
            }
        });

    }

    //查询缴费标准
    private void runRunnableGetChargeIDAndName(final long houseID, final long customerID) {
        // No request is sent unless the house id is positive, so lstChargeID then stays empty.
        if (houseID > 0) {
            BaseRequestBean baseRequestBean = new BaseRequestBean();
            baseRequestBean.t = bllOn;
            baseRequestBean.Data = bllOn.getChargeIDAndName(houseID, customerID, 2);
            mHttpTask.doRequest(baseRequestBean);
        }
    }


    private void selectChargeID(int curPosition) {
        // An out-of-range position clears the charge id, so a later save fails with "请选择费用类型".
        if (lstChargeID != null && curPosition >= 0 && curPosition < lstChargeID.size()) {
            tvChargeItemId.setVisibility(View.GONE);
            tvChargeItemIdAgain.setVisibility(View.VISIBLE);
            // The amount is cleared first, so a standard with ChargeSum 0 leaves the field empty
            // and Balance becomes 0 through the watcher.
            etChargeBalance.setText("");
            tempPay.ChargeID = lstChargeID.get(curPosition).ChargeID;
            tempPay.ChargeName = lstChargeID.get(curPosition).ChargeName;
            tempPay.ChargeSum = lstChargeID.get(curPosition).ChargeSum;

            llSelectType.setVisibility(View.VISIBLE);
            llSelectDate.setVisibility(View.VISIBLE);

            // The split row shows only when app setting 46 equals 0.
            llSplit.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(46) == 0 ? View.VISIBLE : View.GONE);

            tvChargeItemName.setText(lstChargeID.get(curPosition).ChargeName);

            if (lstChargeID.get(curPosition).ChargeSum != 0) {
                etChargeBalance.setText(lstChargeID.get(curPosition).ChargeSum + "");
            }
            // Saved for the month stepper; when ChargeSum is 0 the month row is hidden, since
            // stepping would only give 0.
            mChargeSum = lstChargeID.get(curPosition).ChargeSum;
            if (lstChargeID.get(curPosition).ChargeSum != 0) {
                tvMonthFee.setVisibility(View.VISIBLE);
                llSelectMonth.setVisibility(View.VISIBLE);
                tvMonthFee.setText("（单月" + lstChargeID.get(curPosition).ChargeItemName + lstChargeID.get(curPosition).ChargeSum + "元)");
            } else {
                tvMonthFee.setVisibility(View.GONE);
                llSelectMonth.setVisibility(View.GONE);
            }

        } else {
            tempPay.ChargeID = 0;
            tempPay.ChargeName = "";
            tvChargeItemId.setText("");
        }
    }

    //输入金额，无法解析时为0
    private double getInputAmount() {
        // Double.valueOf throws NumberFormatException for an empty or non-numeric string, and the
        // catch turns that into 0; "12.5" gives 12.5 and "" gives 0.
        String amountStr = etChargeBalance.getText().toString().trim();
        double amount = 0;
        try {
            amount = Double.valueOf(amountStr);
        } catch (NumberFormatException e) {

        }
        return amount;
    }

    private void setCalcDate(String startDate, String endDate) {
        // A null or empty argument keeps the stored date, which lets the pickers update one end of
        // the period without touching the other.
        if (!TextUtils.isEmpty(startDate)) {
            tempPay.CalcStartDate = startDate;
        }
        if (!TextUtils.isEmpty(endDate)) {
            tempPay.CalcEndDate = endDate;
        }
        tvStartDate.setText(tempPay.CalcStartDate);
        tvEndDate.setText(tempPay.CalcEndDate);
    }

    private void selectDate(final boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        // The stored yyyy-MM-dd string sets the wheel's starting position.
        calendar.setTime(DataUtils.getDate(isStart ? tempPay.CalcStartDate : tempPay.CalcEndDate, "yyyy-MM-dd"));
        DateTimerWheelPicker.showDatePicker((FragmentActivity) mActivity, isStart ? "开始时间" : "结束时间", calendar.getTimeInMillis(), 0, 0, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                if (isStart) {
                    setCalcDate(getDateStr(new Date(millseconds)), null);
                    // After a start date is chosen, the end-date picker opens straight away, so
                    // both ends are set in one pass.
                    selectDate(false);
                } else {
                    setCalcDate(null, getDateStr(new Date(millseconds)));
                }
            }
        });
    }

    private String getDateStr(Date date) {
        return DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
    }


    //业务数据
    private void setChargeQuery(ChargeQueryE chargeQueryE) {
        tvHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(chargeQueryE.HouseName));
        tvCustomerName.setText(chargeQueryE.CustomerName);
        // Starts the charge-standard request; the list is only ready when onHttpSuccess handles
        // the response.
        runRunnableGetChargeIDAndName(chargeQueryE.HouseID, chargeQueryE.CustomerID);

        //绑定数据
        tempPay.HouseID = chargeQueryE.HouseID;
        // House and customer come from the business record and overwrite any values carried by an
        // edited payment.
        tempPay.CustomerID = chargeQueryE.CustomerID;
        tempPay.CustomerName = chargeQueryE.CustomerName;
    }

    private void setTempPayData(ChargeQueryTempPayAddE tempPay) {
        // Reads the field instead of the parameter; initData assigns the field first, so both name
        // the same object.
        tbSplit.setChecked(this.tempPay.IsSplit == 1);
        llSelectType.setVisibility(View.VISIBLE);
        tvChargeItemName.setText(this.tempPay.ChargeName);
        // The double is turned into text by concatenation, so a balance of 100 shows as "100.0".
        etChargeBalance.setText(this.tempPay.Balance + "");
        etRemark.setText(this.tempPay.Remark);
        llSelectDate.setVisibility(View.VISIBLE);
        setCalcDate(this.tempPay.CalcStartDate, this.tempPay.CalcEndDate);
        mChargeSum = this.tempPay.ChargeSum;
        if (this.tempPay.ChargeSum != 0) {
            tvMonthFee.setText("（单月" + this.tempPay.ChargeName + this.tempPay.ChargeSum + "元)");
        } else {
            tvMonthFee.setVisibility(View.GONE);
            llSelectMonth.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order and return the first failing message; null means the payment is
     * complete.
     */
    public String checkInputData(ChargeQueryTempPayAddE tempPay) {
        if (tempPay.HouseID <= 0) {
            return "无房产信息";
        }
        if (tempPay.ChargeID <= 0) {
            return "请选择费用类型";
        }
        if (tempPay.Balance <= 0) {
            return "请输入收费金额";
        }
        // The dates are compared as strings. Zero-padded yyyy-MM-dd text sorts in calendar order,
        // so a start after the end is rejected.
        if (tempPay.CalcStartDate.compareTo(tempPay.CalcEndDate) > 0) {
            return "计费周期开始日期不得大于结束日期";
        }

        return null;
    }


    @Override
    public void onHttpSuccess(BaseResponseData bllData, String requestCode) {
        super.onHttpSuccess(bllData, requestCode);
        if (requestCode.equals("5010")) {
            List<?> list = bllData.Record;
            // The list is cleared on every 5010 response, so an empty record leaves no stale
            // standards behind.
            lstChargeID.clear();
            if (list != null && !list.isEmpty()) {
                // The records are turned back into JSON text with toString and parsed into typed
                // entries.
                List<ChargeTempPayChargeIDE> lstChargeIDTemp = JSON.parseArray(list.toString(), ChargeTempPayChargeIDE.class);
                lstChargeID.addAll(lstChargeIDTemp);
            }
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Called through the binding's checked-change listener and stores the toggle as 1 or 0.
        tempPay.IsSplit = isChecked ? 1 : 0;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_reset_date:
                String dateStr = getDateStr(new Date());
                setCalcDate(dateStr, dateStr);
                break;
            case R.id.tv_add: {
                // The month text has its "个月" suffix removed before it is parsed, so the field
                // must hold a number followed by that suffix.
                int month = Integer.valueOf(etMonth.getText().toString().trim().replace("个月", ""));
                // Caps the count at 12; with mChargeSum 150, going from 2 to 3 months sets the
                // amount to "450.0".
                if (month < 12) {
                    month += 1;
                    etMonth.setText((month) + "个月");
                    etChargeBalance.setText(month * mChargeSum + "");
                }
            }
            break;
            case R.id.tv_del: {
                int month = Integer.valueOf(etMonth.getText().toString().trim().replace("个月", ""));
                // The count never goes below 1, and the amount is recalculated from mChargeSum the
                // same way as for adding.
                if (month > 1) {
                    month -= 1;
                    etMonth.setText((month) + "个月");
                    etChargeBalance.setText(month * mChargeSum + "");
                }
            }
            break;
            case R.id.tv_charge_item_id:
            case R.id.tv_charge_item_id_again:
                // This check comes first, so the dialog is only built when there is at least one
                // standard.
                if (lstChargeID.isEmpty()) {
                    toastShow("无收费标准", Toast.LENGTH_SHORT);
                    return;
                }
                int size = lstChargeID.size();
                int curPosition = -1;
                if (size > 0) {
                    String[] chargeIDs = new String[size];
                    for (int i = 0; i < size; i++) {
                        chargeIDs[i] = lstChargeID.get(i).ChargeName;
                        // Preselects the entry whose ChargeID matches. If none matches, -1
                        // shows no item checked.
                        if (tempPay.ChargeID == lstChargeID.get(i).ChargeID) {
                            curPosition = i;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");
                    // Picking an entry closes the dialog and applies it through selectChargeID.
                    builder.setSingleChoiceItems(chargeIDs, curPosition, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectChargeID(which);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
                break;

            case R.id.ll_start_date:
                selectDate(true);
                break;
            case R.id.ll_end_date:
                selectDate(false);
                break;

            case R.id.btn_save: {
                Intent intent = new Intent();
                // An empty field skips parsing and keeps the Balance the watcher last stored, so
                // checkInputData reports a missing amount.
                if (!TextUtils.isEmpty(etChargeBalance.getText().toString().trim())) {
                    tempPay.Balance = getInputAmount();
                }

                String error = checkInputData(tempPay);
                if (!TextUtils.isEmpty(error)) {
                    toastShow(error, Toast.LENGTH_SHORT);
                    return;
                }
                // The remark is read only after validation passes, so a failed save leaves the
                // stored remark as it was.
                tempPay.Remark = etRemark.getText().toString().trim();

                // The key matches the extra initData reads, so the caller can reopen this payment
                // in edit mode.
                intent.putExtra("ChargeQueryTempPayAddE", tempPay);
                setResult(RESULT_OK, intent);
                finish();

            }
            break;

        }
    }


}
