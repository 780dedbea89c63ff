/*
 * Shows one summary line each for routine checks, reviews and rectifications of the current
 * precinct. The data is fetched again on every resume, so it reflects work done in the check
 * screen. Only the first line opens a screen.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityMian;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * HX 品质检查首页 (设置 0 为 1 的菜单 7732): 本小区今日的常规检查单、复检单与整改单的台账数和完成率 (6123); 点常规检查进入
 * 检查 (HXQualityCheckActivity).
 */
public class HXQualityMainActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("品质检查");
        ListView listView = new ListView(this);
        // Starts empty; rows appear only once the summary response arrives.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the routine check line; taps on the other two lines do nothing.
            if (position == 0) {
                startActivity(new Intent(this, HXQualityCheckActivity.class));
            }
        });
        root.addView(listView);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseRequestBean request = new BaseRequestBean();
        HX_B_QualityMian bean = new HX_B_QualityMian();
        request.t = bean;
        request.Data = bean.getReqData(LocalStoreSingleton.getInstance().getPrecinctID());
        // Runs on each resume rather than once in onCreate, so returning from a check refreshes
        // the counts.
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String requestCode) {
        super.onHttpSuccess(result, requestCode);
        // A null or empty Record leaves the previous lines in place.
        if ("6123".equals(requestCode) && result.Record != null && !result.Record.isEmpty()) {
            HX_B_QualityMian main = JSON.parseObject(result.Record.get(0).toString(), HX_B_QualityMian.class);
            // Cleared before adding so repeated resumes do not stack duplicate lines.
            adapter.clear();
            // Rates are printed as received, with a percent sign appended.
            adapter.add("常规检查  " + main.CheckTotalQuantity + "单  完成率 " + main.CheckFinishRate + "%");
            adapter.add("复检  " + main.ReviewTotalQuantity + "单  完成率 " + main.ReviewFinishRate + "%");
            adapter.add("整改  " + main.ReviseTotalQuantity + "单  完成率 " + main.ReviseFinishRate + "%");
        }
    }
}
