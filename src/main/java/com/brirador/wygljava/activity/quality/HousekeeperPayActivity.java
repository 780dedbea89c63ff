/*
 * Screen for the housekeeper dunning figures of one property project. The user sets the filter in
 * a right-hand drawer: project, a start and end month, a payment month, optional charge items and
 * a current or history arrears type. The filter values live mostly as the text of the bound
 * labels, and getListData reads them back, checks them and sends the request through mHttpTask.
 * Replies arrive in onHttpSuccess, which branches on the method name. One branch fills the
 * charge-item list and opens a multi-choice dialog; the other pushes rates and texts into the
 * three sheet views built empty in initData.
 */
package com.brirador.wygljava.activity.quality;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.data.entity.quality.HousekeeperPayBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.views.basic_views.HXQualitySheetView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 管家催缴
 */
public class HousekeeperPayActivity extends BaseActionBarActivity {

    /**
     * onActivityResult only acts on results that carry this request code.
     */
    private static final int REQUEST_CODE_PRECINCT_ID = 100;
    /**
     * Returned by ButterKnife.bind in onCreate and unbound in onDestroy.
     */
    private Unbinder bind;
    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.tv_house)
    TextView tvHouse;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_payService)
    TextView tvPayService;
    @BindView(R.id.rb_current)
    RadioButton rbCurrent;
    @BindView(R.id.rb_history)
    RadioButton rbHistory;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.layout)
    LinearLayout llLayout;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.sheet_check)
    HXQualitySheetView sheetCheck;
    @BindView(R.id.sheet_review)
    HXQualitySheetView sheetReview;
    @BindView(R.id.sheet_revise)
    HXQualitySheetView sheetRevise;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Zero means no project is chosen. getListData and the charge-item label both refuse to go on
     * while it is 0, and the Cancel button sets it back to 0.
     */
    private long PrecinctID; //房产小区ID（项目）
    /**
     * Holds the first segment of the "->"-separated detail name. getListData also requires it to
     * be non-empty and sends it with the request.
     */
    private String precinctShortName; // 房产小区短名称
    /**
     * One Calendar shared by both month pickers and getCurrentYearEndTime. Each user sets it
     * before reading it, so no value is expected to survive between calls.
     */
    Calendar cal;
    /**
     * Passed to the month picker as its fourth argument. Each tap on a date label resets it to 0.
     * A chosen start month stores its millis here before the end picker opens, so the end picker
     * receives the start month.
     */
    long minDate;
    /**
     * Charge-item rows of the current project, which may hold several rows per ChargeItemID;
     * selectChargeID collapses them.
     */
    private List<ChargeTempPayChargeIDE> lstChargeID;
    /**
     * Used only for the default start and end labels, so those show zero-padded months, while
     * picked months are written unpadded. The numeric parsing in getListData accepts both forms.
     */
    private String dateFormat = "yyyy-MM"; // 自定义时间格式
    /**
     * Holds one flag per distinct charge item, in the order selectChargeID lists them.
     */
    private boolean[] selects; // 选择费项
    /**
     * Comma-separated IDs of the confirmed charge items, sent with the list request. It stays
     * empty until a choice is confirmed.
     */
    private StringBuffer chargeList = new StringBuffer(); // 收费项id
    /**
     * Comma-separated names in the same order as chargeList, shown on the charge-item label.
     */
    private StringBuffer chargeListName = new StringBuffer(); // 收费项名称

    private int feeType = 1; //催缴类型 1.当期欠费 2.历史欠费

    /**
     * Listeners are set before initData, whose final getListData call sends a first request at
     * once when a project is stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_housekeeper_pay);
        bind = ButterKnife.bind(this);
        initListener();
        initData();
    }


    /**
     * Fills the filter with defaults, builds the empty sheets, then tries one query. substring(0,
     * 7) throws if DataUtils.getNowToFormatShort() returns fewer than seven characters.
     */
    private void initData() {
        titleView.setTitle("管家催缴");
        titleView.setRightImage(R.drawable.ic_brush);
        cal = Calendar.getInstance();
        // Must exist before any reply arrives, because the charge-item branch of onHttpSuccess
        // clears and refills this list in place.
        lstChargeID = new ArrayList<>(); // 费项类表
        //默认显示小区数据
        getPrecinctData(null);
        tvStartTime.setText(DataUtils.getDateStrFormat(DataUtils.getCurrentYearStartTime(), dateFormat)); //开始时间 默认当前年 一月
        tvEndTime.setText(DataUtils.getDateStrFormat(getCurrentYearEndTime(), dateFormat)); // 结束时间 默认当前年 十二月
        tvTime.setText(DataUtils.getNowToFormatShort().substring(0, 7));//前台打开 显示当前月
        // Each sheet gets a title, label entries, info texts of the same length and a display
        // type. Later updates in onHttpSuccess pass matching counts: 4, 4 and 7.
        initSheetData(sheetCheck, "项目经营数据(年)", "", Arrays.asList("应收金额,1", "收缴率指标,2", "实收收缴率,3", "实收金额,4"),
                Arrays.asList("应收金额", "收缴率指标", "实收收缴率", "实收金额"), 1);

        initSheetData(sheetRevise, "收缴计划(月)", "", Arrays.asList("收缴月,5", "收缴率,6", "收缴户数,7", "收缴金额,8"),
                Arrays.asList("收缴月", "收缴率", "收缴户数", "收缴金额"), 0);

        initSheetData(sheetReview, "完成情况(月)", "", Arrays.asList("收缴户数,9", "收缴金额,10", "收缴率,10", "待收缴户数,11", "待收缴金额,12", "计划差,13", "完成率,14"),
                Arrays.asList("收缴户数", "收缴金额", "收缴率", "待收缴户数", "待收缴金额", "计划差", "完成率"), 1);

        // Uses the stored project and the default period; with no stored project, getListData only
        // shows its toast.
        getListData();

    }

    /**
     * 获取小区信息
     *
     * @param data
     */
    private void getPrecinctData(Intent data) {

        // With a picker result, the ID and name come from its ResIDs and ResNamesDetail extras.
        // With null, they come from LocalStoreSingleton, and each stored value is applied only
        // when non-empty, so the fields otherwise keep what they held.
        if (data != null) {
            // Long.parseLong throws NumberFormatException when ResIDs is absent or not a single
            // number, and nothing here catches it.
            PrecinctID = Long.parseLong(data.getStringExtra("ResIDs"));
            if (data.getStringExtra("ResNamesDetail").contains("->")) {
                // Keeps the part before the first "->": a detail of "A->B->C" gives the short name
                // "A".
                precinctShortName = data.getStringExtra("ResNamesDetail").split("->")[0];
            } else {
                precinctShortName = data.getStringExtra("ResNamesDetail");
            }
        } else {
            if (!TextUtils.isEmpty(LocalStoreSingleton.getInstance().getResPrecinctIDs())) {
                PrecinctID = Long.parseLong(LocalStoreSingleton.getInstance().getResPrecinctIDs());
            }
            if (!TextUtils.isEmpty(LocalStoreSingleton.getInstance().getResPrecinctNamesDetail())) {
                if (LocalStoreSingleton.getInstance().getResPrecinctNamesDetail().contains("->")) {
                    precinctShortName = LocalStoreSingleton.getInstance().getResPrecinctNamesDetail().split("->")[0];
                } else {
                    precinctShortName = LocalStoreSingleton.getInstance().getResPrecinctNamesDetail();
                }
            }
        }
        // In both branches the house label is taken from the stored detail name, and is left
        // unchanged when that value is empty.
        if (!TextUtils.isEmpty(LocalStoreSingleton.getInstance().getResPrecinctNamesDetail())) {
            tvHouse.setText(LocalStoreSingleton.getInstance().getResPrecinctNamesDetail());
        }
    }

    private void initListener() {

        // Opens the filter drawer; the drawer closes again only after getListData passes its
        // checks.
        titleView.setRightImageClickListener(v -> {
            drawerLayout.openDrawer(Gravity.RIGHT);
        });

        // Reloads only when the type actually changes, and the reload runs the same checks as the
        // OK button.
        rbCurrent.setOnClickListener(v -> {
            if (feeType != 1) {
                feeType = 1;
                getListData();
            }
        });
        rbHistory.setOnClickListener(v -> {
            if (feeType != 2) {
                feeType = 2;
                getListData();
            }
        });

        // Opens the precinct picker in detail mode; the chosen project comes back through
        // onActivityResult.
        tvHouse.setOnClickListener(v -> {
            //选择小区
            Intent intent = new Intent();
            intent.setClass(this, SettingPrecinctActivity.class);
            intent.putExtra("isSelectPrecinctDetail", true);
            startActivityForResult(intent, REQUEST_CODE_PRECINCT_ID);
        });
        // minDate is cleared so the picker does not get a bound carried over from an earlier
        // choice. A start choice chains straight into the end picker.
        tvStartTime.setOnClickListener(v -> {
            minDate = 0;
            selectCustomDate(true);
        });
        tvEndTime.setOnClickListener(v -> {
            minDate = 0;
            selectCustomDate(false);
        });
        // The chosen millis are first written into the label as a number, then read back through
        // getTime and parsed, so the label serves as scratch storage.
        tvTime.setOnClickListener(v -> {
            DateTimerWheelPicker.showMonthPicker(((FragmentActivity) mActivity), "选择日期", 0, 0, 0, new OnDateSetListener() {
                @Override
                public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                    try {
                        tvTime.setText(millseconds + "");
                        // Leaves early on an empty label or the placeholder. If parsing fails, the
                        // exception is only printed and the label keeps the raw millisecond text.
                        if (TextUtils.isEmpty(getTime()) || getTime().equals("选择日期")) {
                            return;
                        } else {
                            try {
                                Date time = new Date(Long.parseLong(getTime()));
                                cal.setTime(time);
                                int year = cal.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, so a month index of 2 becomes
                                // month 3 before both parts pass through
                                // DataUtils.waringDateFormat.
                                int month = cal.get(Calendar.MONTH) + 1;
                                tvTime.setText(DataUtils.waringDateFormat(year) + "-" + DataUtils.waringDateFormat(month));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        });
        // Charge items are fetched per project, so one must be chosen first. Each tap sends a
        // fresh request, and the dialog opens only when the reply has rows.
        tvPayService.setOnClickListener(v -> {
            if (PrecinctID == 0) {
                ToastUtil.show("请先选择房产项目");
                return;
            }
            runRunnableGetChargeIDAndName(PrecinctID);
        });
        btnOk.setOnClickListener(v -> {
            getListData();
        });
        // Resets the project and the labels to their placeholders but leaves chargeList, selects
        // and feeType unchanged. Any later query is refused until the project and dates are chosen
        // again.
        btnCancel.setOnClickListener(v -> {
            PrecinctID = 0;
            precinctShortName = "";
            tvHouse.setText("请选择");
            tvStartTime.setText("开始日期");
            tvEndTime.setText("结束日期");
            tvTime.setText("选择日期");
            tvPayService.setText("请选择");
        });

    }

    /**
     * 日期选择器
     *
     * @param isBegin
     */
    private void selectCustomDate(boolean isBegin) {
        // Writes the chosen month as year + "-" + month with no padding. A start choice stores its
        // millis in minDate and then opens the end picker at once.
        DateTimerWheelPicker.showMonthPicker(((FragmentActivity) mActivity), isBegin ? "开始日期" : "结束日期", 0, minDate, 0, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                try {
                    minDate = millseconds;
                    Date time = new Date(millseconds);
                    cal.setTime(time);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH) + 1;
                    if (isBegin) {
                        tvStartTime.setText(year + "-" + month);
                        // isBegin is true here, so this always opens the end-date picker, with
                        // minDate now holding the start month.
                        selectCustomDate(!isBegin);
                    } else {
                        // Rejects an end month before the start month by comparing years, then
                        // months when the years are equal. If the start label still holds its
                        // placeholder, parseInt throws, the catch below prints it and the end
                        // label stays unchanged.
                        if (Integer.parseInt(getStartDate().split("-")[0]) > year) {
                            ToastUtil.show("结束日期不能小于开始日期");
                        } else if (Integer.parseInt(getStartDate().split("-")[0]) == year && Integer.parseInt(getStartDate().split("-")[1]) > month) {
                            ToastUtil.show("结束日期不能小于开始日期");
                        } else {
                            tvEndTime.setText(year + "-" + month);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取列表数据
     */
    private void getListData() {
        // Checks run in order: project, period, payment month, then period order. The first
        // failure shows a toast, sends nothing and leaves the drawer open.
        if (PrecinctID == 0 || TextUtils.isEmpty(precinctShortName)) {
            ToastUtil.show("请选择房产项目!");
            return;
        }
        if (getStartDate().equals("开始日期") || getEndDate().equals("结束日期")) {
            ToastUtil.show("请选择计费周期!");
            return;
        }
        if (getTime().equals("选择日期")) {
            ToastUtil.show("请选择交费月!");
            return;
        }
        // Compares each part as a number, so a padded "03" and an unpadded "3" are equal. A start
        // month of 11 and an end month of 3 in the same year fail because 11 > 3.
        if (Integer.parseInt(getStartDate().split("-")[0]) > Integer.parseInt(getEndDate().split("-")[0])) {
            ToastUtil.show("结束日期不能小于开始日期");
            return;
        } else if (Integer.parseInt(getStartDate().split("-")[0]) == Integer.parseInt(getEndDate().split("-")[0])
                && Integer.parseInt(getStartDate().split("-")[1]) > Integer.parseInt(getEndDate().split("-")[1])) {
            {
                ToastUtil.show("结束日期不能小于开始日期");
                return;
            }
        }

        // Reached only when every check passed; the result comes back asynchronously in
        // onHttpSuccess.
        drawerLayout.closeDrawer(Gravity.RIGHT);
        showLoadingMessage();
        HousekeeperPayBean bean = new HousekeeperPayBean();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.t = bean;
        // chargeList is still empty here if no charge items were ever confirmed. feeType is 1 or
        // 2, set by the radio buttons.
        baseRequestBean.Data = bean.getListData(PrecinctID + "", getTime(), getStartDate(), getEndDate(), precinctShortName, chargeList.toString(), feeType);
        mHttpTask.doRequest(baseRequestBean);
    }

    /**
     * 初始化数据
     *
     * @param sheetCheck
     * @param strTitle     标题
     * @param faultPointId
     * @param typeName     名称
     * @param info         详情
     * @param type
     */
    private void initSheetData(HXQualitySheetView sheetCheck,
                               String strTitle, String faultPointId, List<String> typeName, List<String> info, int type) {
        // DataE is an inner class of the sheet view, so it is created through the sheet instance.
        // Each label gets a rate of 0 and an empty value, so lstRate and lstTypeValue match
        // lstTypeName in length.
        HXQualitySheetView.DataE c = sheetCheck.new DataE();
        c.title = strTitle;
        c.actionName = faultPointId;
        c.lstTypeName = typeName;
        c.lstTypeInfo = info;
        c.lstRate = new ArrayList<>();
        c.lstTypeValue = new ArrayList<>();
        for (int i = 0; i < c.lstTypeName.size(); i++) {
            c.lstRate.add(0.0f);
            c.lstTypeValue.add("");
        }
        sheetCheck.setData(c, type, false);
    }

    /**
     * 获取收费项
     */
    private void selectChargeID() {
        // Runs after a charge-item reply has refilled lstChargeID; with an empty list no dialog is
        // shown.
        if (lstChargeID == null || lstChargeID.isEmpty()) {
            return;
        }
        final List<Long> lstHouseID = new ArrayList<>();
        final List<String> lstHouseName = new ArrayList<>();
        lstHouseID.clear();
        lstHouseName.clear();
        // Keeps one entry per ChargeItemID in first-seen order, with the name from the first row
        // carrying that ID. Index i of lstHouseID, lstHouseName and selects therefore describes
        // one item.
        for (ChargeTempPayChargeIDE item : lstChargeID) {
            if (!lstHouseID.contains(item.ChargeItemID)) {
                lstHouseID.add(item.ChargeItemID);
                lstHouseName.add(item.ChargeItemName);
            }
        }

        // selects is created on first use or when the item count changes, and otherwise kept, so
        // earlier choices reappear next time. A newly created array ticks the first item.
        if (selects == null || selects.length != lstHouseName.size()) {
            selects = new boolean[lstHouseName.size()];
            if (!lstHouseName.isEmpty()) {
                selects[0] = true;//默认选中第1条
            }
        }
        // Snapshot of the ticks and both buffers. The negative button and cancelling restore it,
        // so an abandoned dialog leaves the earlier choice in place.
        final boolean[] lastSelects = selects.clone();
        final String lastChargeList = chargeList.toString();
        final String lastChargeListName = chargeListName.toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择");
        // The null listener is replaced after show by a handler that can keep the dialog open when
        // its check fails.
        builder.setPositiveButton("确定", null);
        builder.setMultiChoiceItems(lstHouseName.toArray(new String[lstHouseName.size()]),
                selects,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Ticks are written straight into selects, the array the dialog was built
                        // from.
                        selects[which] = isChecked;
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selects = lastSelects;
                chargeList.replace(0, chargeList.length(), lastChargeList);
                chargeListName.replace(0, chargeListName.length(), lastChargeListName);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selects = lastSelects;
                chargeList.replace(0, chargeList.length(), lastChargeList);
                chargeListName.replace(0, chargeListName.length(), lastChargeListName);
            }
        });

        // Both buffers are emptied before the dialog opens. The positive handler then rebuilds
        // them only from the current ticks; Cancel or Back restores the earlier contents.
        chargeList.delete(0, chargeList.length());
        chargeListName.delete(0, chargeListName.length());
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only once the dialog is shown, hence the order create,
        // show, then attach.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds both buffers from the ticks. With IDs 11, 12, 13 and ticks true, false,
                // true, chargeList becomes "11,13" and chargeListName the two matching names
                // joined by a comma.
                for (int i = 0; i < selects.length; i++) {
                    if (selects[i]) {
                        if (chargeList.toString().length() > 0) {
                            chargeList.append(",");
                        }
                        if (chargeListName.toString().length() > 0) {
                            chargeListName.append(",");
                        }
                        chargeList.append(lstHouseID.get(i));//累计选中的收费项IDs
                        chargeListName.append(lstHouseName.get(i));//累计选中的收费项名字
                    }
                }
                // With no tick, nothing was appended, so the buffers stay empty, a toast asks for
                // one item and the dialog stays open for another try.
                if (selects.length > 0 && chargeList.toString().isEmpty()) {
                    toastShow("至少选中一项", Toast.LENGTH_SHORT);
                    return;
                }
                tvPayService.setText(chargeListName.toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * 请求小区的收费项列表
     *
     * @param precinctID
     */
    private void runRunnableGetChargeIDAndName(final long precinctID) {
        // Sends the charge-item request with fixed extra arguments 0 and 1. The reply branch that
        // parses ChargeTempPayChargeIDE rows refills lstChargeID and opens the dialog.
        showLoadingMessage();
        B_Charge bChargeIDAndName = new B_Charge();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.t = bChargeIDAndName;
        baseRequestBean.Data = bChargeIDAndName.getChargeIDAndName(precinctID, 0, 1);
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String methodName) {
        super.onHttpSuccess(baseResponseData, methodName);
        if (methodName.equals("5010")) {
            List response = baseResponseData.Record;
            if (response == null || response.isEmpty()) {
                return;
            }
            List<ChargeTempPayChargeIDE> enties = JSON.parseArray(response.toString(), ChargeTempPayChargeIDE.class);
            lstChargeID.clear();
            lstChargeID.addAll(enties);
            selectChargeID();
        } else if (methodName.equals("5312")) {
            List response = baseResponseData.Record;
            if (response == null || response.isEmpty()) {
                return;
            }
            List<HousekeeperPayBean> lists = JSON.parseArray(response.toString(), HousekeeperPayBean.class);

            if (lists != null && lists.size() > 0) {
                // Only rows with AreaID 0 are shown; if several have it, the last one's values
                // remain. Float.valueOf throws uncaught on a null or non-numeric rate string.
                for (HousekeeperPayBean li : lists) {
                    if (li.AreaID == 0) {
                        // Only the rate positions get a progress value and the rest get 0, while
                        // every position gets its text. sheetCheck, for example, shows progress on
                        // its second and third entries only.
                        updateSheetData(sheetCheck, Arrays.asList(0.0f, Float.valueOf(li.YearPlanChargeRate), Float.valueOf(li.YearActualChargeRate), 0.0f),
                                Arrays.asList(li.YearActualChargeSum, li.YearPlanChargeRate, li.YearActualChargeRate, li.YearChargePaid));
                        updateSheetData(sheetRevise, Arrays.asList(0.0f, Float.valueOf(li.PlanChargeRate), 0.0f, 0.0f),
                                Arrays.asList(li.PaidMonth, li.PlanChargeRate, li.PlanChargeNum, li.PlanChargeSum));
                        updateSheetData(sheetReview, Arrays.asList(0.0f, 0.0f, Float.valueOf(li.ActualChargeRate), 0.0f, 0.0f, Float.valueOf(li.ShortOfPlan), Float.valueOf(li.CompleteRate)),
                                Arrays.asList(li.ActualChargeNum, li.ActualChargeSum, li.ActualChargeRate, li.LeftChargeNum, li.LeftChargeSum, li.ShortOfPlan, li.CompleteRate));
                    }
                }
            }
        }
    }

    /**
     * 刷新数据
     *
     * @param sheetCheck
     * @param lstRate
     * @param info
     */
    private void updateSheetData(HXQualitySheetView sheetCheck, List<Float> lstRate, List<String> info) {
        // Copies the lists pair by pair, driven by lstRate's size. info needs at least as many
        // elements, or get throws IndexOutOfBoundsException.
        List<Float> update = new ArrayList<>();
        List<String> updateInfo = new ArrayList<>();

        for (int i = 0; i < lstRate.size(); i++) {
            update.add(lstRate.get(i));
            updateInfo.add(info.get(i));
        }
        sheetCheck.setProgress(update, updateInfo);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_PRECINCT from the precinct picker is taken as a selection.
        if (REQUEST_CODE_PRECINCT_ID == requestCode && resultCode == SettingPrecinctActivity.RESULT_PRECINCT) {
            // getPrecinctData reads the extras from this Intent; the sheets are not reloaded until
            // the user confirms the filter.
            getPrecinctData(data);
        }
    }

    /**
     * The three getters read the filter back from the labels, trimmed. Placeholder texts such as
     * "开始日期" mark an unset value.
     */
    private String getStartDate() {
        return tvStartTime.getText().toString().trim();
    }

    private String getEndDate() {
        return tvEndTime.getText().toString().trim();
    }

    private String getTime() {
        return tvTime.getText().toString().trim();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bind != null) {
            bind.unbind();
        }
    }


    /**
     * 获取当前年的最后一天
     *
     * @return
     */
    public Date getCurrentYearEndTime() {
        // The year comes from the shared cal, which holds the present year only until a picker
        // moves it, and this call moves cal to its result. Calendar's lenient rollover turns month
        // 12 into the following January, and day 0 into the day before it. The time becomes
        // 00:00:00, but this set call leaves milliseconds unchanged.
        int currentYear = cal.get(Calendar.YEAR);
        // 月份12、日期0 即当年12月31日
        cal.set(currentYear, 12, 0, 0, 0, 0);
        return cal.getTime();
    }
}
