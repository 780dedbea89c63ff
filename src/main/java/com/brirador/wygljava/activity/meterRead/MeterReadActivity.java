/*
 * Offline meter reading for the current precinct. Download first asks the server how many meters
 * there are, clears the local table, then fetches pages of PAGE_SIZE rows into B_MeterRead_Sql.
 * The list always shows the local table filtered to the current precinct. Tapping a meter stores a
 * new reading locally, and Upload sends each pending reading as its own request. The same class
 * serves the project-service variant: tableType picks the local table and codePrefix picks the API
 * code prefix, and both read the intent on every call.
 */
package com.brirador.wygljava.activity.meterRead;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.agent.data.bean.meterRead.B_MeterRead;
import com.brirador.wygljava.agent.data.bean.meterRead.B_MeterRead_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.meterRead.MeterReadE;
import com.brirador.wygljava.agent.data.entity.meterRead.MeterReadE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抄表 (当前小区, 离线): 下载要抄的表 (条数 2027, 按页 2028, 存入表 Wygl_Meter_Read), 点一块表填本次读数 (待上传),
 * 上传 (每块表 2023). 项目客服抄表 (ProjectMeterReadActivity) 用表 Wygl_Project_Meter_Read 与接口前缀 "P".
 */
public class MeterReadActivity extends BaseActivityUpload {
    /**
     * Rows per download page; it is passed to runRunnableDownload and used in Down_GetList to turn
     * a meter index into a page number.
     */
    private static final int PAGE_SIZE = 20;
    private B_MeterRead_Sql meterDB;
    private final B_MeterRead bean = new B_MeterRead();
    private final List<MeterReadE> meters = new ArrayList<MeterReadE>();
    private SimpleListAdapter<MeterReadE> adapter;

    /** 0 抄表, 1 项目客服抄表. */
    protected int tableType() {
        // Read from the intent each time this is called. The default here is 0,
        // ProjectMeterReadActivity changes the default to 1, and an explicit extra wins in both.
        return getIntent().getIntExtra("extra_page_type", 0);
    }

