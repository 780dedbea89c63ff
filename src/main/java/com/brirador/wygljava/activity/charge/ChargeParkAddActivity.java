/*
 * Lets the user buy monthly parking for a vehicle linked to the houses passed in. initData joins
 * the houses' IDs into one lookup for parking records. The chosen record, start date and month
 * count fill one shared ChargeQueryTempPayAddE draft, and setMonthView rewrites its dates and
 * amount after every change. A fresh draft gets its HouseID only from a selected record, so the
 * lookup must select one before commit can pass. Commit checks and sends the draft on a pool
 * thread and reports back on the UI thread, where success returns the draft to the caller with
 * RESULT_OK.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempParkInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;

import info.wangchen.simplehud.SimpleHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChargeParkAddActivity extends ChargeBaseActivity {
    private View viewBackground;
    private ImageView imvClose;

    private TextView txvCalcStartDate;
    private TextView txvEndDate;

    private TextView txvCalcEndDate;
    private TextView txvPayValue;
    private TextView txvChargeID;
    private TextView txvCarId;
    private LinearLayout lylt_car;
    private Button btnCommit;
    private Button btn3Month;
    private Button btn6Month;
    private Button btn12Month;
    private NumberRuleEditText edtMonth;
    private String resKind;

    /**
     * The parking record in use; null until the lookup returns at least one record.
     * setCarInfoAndMonery, setMonthView and the start-date click check for null before reading it.
     */
    private ChargeTempParkInfo selectParkInfo;

    /**
     * The single draft that is sent to the server and handed back as the result. setMonthView
     * fills its house, customer, charge and date fields, and setCarInfoAndMonery fills its
     * Balance.
     */
    private ChargeQueryTempPayAddE tempPay;

    /**
     * startDate is the first billed day and monthDay the number of months billed. setMonthView
     * derives endDate from both. monthDay starts at 3, the same value the three-month button sets.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();
    private int monthDay = 3;
    private boolean isAddToServer;
    /**
     * Set on the UI thread when a commit starts and cleared on the UI thread in
     * showResultOnUiThread, so taps while a request is in flight are dropped.
     */
    private boolean isCommitting;

    private B_Charge bllOn = new B_Charge();
    private List<ChargeQueryE> lstChargeQuery = new ArrayList<>();
    private List<ChargeTempParkInfo> lstParkInfo = new ArrayList<>();

    /**
     * Opens this screen for a result under the keys initData reads: the queried houses, the flag
     * doCommit uses to decide whether to show the loading message, and the source kind kept in
     * resKind. lstQuery must be a Serializable list such as ArrayList, or the cast throws.
     */
    public static void startForResult(Activity activity, int requestCode, List<ChargeQueryE> lstQuery, String from, boolean isAddToServer) {
        Intent intent = new Intent(activity, ChargeParkAddActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("ChargeQuery", (Serializable) lstQuery);
        bundle.putBoolean("IsAddToServer", isAddToServer);
        bundle.putString("ResKind", from);

        intent.putExtras(bundle);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.basic_pop_window_in, 0);
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_park_add;
    }

    @Override
    protected void initView() {
        setStatusBar(getResources().getColor(R.color.translucent));

        viewBackground = findViewById(R.id.viewBackground);
        imvClose = (ImageView) findViewById(R.id.imvClose);

        txvCalcStartDate = (TextView) findViewById(R.id.txvCalcStartDate);
        txvEndDate = (TextView) findViewById(R.id.txvEndDate);
        txvCalcEndDate = (TextView) findViewById(R.id.txvCalcEndDate);
        txvPayValue = (TextView) findViewById(R.id.txvPayValue);

        txvChargeID = (TextView) findViewById(R.id.txvChargeID);

        txvCarId = (TextView) findViewById(R.id.txvCarId);
        lylt_car = (LinearLayout) findViewById(R.id.lylt_car);

        btnCommit = (Button) findViewById(R.id.btnCommit);

        btn3Month = (Button) findViewById(R.id.btn3Month);
        btn6Month = (Button) findViewById(R.id.btn6Month);
        btn12Month = (Button) findViewById(R.id.btn12Month);
        edtMonth = (NumberRuleEditText) findViewById(R.id.edtMonth);
        edtMonth.setIntegerNum(100);
        edtMonth.setIsShowToast(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // IsAddToServer defaults to true when the extra is absent. ChargeQuery may be missing, so
        // a null list is replaced by an empty one below.
        isAddToServer = getIntent().getBooleanExtra("IsAddToServer", true);
        resKind = getIntent().getStringExtra("ResKind");
        lstChargeQuery = (List<ChargeQueryE>) getIntent().getSerializableExtra("ChargeQuery");
        ChargeQueryTempPayAddE tempPayE = (ChargeQueryTempPayAddE) getIntent().getSerializableExtra("TempPayAdd");

        if (lstChargeQuery == null)
            lstChargeQuery = new ArrayList<>();

        tempPay = tempPayE;
        // Only a fresh draft gets these defaults; a draft passed in under TempPayAdd keeps its own
        // values, apart from the fields setMonthView and doCommit overwrite later.
        if (tempPay == null) {
            tempPay = new ChargeQueryTempPayAddE();
            tempPay.PayType = 1;
            tempPay.IsOrder = 1;
            if (GlobalApplication.getInstance().isCompanyLvCheng()) {
                tempPay.IsSplit = 0;
            } else {
                tempPay.IsSplit = 1;
            }
            tempPay.FromType = 1;
        }
        Log.d("OMGtempPay", tempPay.toString());
        // Joins the HouseIDs with commas, e.g. houses 12 and 15 give "12,15". With no houses the
        // string stays empty and the lookup is skipped, so no vehicle is ever selected and a fresh
        // draft fails the house check on commit.
        String ids = "";
        for (ChargeQueryE item : lstChargeQuery) {
            ids += ((ids.length() > 0 ? "," : "") + item.HouseID);
            Log.d("OMGChargeQueryE", item.toString());
        }
        runRunnableGetChargeIDAndName(ids);
    }

    // Runnable*************************************************************************************************起始********************************************************
    private void runRunnableGetChargeIDAndName(String idStr) {//通过房间ID列表，获取计费项目ID及名称。
        if (TextUtils.isEmpty(idStr))
            return;
        // The loading HUD shown here is dismissed in onHttpFinish.
        SimpleHUD.showLoadingMessage(mActivity, "请求中,请稍候...", false, false);
        final BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.AddParkTempPay(idStr);
        new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpFinish() {
                SimpleHUD.dismiss();
            }

            @Override
            public void onHttpSuccess(BaseResponseData rData, String httpUrl) {
                // Records arrive as a raw list and are reparsed by fastjson from its toString
                // form. A null or empty list leaves the screen unchanged.
                List data = rData.Record;
                if (data != null && !data.isEmpty()) {
                    List<ChargeTempParkInfo> list = JSON.parseArray(data.toString(), ChargeTempParkInfo.class);
                    // When a park ID is stored, only the first record whose carNumbers equals it
                    // is kept, so the picker offers at most one vehicle. If none matches, the list
                    // stays empty and nothing is selected.
                    String carNo = LocalStoreSingleton.getInstance().getParkID();//获取到存储的车牌号
                    if (!TextUtils.isEmpty(carNo)) {//如果车牌号不为空 那么lstParkInfo就只有一个 就是指定的车牌
                        for (ChargeTempParkInfo item : list) {
                            if (carNo.equals(item.carNumbers)) {
                                lstParkInfo.add(item);
                                break;
                            }
                        }
                    } else {//都已经车牌号不存在 可以全部显示允许选择车牌号
                        lstParkInfo.addAll(list);
                    }

                    // The first record becomes the default choice and drives the same refresh the
                    // vehicle picker performs: end-date label, start date, charge name, then dates
                    // and amount.
                    if (!lstParkInfo.isEmpty()) {
                        selectParkInfo = lstParkInfo.get(0);
                        if (!TextUtils.isEmpty(selectParkInfo.cardEndDate)) {//当则车牌信息有最后的缴费时间
                            // substring(0, 10) keeps the yyyy-MM-dd part and needs cardEndDate to
                            // have at least ten characters, or it throws.
                            txvEndDate.setText("截至时间:"+selectParkInfo.cardEndDate.substring(0, 10));
                        } else {
                            txvEndDate.setText("截至时间:");
                        }
                        // setStartDate must run before setMonthView, because setMonthView formats
                        // startDate and counts the months from it.
                        setStartDate();

                        txvChargeID.setText(selectParkInfo.standardName);

                        setMonthView();
                    }
                }
            }

            // A failed lookup shows nothing and leaves lstParkInfo empty, so tapping the vehicle
            // row does nothing.
            @Override
            public void onHttpFailure(BaseResponseData rData, String httpUrl) {
            }
        }).doRequest(requestBean);
    }

    // Runnable*************************************************************************************************终止********************************************************
    private void setCarInfoAndMonery() {//设置车牌号
        if (selectParkInfo == null) return;
        txvCarId.setText(selectParkInfo.carNumbers);
        // The stored price is divided by 100 for each month, e.g. 3 months at a cardPrice of
        // "15000" gives 3 * 15000 / 100 = 450.0. A null or non-numeric cardPrice makes parseDouble
        // throw.
        tempPay.Balance = ((monthDay * Double.parseDouble(selectParkInfo.cardPrice)) / 100);
        txvPayValue.setText("¥" + Utils.getRound(tempPay.Balance, 2));
    }

    /**
     * Recomputes the billing period and amount from startDate and monthDay after copying the
     * selected record's house, customer and charge fields into tempPay. With no record it still
     * sets the dates but leaves Balance untouched.
     */
    private void setMonthView() {
        //========Start=========数据相关信息获取设置
        if (selectParkInfo != null) {
            tempPay.HouseID = selectParkInfo.houseId;
            tempPay.HouseName = selectParkInfo.houseFullName;

            tempPay.CustomerID = selectParkInfo.ownerId;
            tempPay.CustomerName = selectParkInfo.ownerName;

            tempPay.ChargeItemID = selectParkInfo.chargeItemId;
            tempPay.standardId = selectParkInfo.standardId;
            tempPay.ChargeID = selectParkInfo.chargeItemId;
        }

        tempPay.CalcStartDate = DataUtils.getDateStrFormat(startDate, "yyyy-MM-dd");
        txvCalcStartDate.setText(tempPay.CalcStartDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);

        //========End=========数据相关信息获取设置
        if (monthDay >= 0) {
            // The period ends the day before the same day of the month, e.g. a start on the 10th
            // with 3 months ends on the 9th three months later. Calendar clamps month ends first,
            // so a start on the 31st that lands in a 30-day month becomes the 30th and then ends
            // on the 29th.
            cal.add(Calendar.MONTH, monthDay);
            cal.add(Calendar.DATE, -1);
            endDate = cal.getTime();
            tempPay.CalcEndDate = DataUtils.getDateStrFormat(endDate, "yyyy-MM-dd");
            txvCalcEndDate.setText(tempPay.CalcEndDate);
            setCarInfoAndMonery();
        } else {
            // A negative count changes only the label and keeps the previous CalcEndDate and
            // Balance in tempPay.
            txvCalcEndDate.setText("暂无数据");
        }
    }

    /**
     * Returns the first problem found as a user message, or null when the draft may be sent. The
     * checks run in order: house, amount, period, then customer, which is checked only on a SaaS
     * server.
     */
    public String checkInputData(ChargeQueryTempPayAddE tempPay) {
        if (tempPay.HouseID <= 0)
            return "无房产信息";
        if (tempPay.Balance <= 0)
            return "请输入收费金额";
        if (TextUtils.isEmpty(tempPay.CalcStartDate) || TextUtils.isEmpty(tempPay.CalcEndDate))
            return "请选择计费周期";
        if (HttpTask.getIsSaasServer() && tempPay.CustomerID <= 0)
            return "请选择客户";

        return null;
    }

    /**
     * isAdd only decides whether the loading message is shown; the request is sent in both cases.
     */
    public void doCommit(boolean isAdd) {
        if (isCommitting)
            return;
        isCommitting = true;
        if (isAdd)
            showLoadingMessage();
        // Validation and the blocking request run on a pool thread, and each return path ends in
        // showResultOnUiThread, which clears isCommitting.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 校验
                String msg = checkInputData(tempPay);
                msg = TextUtils.isEmpty(msg) ? null : msg;
                if (msg != null) {
                    showResultOnUiThread(msg);
                    return;
                }

                // FromType is forced to 1, even for a draft the caller passed in.
                tempPay.FromType = 1;
                List<ChargeQueryUnpayE> lstChargeUnpay = null;
                BaseRequestBean baseReqBean = bllOn.AddTempPay(tempPay);
                // A null response leaves both the list and msg null, which falls through to the
                // generic empty-result message below.
                BaseResponseData rData = mHttpTask.doSyncRequest(baseReqBean);
                if (rData != null) {
                    if (rData.isSuccess()) {
                        List data = rData.Record;
                        if (data != null && !data.isEmpty()) {
                            lstChargeUnpay = JSON.parseArray(data.toString(), ChargeQueryUnpayE.class);
                        }
                    } else {
                        // A failed response supplies its own error text. A successful one with no
                        // records keeps msg null and also ends in the generic message.
                        msg = rData.NWErrMsg;
                    }
                }
                if (lstChargeUnpay != null) {
                    tempPay.lstTempUnpay = lstChargeUnpay;
                    // Only the first unpaid item is tagged with the vehicle number and appended to
                    // the locally stored parking pay list by a read, add and store, so each
                    // successful commit adds one entry.
                    if (tempPay.lstTempUnpay.size() > 0) {
                        tempPay.lstTempUnpay.get(0).carNo = selectParkInfo.carNumbers;
                        List<ChargeQueryUnpayE> unpayEList = LocalStoreSingleton.getInstance().getParkingPayInfo();
                        unpayEList.add(tempPay.lstTempUnpay.get(0));
                        LocalStoreSingleton.getInstance().storeParkingPayInfo(unpayEList);
                    }
                } else {
                    // 失败处理
                    if (TextUtils.isEmpty(msg))
                        msg = "生成临时缴款项为空";
                }
                // A null msg means success and closes the screen with the draft; any text is shown
                // as a toast instead.
                showResultOnUiThread(msg);
            }
        });
    }

    private void showResultOnUiThread(final String msg) {
        mActivity.runOnUiThread(() -> {
            // Resetting the flag first lets a failed commit be retried at once.
            isCommitting = false;
            // The loading dialog is dismissed 300 ms later through the base class handler, not at
            // once.
            mHandler.postDelayed(() -> dialogDismiss(), 300);
            if (TextUtils.isEmpty(msg)) {
                // 成功给返回值
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads the filled draft, including lstTempUnpay, under
                // ChargeQueryTempPayAdd.
                bundle.putSerializable("ChargeQueryTempPayAdd", tempPay);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                toastShow(msg, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Billing starts the day after the record's cardEndDate, parsed with its time of day, or now
     * when it has none. selectParkInfo must not be null here.
     */
    private void setStartDate() {
        if (!TextUtils.isEmpty(selectParkInfo.cardEndDate)) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DataUtils.getDate(selectParkInfo.cardEndDate, "yyyy-MM-dd HH:mm:ss"));
            cal.add(Calendar.DATE, 1);
            startDate = cal.getTime();
        } else {
            startDate = new Date();
        }
    }
    //========Start=========事件监听
    @Override
    protected void initListener() {
        // Lists every loaded vehicle number with the current one preselected. A selectPosition of
        // -1 preselects nothing if the current number is absent.
        lylt_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int siz = lstParkInfo.size();
                if (siz > 0) {
                    String[] nS = new String[siz];
                    int selectPosition = -1;
                    for (int i = 0; i < siz; i++) {
                        nS[i] = lstParkInfo.get(i).carNumbers;
                        if (selectParkInfo.carNumbers.equals(lstParkInfo.get(i).carNumbers)) selectPosition = i;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");
                    builder.setSingleChoiceItems(nS, selectPosition, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int select) {
                            dialog.dismiss();
                            selectParkInfo = lstParkInfo.get(select);

                            // Choosing a vehicle clears the locally stored temp pay, then
                            // refreshes by the same steps as the initial lookup.
                            LocalStoreSingleton.getInstance().storeTempPay(null);

                            if (!TextUtils.isEmpty(selectParkInfo.cardEndDate)) {//当则车牌信息有最后的缴费时间
                                txvEndDate.setText("截至时间:"+selectParkInfo.cardEndDate.substring(0, 10));
                            } else {
                                txvEndDate.setText("截至时间:");
                            }
                            setStartDate();

                            txvChargeID.setText(selectParkInfo.standardName);

                            setMonthView();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            }
        });
        viewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });

        txvCalcStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectParkInfo == null) return;
                Calendar calendar = Calendar.getInstance();
                Date today = calendar.getTime();
                long minDate = 0;
                // The earliest pickable date is the day after cardEndDate and keeps that value's
                // time of day. With no cardEndDate, minDate stays 0 and is passed as it is.
                if (!TextUtils.isEmpty(selectParkInfo.cardEndDate)) {
                    calendar.setTime(DataUtils.getDate(selectParkInfo.cardEndDate, "yyyy-MM-dd HH:mm:ss"));
                    calendar.add(Calendar.DATE, 1);
                    minDate = calendar.getTimeInMillis();
                }
                // The picker opens on today, not on the current startDate.
                calendar.setTime(today);
                DateTimerWheelPicker.showDatePicker((FragmentActivity) mActivity, "开始时间", calendar.getTimeInMillis(), minDate, 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
                        // The picked value, time of day included, replaces startDate, and the
                        // period and amount are recalculated.
                        startDate = new Date(millSeconds);
                        setMonthView();
                    }
                });
            }
        });

        edtMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the box, including the setText("") each
                // preset button does, keeps the current monthDay. Text that is not an integer
                // would make parseInt throw.
                if (edtMonth.getText().toString().trim().equals(""));
                else {
                    monthDay = Integer.parseInt(edtMonth.getText().toString().trim());
                    setMonthView();
                }
            }
        });

        // Tapping the box only unhighlights the three preset buttons; monthDay changes only when
        // digits are typed.
        edtMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn3Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_white);
                btn3Month.setTextColor(getResources().getColor(R.color.color_gray_6));
                btn6Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_white);
                btn6Month.setTextColor(getResources().getColor(R.color.color_gray_6));
                btn12Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_white);
                btn12Month.setTextColor(getResources().getColor(R.color.color_gray_6));
            }
        });

        // Each preset highlights itself and clears the box. The watcher ignores the empty text, so
        // it does not overwrite the preset count, which is then set and refreshed.
        btn3Month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn3Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_blue);
                btn3Month.setTextColor(getResources().getColor(R.color.white));
                btn6Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_white);
                btn6Month.setTextColor(getResources().getColor(R.color.color_gray_6));
                btn12Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_white);
                btn12Month.setTextColor(getResources().getColor(R.color.color_gray_6));
                edtMonth.setText("");
                monthDay = 3;
                setMonthView();
            }
        });

        // Same steps as the three-month button, with a count of 6.
        btn6Month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn3Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_white);
                btn3Month.setTextColor(getResources().getColor(R.color.color_gray_6));
                btn6Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_blue);
                btn6Month.setTextColor(getResources().getColor(R.color.white));
                btn12Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_white);
                btn12Month.setTextColor(getResources().getColor(R.color.color_gray_6));
                edtMonth.setText("");
                monthDay = 6;
                setMonthView();
            }
        });

        // Same steps as the three-month button, with a count of 12.
        btn12Month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn3Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_white);
                btn3Month.setTextColor(getResources().getColor(R.color.color_gray_6));
                btn6Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_white);
                btn6Month.setTextColor(getResources().getColor(R.color.color_gray_6));
                btn12Month.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_blue);
                btn12Month.setTextColor(getResources().getColor(R.color.white));
                edtMonth.setText("");
                monthDay = 12;
                setMonthView();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a running commit are dropped inside doCommit.
                doCommit(isAddToServer);
            }
        });
    }
    //========End=========事件监听

    //========Start=========自定义常用方法

    private void doFinish() {
        // Closing without setResult gives the caller RESULT_CANCELED.
        this.finish();
    }

    /**
     * Every finish plays the pop-out animation, including the one after a successful commit,
     * matching the pop-in used by startForResult.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.basic_pop_window_out);
    }
//========End=========自定义常用方法
}
