/*
 * Shows the delay records of one service and, when the IsNow extra is true, lets the user add a
 * delay by picking an end date. The intent supplies the service id and the delay start time.
 * Picking an end date computes the whole-day span into the read-only days field, and Save checks
 * it together with the reason before sending an add request. The list load and the add both go
 * through mHttpTask, and their replies come back to onHttpSuccess, told apart by control id. A
 * successful add stores the new total locally, returns it to the caller together with the span,
 * and finishes.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.delegate.utils.DateUtils;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseAppCompatActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.service.ServiceDelayDaysE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceDelayDaysActivity extends BaseAppCompatActivity {

    private HomeTitleBar titleBar;
    private FullSizeListView lsvDelay;
    private TextView txvEmpty;
    private LinearLayout lnlAction;
    private EditText edtDelayDays;
    private EditText edtDelayReason;
    private TextView txvMinus;
    private TextView txvAdd;
    private TextView txvSave;
    private XTextView tvStartTime, tvEndTime;
    /**
     * Set after a successful add so that the next bindData scrolls the list to its bottom once;
     * bindData clears it again.
     */
    private boolean isAddNew = false;

    private B_Service_Sql bllOff;
    private DelayDaysAdapter adp;
    private List<ServiceDelayDaysE> lstDelayDays;
    private long serviceID;
    /**
     * Taken from the IsNow extra; the add panel with days, reason and save is visible only when
     * this is true.
     */
    private boolean isNow;
    /**
     * Whole days between the delay start and the chosen end, as computed in selectTime; handed
     * back to the caller as SingleDay.
     */
    private long singleDay;
    /**
     * Replaced by the DelayStartTime extra, so it may be null; the TextUtils.isEmpty checks treat
     * null as no start time. Its date part is the text before the first space.
     */
    private String mDelayStartTime = "";
    /**
     * Stays empty until the picker yields an end after the start, and is reset to empty when a
     * pick is rejected; it is sent with the add request.
     */
    private String mDelayEndTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_service_delay_day);
        // Views must be found before initData writes to them and before initListener attaches
        // handlers.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        titleBar = (HomeTitleBar) this.findViewById(R.id.titleBar);
        titleBar.setCenterTitle("延迟记录");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        mRefreshLayout = (PullToRefreshScrollView) this.findViewById(R.id.pull_refresh_scrollview);
        lsvDelay = findViewById(R.id.lsvDelay);
        txvEmpty = findViewById(R.id.txvEmpty);
        lnlAction = findViewById(R.id.lnlAction);
        edtDelayDays = findViewById(R.id.edtDelayDays);
        edtDelayReason = findViewById(R.id.edtDelayReason);
        txvMinus = findViewById(R.id.txvMinus);
        txvAdd = findViewById(R.id.txvAdd);
        txvSave = findViewById(R.id.txvSave);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);

        //TODO 默认不能直接修改延期总天数
        edtDelayDays.setEnabled(false);
        // With the field disabled and these buttons gone, the day count can only come from the
        // end-date picker, and setDelayDays cannot be reached by the user.
        txvMinus.setVisibility(View.GONE);
        txvAdd.setVisibility(View.GONE);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing ServiceID extra yields 0, which is passed unchanged to both the list and add
        // requests.
        serviceID = intent.getLongExtra("ServiceID", 0);
        isNow = intent.getBooleanExtra("IsNow", false);

        mDelayStartTime = intent.getStringExtra("DelayStartTime");
        // Only the date portion is shown; a null or empty start shows nothing, and selectTime then
        // never opens the picker.
        tvStartTime.setText(TextUtils.isEmpty(mDelayStartTime) ? "" : mDelayStartTime.split(" ")[0]);

        bllOff = new B_Service_Sql(this);
        lnlAction.setVisibility(isNow ? View.VISIBLE : View.GONE);

        lstDelayDays = new ArrayList<>();
        adp = new DelayDaysAdapter(this, lstDelayDays);
        lsvDelay.setAdapter(adp);
        // The first load starts here; later loads come from pull-to-refresh and from a successful
        // add.
        runRunnableGetDelayDaysList();
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                runRunnableGetDelayDaysList();
            }
        });

        txvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDelayDays(-1);
            }
        });
        txvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDelayDays(1);
            }
        });
        txvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strDelayDays = edtDelayDays.getText().toString().trim();
                String strReason = edtDelayReason.getText().toString().trim();
                int days = getDelayDays(strDelayDays);
                // The field is filled only by the picker, so empty text means no end date was
                // chosen, hence the end-time prompt; days was already parsed as 0 in that case.
                if (strDelayDays.isEmpty()) {
                    toastShow("请选择延迟结束时间", Toast.LENGTH_SHORT);
                    return;
                }
                // Also catches non-numeric text, which getDelayDays turns into 0.
                if (days <= 0) {
                    toastShow("请填写正确的延迟天数", Toast.LENGTH_SHORT);
                    return;
                }
                if (strReason.isEmpty()) {
                    toastShow("请填写延迟原因", Toast.LENGTH_SHORT);
                    return;
                }
                runRunnableAddDelayDays(days, strReason);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(tvEndTime);
            }
        });
    }

    /**
     * Does nothing without a start time. The picker opens at initDate, which
     * DateUtils.getDateAfter derives from the start with 1. The end stored in mDelayEndTime is the
     * picked date joined with the time-of-day part of DateUtils.addDateMinut applied to initDate,
     * so only the calendar day comes from the picker.
     */
    private void selectTime(XTextView tvTime) {
        if (!TextUtils.isEmpty(mDelayStartTime)) {
            Date initDate = DateUtils.getDateAfter(TimeUtils.string2Date(mDelayStartTime), 1);
            DateTimerWheelPicker.showDatePicker(ServiceDelayDaysActivity.this, "",
                    TimeUtils.date2Millis(initDate),
                    TimeUtils.date2Millis(initDate), 0, new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                            try {
                                String selectTime = TimeUtils.millis2String(millseconds);
                                mDelayEndTime = selectTime.split(" ")[0] + " " + DateUtils.addDateMinut(TimeUtils.date2String(initDate), 1).split(" ")[1];
                                // getTimeSpan returns end minus start in whole days, truncated: an
                                // end three days and a few hours after the start gives 3, while an
                                // end less than a day after gives 0 and is rejected below.
                                singleDay = TimeUtils.getTimeSpan(mDelayEndTime, mDelayStartTime, TimeConstants.DAY);
                                if (singleDay > 0) {
                                    tvTime.setText(mDelayEndTime.split(" ")[0]);
                                    edtDelayDays.setText(String.valueOf(singleDay));
                                } else {
                                    mDelayEndTime = "";
                                    ToastUtil.show("延期结束时间必须大于延期开始时间");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 运行获取延迟天数记录
     */
    private void runRunnableGetDelayDaysList() {
        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        B_Service reqBll = new B_Service();
        bean.t = reqBll;
        bean.Data = reqBll.getDelayDaysList(serviceID);
        mHttpTask.doRequest(bean);
    }

    /**
     * 运行增加延迟记录
     */
    private void runRunnableAddDelayDays(int days, String reason) {
        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        B_Service reqBll = new B_Service();
        bean.t = reqBll;
        // Sends the picked start and end with the day count, the reason and the logged-in user
        // name from LocalStoreSingleton.
        bean.Data = reqBll.addDelayDays(serviceID, days, reason, LocalStoreSingleton.getInstance().getUserName(),
                mDelayStartTime, mDelayEndTime);
        mHttpTask.doRequest(bean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String controlId) {
        super.onHttpSuccess(response, controlId);
        // The 602024 reply replaces the whole list. Clearing first means a refresh never
        // duplicates rows, and a null or empty Record leaves the list empty so bindData shows the
        // empty text.
        if (controlId.equals("602024")) {
            List list = response.Record;
            lstDelayDays.clear();
            if (list != null && !list.isEmpty()) {
                // Record is turned back into JSON text and reparsed by fastjson into typed delay
                // entries.
                List listNew = JSON.parseArray(list.toString(), ServiceDelayDaysE.class);
                lstDelayDays.addAll(listNew);
            }
            bindData();
        } else if (controlId.equals("602023")) {
            // The 602023 reply reads the new total from the DelayDays field of the first record.
            // Only a non-empty Record triggers addSuccess and clears the inputs; in either case
            // the flag is set and the list is reloaded.
            List list = response.Record;
            int delayDays = 0;
            if (list != null && !list.isEmpty()) {
                JSONObject obj = (JSONObject) list.get(0);
                delayDays = obj.getIntValue("DelayDays");
                addSuccess(delayDays);
                edtDelayDays.setText("");
                edtDelayReason.setText("");
            }
            isAddNew = true;
            runRunnableGetDelayDaysList();
        }
    }

    /**
     * The adapter wraps the same lstDelayDays instance, so notifying it is enough to show the
     * rebuilt list.
     */
    private void bindData() {
        adp.notifyDataSetChanged();
        txvEmpty.setVisibility(lstDelayDays.isEmpty() ? View.VISIBLE : View.GONE);
        if (isAddNew) {
            isAddNew = false;
            // Posted so the scroll runs after the list has been laid out with the new rows;
            // scrolling at once would use the old height.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.getRefreshableView().fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Adds plus to the current count and clamps at zero: 0 with -1 stays 0, and 4 with 1 gives 5.
     * The cursor then moves to the end of the new text.
     */
    private void setDelayDays(int plus) {
        String strDelayDays = edtDelayDays.getText().toString().trim();

        int days = getDelayDays(strDelayDays);
        days += plus;
        days = days < 0 ? 0 : days;
        edtDelayDays.setText(days + "");
        edtDelayDays.setSelection(edtDelayDays.getText().length());
    }

    /**
     * Returns 0 for empty or non-numeric text, so callers treat bad input like zero days.
     */
    private int getDelayDays(String strDays){
        int days = 0;

        try {
            days = Integer.valueOf(strDays);
        }
        catch (NumberFormatException e){}
        return days;
    }

    private void addSuccess(int delayDays) {
        // The total is saved locally through B_Service_Sql before the result intent carries
        // DelayDays and SingleDay back with RESULT_OK.
        bllOff.saveDelayDays(serviceID, delayDays);
        Intent intent = new Intent();
        intent.putExtra("DelayDays", delayDays);
        intent.putExtra("SingleDay", singleDay);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Adapter over the activity's delay list, showing each entry as its day count with a 天 suffix
     * and its reason.
     */
    public class DelayDaysAdapter extends ArrayAdapter<ServiceDelayDaysE> {
        private LayoutInflater INFLATER;
        private Context context;
        List<ServiceDelayDaysE> list;

        public DelayDaysAdapter(Context context, List<ServiceDelayDaysE> objects) {
            super(context, 0, objects);
            this.INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.list = objects;
        }

        private class ViewHolder {
            public TextView txvDays;
            public TextView txvReason;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ServiceDelayDaysE item = getItem(position);
            ViewHolder holder;
            if (view == null) {
                view = INFLATER.inflate(R.layout.basic_list_item_service_delaydays, parent, false);
                holder = new ViewHolder();
                // The holder is stored as a keyed tag under the layout's resource id, and recycled
                // rows read it back with the same key.
                view.setTag(R.layout.basic_list_item_service_delaydays, holder);

                holder.txvDays = view.findViewById(R.id.txvDays);
                holder.txvReason = view.findViewById(R.id.txvReason);
            } else {
                holder = (ViewHolder) view.getTag(R.layout.basic_list_item_service_delaydays);
            }

            holder.txvDays.setText(item.DelayDays + "天");
            holder.txvReason.setText(item.DelayReason);
            return view;
        }
    }
}
