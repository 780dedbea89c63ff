package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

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
    private final List<JSONObject> types = new ArrayList<JSONObject>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("选择报事类型");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("ServiceTypeID", types.get(position).getLongValue("ServiceTypeID"))
                    .putExtra("ServiceTypeName", types.get(position).getString("ServiceTypeName")));
            finish();
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        showLoadingMessage();
        BaseRequestBean<B_Service> request = new BaseRequestBean<B_Service>();
        request.t = new B_Service();
        request.Data = request.t.getServiceTypes(getIntent().getStringExtra("StyleID"));
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        if (response.Record != null) {
            types.addAll(response.Record);
        }
        for (JSONObject type : types) {
            adapter.add(type.getString("ServiceTypeName"));
        }
    }
}
