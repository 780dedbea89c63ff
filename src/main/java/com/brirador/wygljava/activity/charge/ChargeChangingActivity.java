/*
 * Shows a day's settlement list for the logged-in user and can print it on a payment terminal.
 * Picking a day in the week calendar sends a detail request for that day; future days are refused
 * and the previous selection is restored. The response's paid items are summed and grouped by
 * charge subject, payment type and house into the lists of itemSum, two of which back the grid
 * adapters. The commit button sends the same request with the print flag set, and bindData then
 * sends the summary to whichever terminal app is found installed. selectedDate and isPrint are
 * fields shared between the request and the asynchronous response.
 */
package com.brirador.wygljava.activity.charge;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beiing.weekcalendar.WeekCalendar;
import com.beiing.weekcalendar.listener.DateSelectListener;
import com.beiing.weekcalendar.listener.GetViewHelper;
import com.beiing.weekcalendar.listener.WeekChangeListener;
import com.beiing.weekcalendar.utils.CalendarUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeChangingGridItemAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPaidE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdCebBankPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdFuiou7ShenPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdFuiouPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdGongShangPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdNongHangPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdNongHangYJLPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdQingDongPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdTongLianUSDKPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYiShengPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYinLianPayUtils;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * 日结清单页面
 */
public class ChargeChangingActivity extends ChargeBaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.a_charge_changing;
    }

    private HomeTitleBar titleBar;
    private TextView txvMonth;
    private WeekCalendar weekCalendar;
    private TextView txvSelectedDate;
    private TextView txvAmountSum;
    private RecyclerView gvChargeItem;
    private ChargeChangingGridItemAdapter adpChargeItem;
    private RecyclerView gvPayType;
    private ChargeChangingGridItemAdapter adpPayType;
    private Button btnCommit;

    /**
     * Business object that builds the request data; it is also set as the request's t field.
     */
    private B_Charge bllOn;
    /**
     * Day currently shown; only non-future days are stored here, and it stays null until the first
     * selectDate call.
     */
    private Date selectedDate;
    /**
     * Its lstChargeItem and lstPayType are the same list objects handed to the adapters, so
     * bindData must clear and refill them rather than replace them.
     */
    private ChargeChangingItemSumE itemSum;
    /**
     * Set by every request and read when that response is bound, so a later request overrides the
     * print decision of an earlier pending one.
     */
    private boolean isPrint;

    @Override
    protected void initView() {
        // The left title-bar button is hidden, so the page offers no back button in the title bar.
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("日结清单");
        titleBar.setLeftBtnVisibleFH(View.GONE);
        txvMonth = (TextView) findViewById(R.id.txvMonth);
        weekCalendar = (WeekCalendar) findViewById(R.id.weekCalendar);
        // The calendar's day and week-header views are installed here, before any data is loaded.
        initWeekCalendar();
        txvSelectedDate = (TextView) findViewById(R.id.txvSelectedDate);
        txvAmountSum = (TextView) findViewById(R.id.txvAmountSum);
        gvChargeItem = (RecyclerView) findViewById(R.id.gvChargeItem);
        // Both grids use two columns with 5 dp spacing between items.
        gvChargeItem.setLayoutManager(new GridLayoutManager(mActivity, 2));
        gvChargeItem.addItemDecoration(new ChargeChangingGridItemAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 5), Utils.dp2px(mActivity, 5)));
        gvPayType = (RecyclerView) findViewById(R.id.gvPayType);
        gvPayType.setLayoutManager(new GridLayoutManager(mActivity, 2));
        gvPayType.addItemDecoration(new ChargeChangingGridItemAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 5), Utils.dp2px(mActivity, 5)));
        btnCommit = (Button) findViewById(R.id.btnCommit);
        // Printing is reachable only from this button, so on other packages the page is view-only.
        if(!GlobalApplication.getInstance().isPackageChargeEasy(mActivity)){
            btnCommit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Adapters are built around itemSum's own lists, which bindData later fills.
        itemSum = new ChargeChangingItemSumE();
        adpChargeItem = new ChargeChangingGridItemAdapter(mActivity, itemSum.lstChargeItem);
        gvChargeItem.setAdapter(adpChargeItem);
        adpPayType = new ChargeChangingGridItemAdapter(mActivity, itemSum.lstPayType);
        gvPayType.setAdapter(adpPayType);

        bllOn = new B_Charge();
        // The month label is set from the first day of the week the calendar starts on.
        setMonth(weekCalendar.getCurrentFirstDay());
        // Loads today's list through selectDate's date comparison, which also sets the
        // selected-date label.
        selectDate(new Date());
    }
    @Override
    protected void initListener() {
        weekCalendar.setWeekChangedListener(new WeekChangeListener() {
            @Override
            public void onWeekChanged(DateTime firstDayOfWeek) {
                // The month label and calendar refresh run 450 ms after the week change rather
                // than inside the callback itself.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMonth(firstDayOfWeek);
                        weekCalendar.refresh();
                    }
                }, 450);
            }
        });
        weekCalendar.setDateSelectListener(new DateSelectListener() {
            @Override
            public void onDateSelect(DateTime currentSelectDateTime) {
                // A future day is rejected: the previous selectedDate is re-selected and the
                // calendar returns to the week it was showing, so no request is sent.
                if (getIsAfterToday(currentSelectDateTime)) {
                    DateTime firstDay = weekCalendar.getCurrentFirstDay();
                    weekCalendar.setSelectDateTime(new DateTime(selectedDate));
                    weekCalendar.gotoDate(firstDay);
                } else {
                    selectDate(currentSelectDateTime.toDate());
                }
            }
        });

        btnCommit.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Printing first fetches the day's detail again with the print flag; the actual
                // printing happens in bindData when the response arrives.
                print();
            }
        });
    }

    /**
     * Stores the print flag, shows the loading dialog and sends the detail request for
     * selectedDate with 1 for print or 0 for view; the result arrives asynchronously in
     * onHttpSuccess.
     */
    private void runRunnableGetChangingDetail(boolean isPrint){
        this.isPrint = isPrint;
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean<>();
        request.t = bllOn;
        request.Data = bllOn.getChangingDetail(LocalStoreSingleton.getInstance().getUserId(), selectedDate, isPrint ? 1 : 0);
        //执行HTTP访问
        mHttpTask.doRequest(request);
    }

    private void loadData(){
        runRunnableGetChangingDetail(false);
    }

    private void print(){
        runRunnableGetChangingDetail(true);
    }



    //========数据解析==========================================================================
    @Override
    public void onHttpSuccess(BaseResponseData response, String flowNo) {
        super.onHttpSuccess(response,flowNo);
        // Only responses with this flow number are handled here; the base class has already seen
        // every response.
        if (flowNo.equals("5151")) {
            List recordList = response.Record;
            ChargeChangingDetailE changingDetailE = null;
            // Only the first record is used; it is converted to a string and parsed again into
            // ChargeChangingDetailE.
            if(recordList != null && !recordList.isEmpty()){
                changingDetailE = JSON.parseObject(((JSONObject)recordList.get(0)).toString(), ChargeChangingDetailE.class);
            }
            if (changingDetailE != null) {
                bindData(changingDetailE);
            } else {
                // On an empty or missing record the previous figures stay on screen and nothing is
                // printed.
                toastShow("数据为空", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onHttpFinish() {
        // Closes the loading dialog shown when the request was sent.
        dialogDismiss();
    }

    /**
     * Replaces the summary with the new detail, rebuilds the three grouped lists, shows the total,
     * refreshes both grids and, if the request had the print flag, prints. Example: items (subject
     * A, cash, 10), (A, card, 5), (B, cash, 2.5) give a total of 17.5, subjects A 15 and B 2.5,
     * and pay types cash 12.5 and card 5.
     */
    private void bindData(ChargeChangingDetailE changingDetailE){
        itemSum.detail = changingDetailE;
        itemSum.lstChargeItem.clear();
        itemSum.lstPayType.clear();
        itemSum.lstHouse.clear();
        // If the paid list is null the three lists stay empty and the amount from the server is
        // shown as received.
        if(itemSum.detail.ChargePaidList != null){
            Map<Object, List<ChargeQueryPaidE>> mapItem = new HashMap<>();
            Map<Object, List<ChargeQueryPaidE>> mapPayType = new HashMap<>();
            Map<Object, List<ChargeQueryPaidE>> mapHouse = new HashMap<>();
            // The total is recomputed from the items, overwriting any amount sent by the server.
            itemSum.detail.ChangingAmount = 0;
            for (ChargeQueryPaidE item : itemSum.detail.ChargePaidList){
                itemSum.detail.ChangingAmount += item.ChargePaid;
                addToMap(mapItem, item.SubjectName, item);
                addToMap(mapPayType, item.PaidTypeName, item);
                // The house grouping is not shown in a grid; it goes with itemSum to the print
                // templates.
                addToMap(mapHouse, item.HouseID, item);
            }
            collectFromMap(mapItem, itemSum.lstChargeItem, "SubjectName");
            collectFromMap(mapPayType, itemSum.lstPayType, "PaidTypeName");
            collectFromMap(mapHouse, itemSum.lstHouse, "HouseID");
        }
        // The total is shown rounded to two decimals.
        txvAmountSum.setText(Utils.getRound(itemSum.detail.ChangingAmount,2));
        adpChargeItem.notifyDataSetChanged();
        adpPayType.notifyDataSetChanged();
        if(isPrint){
            // Terminal apps are checked in this fixed order and the first installed one prints, so
            // if several are present only the earliest in the chain is used.
            if(Utils.checkPackage(mActivity, "com.ums.tss.mastercontrol")){
                showLoadingMessage("打印中",false,true);
                Bitmap bitmap = PrinterTemplate.printChangingDetailByYinLian(mActivity, itemSum);
                ThirdYinLianPayUtils.customPrint(mActivity, bitmap);
                // The printing dialog closes after a fixed 3 seconds, whether or not the printer
                // has finished.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },3000);
            }else if (Utils.checkPackage(mActivity, "com.hxb.smartpos.bankpay")) {
                showLoadingMessage("打印中", false, true);
                PrinterTemplate.printChangingDetailByBaiFu(itemSum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                }, 3000);
            }else if(Utils.checkPackage(mActivity, "com.landicorp.android.allinpay")){
                showLoadingMessage("打印中",false,true);
                PrinterTemplate.printChangingDetailByTongLian(getApplicationContext(), itemSum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },3000);
            }else if (Utils.checkPackage(mActivity, "com.allinpay.usdk")) {
                showLoadingMessage("打印中",false,true);
                ThirdTongLianUSDKPayUtils.printChangingDetail(this, itemSum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                }, 3000);
            }else if(Utils.checkPackage(mActivity, "net.worthtech.worthcasher")){
                showLoadingMessage("打印中",false,true);
                String printContent = PrinterTemplate.printChangingDetailByYiSheng(itemSum);
                HashMap<String,String> params = new HashMap<>();
                params.put("option","print");
                params.put("content",printContent);
                new ThirdYiShengPayUtils(mActivity);
                // Printing goes through the terminal app's activity with the option and content
                // parameters built above.
                ThirdYiShengPayUtils.startYiShengActivity(mActivity,params,73);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },3000);
            }else if (Utils.checkPackage(mActivity,"com.echase.cashier")){
                showLoadingMessage("打印中",false,true);
                HashMap<String,String> params = new HashMap<>();
                String printContent = PrinterTemplate.printChangingDetailByNongHangYJL(itemSum);
                params.put("string",printContent);
                new ThirdNongHangYJLPayUtils(mActivity);
                // The print text is sent under the printString action with the content under the
                // string key.
                ThirdNongHangYJLPayUtils.startNongHangActivity(mActivity,"printString",params,73);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },3000);
            }else if(Utils.checkPackage(mActivity, "com.ccb.smartpos.bankpay")){
                showLoadingMessage("打印中",false,true);
                // This device is logged in before the print template runs.
                CCBDeviceHelper.getInstance().login();
                PrinterTemplate.printChangingDetailByJianHang(mActivity, itemSum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },3000);
            }else if(Utils.checkPackage(mActivity, "com.fuyousf.android.fuious")){
                showLoadingMessage("打印中",false,true);
                ThirdFuiou7ShenPayUtils.printChangingDetail(mActivity, itemSum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },3000);
            }else if(Utils.checkPackage(mActivity, "com.fuiou.pay.fzgpos")){
                showLoadingMessage("打印中",false,true);
                ThirdFuiouPayUtils.printChangingDetail(mActivity, itemSum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },3000);
            }else if(Utils.checkPackage(mActivity, "com.chase.cashier")){
                showLoadingMessage("打印中",false,true);
                ThirdNongHangPayUtils.printChangingDetail(mActivity, itemSum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },3000);
            }else if(Utils.checkPackage(mActivity, "com.icbc.smartpos.bankpay")){
                showLoadingMessage("打印中",false,true);
                ThirdGongShangPayUtils.printChangingDetail(mActivity, itemSum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },3000);
            }else if(Utils.checkPackage(mActivity, "cn.cebpay.national.bankcard")){
                showLoadingMessage("打印中",false,true);
                ThirdCebBankPayUtils.printChangingDetail(mActivity, itemSum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },3000);
            }else{
                // When no listed terminal app is installed, the summary is printed this way
                // without the printing dialog or its timed dismissal.
                ThirdQingDongPayUtils.CustomPrintDataE portData = new ThirdQingDongPayUtils.CustomPrintDataE();
                portData.PrintMsg = PrinterTemplate.printChangingDetailByQingDong(itemSum);
                ThirdQingDongPayUtils.customPrint(mActivity, portData);
            }
        }
    }

    /**
     * Stores the detail and, only when the same terminal package as the first print branch is
     * installed, prints it with the HD template; it does not rebuild the lists or the grids.
     */
    private void bindDataHD(ChargeChangingDetailE changingDetailE){
        itemSum.detail = changingDetailE;
        List<ChargeChangingDetailE.Order> lstOrder = itemSum.detail.OrderList;

        if(Utils.checkPackage(mActivity, "com.ums.tss.mastercontrol")) {
            showLoadingMessage("打印中", false, true);
            Bitmap bitmap = PrinterTemplate.printChangingDetailByYinLianHD(mActivity, itemSum);
            ThirdYinLianPayUtils.customPrint(mActivity, bitmap);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogDismiss();
                }
            }, 3000);
        }
    }

    //========方法==============================================================================
    private void addToMap(Map<Object, List<ChargeQueryPaidE>> map, Object key, ChargeQueryPaidE value){
        // Groups items by key into lists; HashMap accepts a null key, so items whose key is null
        // form one group of their own.
        if(!map.containsKey(key)){
            map.put(key, new ArrayList<ChargeQueryPaidE>());
        }
        map.get(key).add(value);
    }
    /**
     * Turns each group into one row with the group's key, a label taken from the first item in the
     * group and the sum of ChargePaid. The first item always exists because addToMap only creates
     * a list when adding to it. Rows follow HashMap iteration order, not sorted order. A type
     * other than the three cases adds nothing.
     */
    private void collectFromMap(Map<Object, List<ChargeQueryPaidE>> map, List<ChargeChangingItemE> data, String type){
        for(Map.Entry<Object, List<ChargeQueryPaidE>> entry : map.entrySet()){
            Object key = entry.getKey();
            List<ChargeQueryPaidE> valueList = entry.getValue();
            double subtotal = 0;
            for(ChargeQueryPaidE item : valueList){
                subtotal += item.ChargePaid;
            }
            switch (type){
                case "SubjectName":
                    // The subject rows are labelled with the charge item name, not with the
                    // subject name used as the key.
                    data.add(new ChargeChangingItemE(key, valueList.get(0).ChargeItemName, subtotal));
                    break;
                case "PaidTypeName":
                    data.add(new ChargeChangingItemE(key, valueList.get(0).PaidTypeName, subtotal));
                    break;
                case "HouseID":
                    // The house label is formatted by getHouseNameFormatStr with false as its
                    // second argument.
                    data.add(new ChargeChangingItemE(key, getHouseNameFormatStr(valueList.get(0).HouseName, false), subtotal));
                    break;
            }
        }
    }



    //页面========
    private void setMonth(DateTime time){
        // Adding 3 days to the first day gives the week's fourth day, so a week that crosses a
        // month boundary is labelled by the month holding most of its days. Example: a week
        // starting on the 29th of a 31-day month reaches the 1st of the next month, which then
        // labels the week.
        txvMonth.setText(new DateTime(time).plusDays(3).toString("yyyy年MM月"));
    }
    private void selectDate(Date date){
        // Dates are compared as yyyyMMdd, so choosing the same day again, even at another time of
        // day, does not reload.
        if(!DataUtils.getDateStrFormat(date, "yyyyMMdd").equals(DataUtils.getDateStrFormat(selectedDate, "yyyyMMdd"))){
            selectedDate = date;
            // The label shows the month and day only.
            txvSelectedDate.setText(DataUtils.getDateStrFormat(selectedDate, "MM月dd日"));
            loadData();
        }
    }

    private void initWeekCalendar(){
        weekCalendar.setGetViewHelper(new GetViewHelper() {
            @Override
            public View getDayView(int position, View convertView, ViewGroup parent, DateTime dateTime, boolean isSelectedDate) {
                // Recycled day views are reused and only inflated when none is passed in.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.basic_item_view_week_calendar_day, parent, false);
                }
                TextView tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                // Today's cell shows 今日 at a smaller text size than the plain day numbers.
                if (CalendarUtil.isToday(dateTime)) {
                    tv_day.setText("今日");
                    tv_day.setTextSize(14);
                } else {
                    tv_day.setText(dateTime.toString("d"));
                    tv_day.setTextSize(16);
                }
                if (isSelectedDate) {
                    tv_day.setBackgroundResource(R.drawable.basic_oval_white);
                    tv_day.setTextColor(Color.BLACK);
                } else {
                    tv_day.setBackgroundColor(Color.TRANSPARENT);
                    // Unselected future days get a separate text color from past days, which are
                    // white.
                    if (getIsAfterToday(dateTime)) {
                        tv_day.setTextColor(Color.parseColor("#85b1fb"));
                    } else {
                        tv_day.setTextColor(Color.WHITE);
                    }
                }
                return convertView;
            }

            @Override
            public View getWeekView(int position, View convertView, ViewGroup parent, String weekDescription) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.basic_item_view_week_calendar_week, parent, false);
                }
                TextView tv_week = (TextView) convertView.findViewById(R.id.tv_week);
                // Positions 0 to 6 map to Sunday through Saturday; any other position would throw
                // an ArrayIndexOutOfBoundsException.
                tv_week.setText(new String[]{"日", "一", "二", "三", "四", "五", "六"}[position]);
                return convertView;
            }
        });
    }
    private boolean getIsAfterToday(DateTime dateTime) {
        // Compares zero-padded yyyy-MM-dd strings, whose text order matches date order, against
        // today's date from DataUtils; the result is correct only if that method returns the same
        // format.
        return dateTime.toString("yyyy-MM-dd").compareTo(DataUtils.getNowToFormatShort()) > 0;
    }

}
