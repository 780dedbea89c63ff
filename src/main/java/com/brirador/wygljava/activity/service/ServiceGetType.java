/*
 * Lists service types for the StyleID extra and returns the tapped one; types and the adapter rows
 * share indexes, so a row position picks the matching JSON record.
 */
package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择报事类型: 列出该种报事 (StyleID 进) 的类型 (602035), 点选后以 RESULT_OK 返回 ServiceTypeID / ServiceTypeName.
 */
public class ServiceGetType extends BaseActivity {
    /**
     * Raw JSON records from the reply, kept so the click handler can read fields by row position.
     */
    private final List<JSONObject> types = new ArrayList<JSONObject>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns both the ID and the name of the tapped row's record, then closes.
        adapter = createTitledList("选择报事类型", (parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("ServiceTypeID", types.get(position).getLongValue("ServiceTypeID"))
                    .putExtra("ServiceTypeName", types.get(position).getString("ServiceTypeName")));
            finish();
        });

        showLoadingMessage();
        BaseRequestBean<B_Service> request = new BaseRequestBean<B_Service>();
        request.t = new B_Service();
        request.Data = request.t.getServiceTypes(getIntent().getStringExtra("StyleID"));
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        // A null Record leaves the list empty; the loop below adds a row for every entry in types.
        if (response.Record != null) {
            types.addAll(response.Record);
        }
        for (JSONObject type : types) {
            adapter.add(type.getString("ServiceTypeName"));
        }
    }
}
