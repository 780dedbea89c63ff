/*
 * Shows a titled list of parameter values, loaded by one request built from the extras appCode and
 * ParamTypeID. onHttpSuccess refills both the B_ParamType list and the adapter's names, so the two
 * stay aligned by index. A tap returns that row's ParamValue and ParamValueName with result code
 * 1000 and closes the screen.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择参数项: 按 extra ParamTypeID 用接口 appCode 取参数项, 点选后以结果码 1000 返回其
 * ParamValue 与 ParamValueName; 标题为 extra title.
 */
public class ParamTypeSelActivity extends BaseActivity {
    /**
     * Callers check the result code against this value, not RESULT_OK.
     */
    public static final int RESULT_SELECTED = 1000;
    private final List<B_ParamType> params = new ArrayList<B_ParamType>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot(getIntent().getStringExtra("title"));
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // position indexes params directly; this is valid because params and the adapter are
        // filled together.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("ParamValue", params.get(position).ParamValue);
            data.putExtra("ParamValueName", params.get(position).ParamValueName);
            setResult(RESULT_SELECTED, data);
            finish();
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        showLoadingMessage();
        BaseRequestBean<B_ParamType> request = new BaseRequestBean<B_ParamType>();
        request.t = new B_ParamType();
        request.Data = request.t.getReqDataV8(getIntent().getStringExtra("appCode"), getIntent().getStringExtra("ParamTypeID"));
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String appCode) {
        params.clear();
        adapter.clear();
        // Each record is cast to B_ParamType; a record of another type would throw
        // ClassCastException.
        for (Object row : result.records) {
            B_ParamType param = (B_ParamType) row;
            params.add(param);
            adapter.add(param.ParamValueName);
        }
    }
}