    private String codePrefix() {
        return tableType() == 0 ? "" : "P";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meterDB = new B_MeterRead_Sql(this, tableType());
        LinearLayout root = createTitledRoot(tableType() == 0 ? "抄表" : "项目客服抄表");
        LinearLayout buttons = new LinearLayout(this);
        Button btnDown = new Button(this);
        btnDown.setText("下载");
        btnDown.setOnClickListener(v -> download());
        buttons.addView(btnDown, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btnUp = new Button(this);
        btnUp.setText("上传");
        btnUp.setOnClickListener(v -> upload());
        buttons.addView(btnUp, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        ListView listView = new ListView(this);
        adapter = new SimpleListAdapter<MeterReadE>(this, meters, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewHolder holder, MeterReadE e, int position) {
                holder.setText(android.R.id.text1, e.HouseName + " " + e.MeterName);
                // Second line example: last reading 120.5 and its date in parentheses, then 未抄
                // when CurrentReadDate is empty, or otherwise 本次 130.0, plus 待上传 while IsUpload is
                // 0.
                holder.setText(android.R.id.text2, "上次 " + e.LastReading + " (" + e.LastReadDate + ")"
                        + (TextUtils.isEmpty(e.CurrentReadDate) ? "  未抄" : "  本次 " + e.CurrentReading + (e.IsUpload == 0 ? " 待上传" : "")));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> read(meters.get(position)));
        root.addView(listView);
        setContentView(root);
        bindData();
    }

    private void bindData() {
        // The list is rebuilt from the database rather than from objects in memory, so a reading
        // whose local save failed does not show as saved.
        meters.clear();
        meters.addAll(local(false, new ReturnCodeE()));
        adapter.notifyDataSetChanged();
    }

    // 本机当前小区的表 (pending: 只要待上传的)
    private List<MeterReadE> local(boolean pending, ReturnCodeE rc) {
        GetListByQueryE query = new GetListByQueryE();
        // A page size of 9999 pulls the whole table in one query; the precinct filter below is
        // applied in memory.
        query.PageSize = 9999;
        List<MeterReadE> list = new ArrayList<MeterReadE>();
        for (MeterReadE meter : meterDB.GetByQuery(query, rc)) {
            // Keeps only rows of the current precinct; with pending set it keeps only rows with
            // IsUpload 0, and that is how download and upload count unsent readings.
            if (meter.PrecinctID == LocalStoreSingleton.getInstance().getPrecinctID() && (!pending || meter.IsUpload == 0)) {
                list.add(meter);
            }
        }
        return list;
    }

    private void read(MeterReadE meter) {
        EditText edtReading = new EditText(this);
        // Allows digits with a decimal point; parseDouble below still catches text such as a lone
        // ".".
        edtReading.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this).setTitle(meter.HouseName + " " + meter.MeterName).setView(edtReading)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    String reading = edtReading.getText().toString().trim();
                    // The dialog has already closed when this listener runs, so bad input only
                    // shows a toast and the user must tap the meter again.
                    if (reading.isEmpty()) {
                        toastShow("请输入本次读数", Toast.LENGTH_SHORT);
                        return;
                    }
                    try {
                        meter.CurrentReading = Double.parseDouble(reading);
                    } catch (NumberFormatException e) {
                        toastShow("请输入本次读数", Toast.LENGTH_SHORT);
                        return;
                    }
                    meter.CurrentReadDate = DataUtils.getNowToFormatShort();
                    ReturnCodeE rc = meterDB.updateMeter(meter, 0, null);
                    // A Code of zero or less from the local update counts as failure and is
                    // reported; the list is reloaded either way.
                    if (rc.Code <= 0) {
                        showOpErr(rc);
                    }
                    bindData();
                }).show();
    }

    private void download() {
        int pending = local(true, new ReturnCodeE()).size();
        // 下载会清空本小区的表, 未上传的读数先上传
        if (pending > 0) {
            toastShow("你有" + pending + "条抄表需上传，请上传后再下载！", Toast.LENGTH_SHORT);
            return;
        }
        mHttpUpload.runRunnableDownload("正在下载", PAGE_SIZE);
    }

    private void upload() {
        if (local(true, new ReturnCodeE()).isEmpty()) {
            toastShow("你沒有需要上传的抄表！", Toast.LENGTH_SHORT);
            return;
        }
        mHttpUpload.runRunnableUpload("正在上传抄表", 1, 0);
    }

    private BaseResponseData<?> request(Object data) {
        BaseRequestBean request = new BaseRequestBean();
        request.t = bean;
        request.Data = data;
        return mHttpTask.doSyncRequest(request);
    }

    // 要下载的条数 (2027), 每块表一项, 记下序号以便按页取
    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        BaseResponseData<?> response = request(bean.getMeterCount(codePrefix()));
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (!response.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = response.NWErrMsg;
            return list;
        }
        // The local table is cleared only after the count request succeeds, and before any page is
        // fetched.
        meterDB.deleteMeter();
        // A missing or empty Record counts as 0 meters; otherwise MeterCount of the first record
        // is used, so 45 gives indexes 0 to 44.
        int count = response.Record == null || response.Record.isEmpty() ? 0 : response.Record.get(0).getIntValue("MeterCount");
        for (int i = 0; i < count; i++) {
            JSONObject index = new JSONObject();
            index.put("Index", i);
            list.add(index);
        }
        return list;
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> ids, ReturnCodeE rc) {
        // The page number comes from the first index in the batch: with PAGE_SIZE 20, a batch
        // starting at index 40 requests page 2 of 20 rows.
        BaseResponseData<?> response = request(bean.meterDown(codePrefix(), ids.get(0).getIntValue("Index") / PAGE_SIZE, PAGE_SIZE));
        if (!response.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = response.NWErrMsg;
        }
        // On failure rc carries -9010 and the network message, but Record is still returned as it
        // is.
        return response.Record;
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> records) {
        // The JSON records are turned back into text and parsed as MeterReadE before they are
        // saved to the local table.
        return meterDB.saveMeter(JSON.parseArray(records.toString(), MeterReadE.class), null);
    }

    @Override
    public void onDown_Succ(String message) {
        super.onDown_Succ(message);
        bindData();
    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        return local(true, rc);
    }

    // 抄表不带照片
    @Override
    public List<PhotoE> Upload_GetFileList(List result, int fileKind, ReturnCodeE rc) {
        return null;
    }

    @Override
    public BaseResponseData Upload_Do(List result) {
        // Stays null for an empty list, so the caller gets no response in that case.
        BaseResponseData response = null;
        for (Object item : result) {
            MeterReadE meter = (MeterReadE) item;
            MeterReadE_Save save = new MeterReadE_Save();
            save.ID = meter.ID;
            save.CurrentReading = meter.CurrentReading;
            save.CurrentReadDate = meter.CurrentReadDate;
            save.ReadUserID = LocalStoreSingleton.getInstance().getUserId();
            response = mHttpTask.doSyncRequest(bean.meterUpload(codePrefix(), save));
            // Stops at the first failed request, so the returned response is that failure;
            // otherwise it is the last success.
            if (!response.isSuccess()) {
                break;
            }
        }
        return response;
    }

    @Override
    public ReturnCodeE Upload_CallBack(List result) {
        return meterDB.Callback_Upload(result);
    }

    @Override
    public void onUpload_Succ(String message) {
        super.onUpload_Succ(message);
        bindData();
    }
}
