/*
 * Builds one deposit record for a house and customer, either new or edited, and hands it back to
 * the caller as a result extra. initData reads the query context and an optional existing record
 * from the intent, fills the form, and, when the house id is positive, requests that house's
 * charge items; onHttpSuccess stores a type "5010" reply in lstChargeItemID, which the item picker
 * reads. Choosing an item, dates, a month count or an amount all write into the shared depositPay
 * object. Save validates that object and returns it with RESULT_OK, while the title bar's delete
 * button returns a null record instead.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 押金_新增/编辑
 */
public class ChargeDepositPayAddNewActivity extends ChargeBaseActivity {


    @BindView(R.id.titleBar)
    HomeTitleBar titleBar;
    @BindView(R.id.tv_charge_item_id)
    TextView tvChargeItemId;
    @BindView(R.id.ll_select_type)
    LinearLayout llSelectType;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_house_name)
    TextView tvHouseName;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.ll_select_date)
    LinearLayout llSelectDate;
    @BindView(R.id.ll_select_month)
    LinearLayout llSelectMonth;
    @BindView(R.id.tv_month_fee)
    TextView tvMonthFee;
    @BindView(R.id.tv_charge_item_name)
    TextView tvChargeItemName;
    @BindView(R.id.et_charge_balance)
    NumberRuleEditText etChargeBalance;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.et_month)
    PreImeEditText etMonth;
    /**
     * Shown in place of tvChargeItemId in edit mode or once an item is chosen; both views open the
     * same item picker.
     */
    @BindView(R.id.tv_charge_item_id_again)
    TextView tvChargeItemIdAgain;
    /**
     * House and customer context from the intent; setChargeQuery dereferences it, so the caller
     * must supply it.
     */
    private ChargeQueryE chargeQueryE;
    /**
     * Record being built: every input writes into it and save returns it; it becomes null only in
     * the delete handler, just before finish.
     */
    private ChargeQueryDepositPayAddE depositPay;
    private boolean isEditMode;//true编辑模式；false新增

    //收费项
    private List<ChargeTempPayChargeIDE> lstChargeItemID;
    /**
     * Builds the request payload for the charge-item lookup, so it must exist before
     * setChargeQuery sends that request.
     */
    private B_Charge bllOn;
    /**
     * Copied from the chosen item only when the company ID is "2", otherwise it keeps its earlier
     * value (0 at start); 1 shows the date row and makes next year's start the earliest start
     * date; an invalid selection resets it to 0.
     */
    private int isDataSyncToCW;
    /**
     * Monthly fee of the chosen item; the +/- month buttons set the amount to months times this
     * fee.
     */
    private double mChargeSum;


    @Override
    protected void initView() {
        titleBar.setCenterTitle("新增押金");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        // The date row stays hidden until selectChargeID picks an item whose sync flag is nonzero.
        llSelectDate.setVisibility(View.GONE);
        etChargeBalance.setIntegerNum(6);
        etChargeBalance.setIsShowToast(false);

    }

    @Override
    protected void initData() {

        // Both extras use the same keys that save and delete write back, so an edited record makes
        // a round trip.
        chargeQueryE = (ChargeQueryE) getIntent().getSerializableExtra("ChargeQueryE");
        depositPay = (ChargeQueryDepositPayAddE) getIntent().getSerializableExtra("ChargeQueryDepositPayAddE");
        isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        if (isEditMode) {
            titleBar.setCenterTitle("编辑押金");
            titleBar.setRightBtnVisibleXZ(View.VISIBLE);
            titleBar.setRightBtnTextXZ("删除");

            tvChargeItemId.setVisibility(View.GONE);
            tvChargeItemIdAgain.setVisibility(View.VISIBLE);
        }


        // Without an existing record an empty one is created, so later field writes such as those
        // in setChargeQuery never hit null.
        if (depositPay != null) {
            //编辑模式Or新增模式

            setDepositPayData(depositPay);
        } else {
            depositPay = new ChargeQueryDepositPayAddE();  //初始化而已
        }

        // Starts empty and is filled only by onHttpSuccess; until then the picker shows "无收费标准"
        // instead of opening.
        lstChargeItemID = new ArrayList<>();



        // Must be set before setChargeQuery, which sends the lookup with it.
        bllOn = new B_Charge();


        //获取对应的费项列表

        setChargeQuery(chargeQueryE);

    }

    @Override
    protected void initListener() {
        /**
         * 删除该缴费
         */
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                // Delete returns RESULT_OK with a null record rather than a cancelled result.
                Intent i = new Intent();
                depositPay = null;
                i.putExtra("ChargeQueryDepositPayAddE", depositPay);
                setResult(RESULT_OK, i);
                finish();
            }
        });

        // beforeTextChanged measures the text before the edit: the count of digits before the
        // decimal point, or the whole length when there is none; e.g. "1234567.5" gives 7, which
        // is over 6, so the warning shows.
        etChargeBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String s1 = etChargeBalance.getText().toString();
                int limit;
                if (s1.contains(".")) {
                    limit = s1.indexOf(".");
                } else {
                    limit = s1.length();
                }


                if (limit > 6) {
                    //出现提示：100万及以上金额，请通过其他方式缴款
                    toastShow("100万及以上金额，请通过其他方式缴款", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps Balance in step with every edit; empty or unparseable text stores 0.0.
                depositPay.Balance = getInputAmount();



            }
        });
    }

    private void runRunnableGetChargeIDAndName(long houseId, long customerId) {
        // A house id of 0 or less sends nothing, so the item list stays empty.
        if (houseId > 0) {
            BaseRequestBean mBaseRequestBean = new BaseRequestBean();
            mBaseRequestBean.t = bllOn;
            mBaseRequestBean.Data = bllOn.getChargeIDAndName(houseId, customerId, 3);
            mHttpTask.doRequest(mBaseRequestBean);
        }
    }

    /**
     * 获取到输入的金额
     * 当无法解析时，设置默认金额为0
     *
     * @return
     */
    private double getInputAmount() {
        // Double.valueOf on the trimmed text: "12.5" gives 12.5, while "" or "." throws
        // NumberFormatException and yields 0.0.
        double amount;
        try {
            amount = Double.valueOf(etChargeBalance.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0.0;
        }

        return amount;
    }

    /**
     * 选择费项
     *
     * @param idWhich
     */
    private void selectChargeID(int idWhich) {
        // An index outside the list, including the -1 used when nothing is checked, clears the
        // chosen item and the sync flag.
        if (lstChargeItemID == null || idWhich < 0 || idWhich >= lstChargeItemID.size()) {
            depositPay.ChargeID = 0;
            depositPay.ChargeName = "";
            tvChargeItemId.setText("");
            isDataSyncToCW = 0;
        } else {
            tvChargeItemId.setVisibility(View.GONE);
            tvChargeItemIdAgain.setVisibility(View.VISIBLE);
            // Clearing first keeps the previous item's amount from staying when the new item's fee
            // is 0.
            etChargeBalance.setText("");
            //选择哪个费项，相应地取出ChargeID和ChargeName
            depositPay.ChargeID = lstChargeItemID.get(idWhich).ChargeID;
            depositPay.ChargeName = lstChargeItemID.get(idWhich).ChargeName;
            depositPay.ChargeSum = lstChargeItemID.get(idWhich).ChargeSum;

            llSelectType.setVisibility(View.VISIBLE);//扩展新的布局
            tvChargeItemName.setText(lstChargeItemID.get(idWhich).ChargeName);

            // A nonzero fee is prefilled as the amount, e.g. 500.0 shows as "500.0".
            if (lstChargeItemID.get(idWhich).ChargeSum != 0d) {
                etChargeBalance.setText(lstChargeItemID.get(idWhich).ChargeSum + "");
            }


            //赋值
            mChargeSum= lstChargeItemID.get(idWhich).ChargeSum;



            // The month stepper is shown only for a nonzero fee, since it multiplies by that fee.
            if (lstChargeItemID.get(idWhich).ChargeSum != 0d) {
                tvMonthFee.setText("（单月" + lstChargeItemID.get(idWhich).ChargeName + lstChargeItemID.get(idWhich).ChargeSum + "元)");
                tvMonthFee.setVisibility(View.VISIBLE);
                llSelectMonth.setVisibility(View.VISIBLE);
            } else {
                tvMonthFee.setVisibility(View.GONE);

                llSelectMonth.setVisibility(View.GONE);

            }
            if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                isDataSyncToCW = lstChargeItemID.get(idWhich).IsDataSyncToCW;
            }

        }
        // Applies to both branches, so resetting the flag also hides the date row.
        llSelectDate.setVisibility(isDataSyncToCW == 0 ? View.GONE : View.VISIBLE);//扩展新的布局

        //就置空而已
        setCalcDate(null, true);
        setCalcDate(null, false);
    }

    /**
     * 选择年月日
     *
     * @param isStart
     */
    private void selectDate(boolean isStart) {
        // The initial date is the saved value, else now, or next year's start for syncing items.
        // For those items the earliest start is next year's start, and the earliest end is the
        // chosen start or next year's start. Otherwise the start gets a minimum of 0 and the end's
        // minimum is the chosen start, or 0 when none is set.
        Calendar calendar = Calendar.getInstance();
        long current = (new Date()).getTime();
        long nextYear = DataUtils.getNextYearStartTime().getTime();

        long setMinTime = 0;
        if (isStart) {
            if (isDataSyncToCW != 1) {
                calendar.setTimeInMillis(getTimeValue(depositPay.CalcStartDate, current));
            } else {
                //最早时间为明年年初
                setMinTime = nextYear;
                calendar.setTimeInMillis(getTimeValue(depositPay.CalcStartDate, nextYear));
            }
        } else {
            if (isDataSyncToCW == 1) {
                //策略：开始时间不能大于结束时间
                setMinTime = getTimeValue(depositPay.CalcStartDate, nextYear);
                calendar.setTimeInMillis(getTimeValue(depositPay.CalcEndDate, nextYear));
            } else {
                //策略：开始时间不能大于结束时间
                setMinTime = getTimeValue(depositPay.CalcStartDate, 0);
                calendar.setTimeInMillis(getTimeValue(depositPay.CalcEndDate, current));
            }
        }

        DateTimerWheelPicker.showDatePicker((FragmentActivity) mActivity, isStart ? "开始时间" : "结束时间", calendar.getTimeInMillis(), setMinTime, 0, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millis) {
                // Setting a start date at once reopens the end picker, so the end's minimum
                // reflects the new start.
                if (isStart) {
                    setCalcDate(new Date(millis), true);
                    selectDate(false);
                } else {
                    setCalcDate(new Date(millis), false);
                }
            }
        });

    }

    private long getTimeValue(String date, long def) {
        // Empty or null input returns the given default; otherwise the "yyyy-MM-dd" string is
        // parsed to epoch millis.
        if (TextUtils.isEmpty(date)) {
            return def;
        }
        return DataUtils.getDate(date, "yyyy-MM-dd").getTime();
    }

    /**
     * 设置时间
     *
     * @param date
     * @param isStart
     */
    private void setCalcDate(Date date, boolean isStart) {
        // A null date clears the stored field and restores the placeholder label.
        String strDate = date == null ? null : DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
        if (isStart) {
            depositPay.CalcStartDate = strDate;
            tvStartDate.setText(TextUtils.isEmpty(strDate) ? "开始时间" : strDate);
        } else {
            depositPay.CalcEndDate = strDate;
            tvEndDate.setText(TextUtils.isEmpty(strDate) ? "结束时间" : strDate);
        }
    }

    /**
     * 设置当前费用账户的房屋信息和客户信息
     *
     * @param chargeQueryE
     */
    private void setChargeQuery(ChargeQueryE chargeQueryE) {
        // Copies the ids and names into depositPay so checkInputData can see them.
        tvHouseName.setText(getHouseNameFormatStr(chargeQueryE.HouseName));
        tvCustomerName.setText(chargeQueryE.CustomerName);
        //根据这两来取费项
        runRunnableGetChargeIDAndName(chargeQueryE.HouseID, chargeQueryE.CustomerID);
        depositPay.HouseID = chargeQueryE.HouseID;
        depositPay.HouseName = chargeQueryE.HouseName;
        depositPay.CustomerID = chargeQueryE.CustomerID;
        depositPay.CustomerName = chargeQueryE.CustomerName;
    }

    /**
     * 设置缴费数据
     *
     * @param depositPay
     */
    private void setDepositPayData(ChargeQueryDepositPayAddE depositPay) {


        // The parameter and this.depositPay are the same object in the initData call, so reading
        // the field here fills the form from the passed record.
        llSelectType.setVisibility(View.VISIBLE);//扩展新的布局


        tvChargeItemName.setText(this.depositPay.ChargeName);
        // A Balance of 300.0 shows as "300.0".
        etChargeBalance.setText(this.depositPay.Balance + "");
        etRemark.setText(this.depositPay.Remark);
        mChargeSum = this.depositPay.ChargeSum;




        // The nonzero branch only sets the fee text; it does not change any visibility.
        if (this.depositPay.ChargeSum != 0d) {
            tvMonthFee.setText("（单月" +this.depositPay.ChargeName + this.depositPay.ChargeSum + "元)");
        } else {
            tvMonthFee.setVisibility(View.GONE);


            llSelectMonth.setVisibility(View.GONE);

        }


    }


    /**
     * 校验输入数据
     *
     * @param depositPay
     * @return
     */
    public String checkInputData(ChargeQueryDepositPayAddE depositPay) {
        // Returns the first failing message, or null when every check passes. A customer counts as
        // present when either the id is positive or the name is non-empty.
        if (depositPay.HouseID <= 0) {
            return "无房产信息";
        }
        if (depositPay.CustomerID <= 0 && TextUtils.isEmpty(depositPay.CustomerName)) {
            return "无客户信息";
        }
        if (depositPay.ChargeID <= 0) {
            return "请选择押金类型";
        }
        if (depositPay.Balance <= 0) {
            return "请输入押金金额";
        }

        return null;
    }


    @Override
    public void onHttpSuccess(BaseResponseData responseData, String type) {
        super.onHttpSuccess(responseData, type);
        // A type "5010" reply replaces the list; a null or empty Record leaves it empty. Record is
        // turned into a string with toString and then parsed with fastjson.
        if (type.equals("5010")) {
            List records = responseData.Record;

            lstChargeItemID.clear();

            if (records != null && !records.isEmpty()) {

                List<ChargeTempPayChargeIDE> list = JSON.parseArray(records.toString(), ChargeTempPayChargeIDE.class);
                lstChargeItemID.addAll(list);
            }

        }
    }

    @OnClick({R.id.tv_charge_item_id, R.id.tv_charge_item_id_again, R.id.ll_start_date, R.id.ll_end_date, R.id.btn_save, R.id.tv_del, R.id.tv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_charge_item_id:
            case R.id.tv_charge_item_id_again:
                /**
                 * 弹出框选择缴费类型
                 */
                if (lstChargeItemID.isEmpty()) {
                    toastShow("无收费标准", Toast.LENGTH_SHORT);
                    return;
                }
                if (lstChargeItemID.size() > 0) {
                    String[] items = new String[lstChargeItemID.size()];
                    // Preselects the entry whose ChargeID matches the current record; -1 leaves
                    // none checked.
                    int idWhich = -1;
                    for (int i = 0; i < items.length; i++) {
                        items[i] = lstChargeItemID.get(i).ChargeName;

                        if (depositPay.ChargeID == lstChargeItemID.get(i).ChargeID) {
                            idWhich = i;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");
                    builder.setSingleChoiceItems(items, idWhich, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes before selectChargeID updates the form.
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
            case R.id.btn_save:
                Intent i = new Intent();
                // Blank text leaves Balance as it was, which the watcher has already set to 0.0
                // when the field was cleared.
                if (!TextUtils.isEmpty(etChargeBalance.getText().toString().trim())) {


                    depositPay.Balance = getInputAmount();

                }


                // A failed check keeps the activity open with a toast, and no result is set.
                String msg = checkInputData(depositPay);
                if (!TextUtils.isEmpty(msg)) {
                    toastShow(msg, Toast.LENGTH_SHORT);
                    return;
                }
                // The remark is read only here, so it is stored only on save.
                depositPay.Remark = etRemark.getText().toString().trim();



                i.putExtra("ChargeQueryDepositPayAddE", depositPay);
                setResult(RESULT_OK, i);
                finish();
                break;

            case R.id.tv_del:
                //减少缴纳的月数，最少1个月

                int numDel = Integer.valueOf(etMonth.getText().toString().trim().replace("个月", ""));
                // The month count comes from text such as "3个月" with the suffix removed; it never
                // drops below 1, and the amount becomes months times fee, e.g. 2 × 150.0 gives
                // "300.0".
                if (numDel > 1) {
                    numDel = numDel - 1;
                    etMonth.setText(numDel + "个月");


                    etChargeBalance.setText((numDel * mChargeSum) + "");

                }
                break;

            case R.id.tv_add:
                //增加缴纳的月数，最多12个月


                int numAdd = Integer.valueOf(etMonth.getText().toString().trim().replace("个月", ""));
                // Counts up to at most 12 months, with the amount recomputed the same way as for
                // the minus button.
                if (numAdd < 12) {
                    numAdd = numAdd + 1;
                    etMonth.setText(numAdd + "个月");

                    etChargeBalance.setText((numAdd * mChargeSum) + "");

                }


                break;


        }
    }


    @Override
    protected int getContentView() {
        // The deposit screen uses the activity_charge_pre_pay_add_new layout.
        return R.layout.activity_charge_pre_pay_add_new;
    }



}
