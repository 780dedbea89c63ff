/*
 * Lists service records for the current precinct and refreshes after child screens return. load
 * builds a GetServiceList query and sends it; for flag 6104, onHttpSuccess replaces services with
 * the first record's page and refreshes both the adapter and the empty-state text. Taps open
 * ServiceDetail for a result, the title button opens the add popup, and onActivityResult calls
 * load again on qualifying RESULT_OK returns.
 */
package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.service.ServiceResE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * 报事列表: 当前小区的报事单 (接口 6104, 流程 w/8/j/k; IsMyServices 时只列本人的), 点开到 ServiceDetail, 标题栏
 * "新建" 打开报事弹窗 (ServiceAddPopWindow); 详情或新建返回后重新读取. mMenuBean 为打开它的菜单 (报事弹窗读取其名称),
 * 未传时为空.
 */
public class ServiceList extends BaseActivity {
    /**
     * Kept distinct from 10 and 12, which onActivityResult also accepts.
     */
    private static final int REQUEST_DETAIL = 11;
    public MenuE mMenuBean;
    private final List<ServiceE> services = new ArrayList<ServiceE>();
    private SimpleListAdapter<ServiceE> adapter;
    private TextView txvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("currentRecordName");
        // Falls back to a default title when currentRecordName is absent.
        LinearLayout root = createTitledRoot(title == null ? "报事" : title);
        mTitleBar.setRightBtnTextXZ("新建");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        ServiceAddPopWindow addPopWindow = new ServiceAddPopWindow(this);
        mTitleBar.setCommonTopbarRightBtnListenerXZ(() -> addPopWindow.showPopupWindow(root));
        txvEmpty = new TextView(this);
        txvEmpty.setText("没有报事单");
        txvEmpty.setPadding(40, 40, 40, 40);
        root.addView(txvEmpty);
        ListView listView = new ListView(this);
        adapter = new SimpleListAdapter<ServiceE>(this, services, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewHolder holder, ServiceE e, int position) {
                holder.setText(android.R.id.text1, e.Title);
                // Status and two spaces come before the content only when a status exists: status
                // S with content C shows "S  C", and no status shows just "C".
                holder.setText(android.R.id.text2, (e.StatusName == null ? "" : e.StatusName + "  ") + e.Content);
            }
        };
        listView.setAdapter(adapter);
        // The list item's BusinessID is passed as the detail screen's ServiceID.
        listView.setOnItemClickListener((parent, view, position, id) -> startActivityForResult(
                new Intent(this, ServiceDetail.class).putExtra("ServiceID", services.get(position).BusinessID), REQUEST_DETAIL));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        load();
    }

    private void load() {
        showLoadingMessage();
        ServiceE.GetServiceList query = new ServiceE().new GetServiceList();
        // A page size of 9999 fetches the list in one request.
        query.PageSize = 9999;
        // QueryType is 1 for the user's own records, 0 otherwise.
        query.QueryType = getIntent().getBooleanExtra("IsMyServices", false) ? 1 : 0;
        query.FlowStyleID = "w,8,j,k";
        query.HouseID = LocalStoreSingleton.getInstance().getPrecinctID();
        mHttpTask.doRequest(new B_Service().getServiceList(query));
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String flag) {
        if ("6104".equals(flag)) {
            // Cleared first, so a reload replaces the rows rather than appending; a reply without
            // records leaves the list empty.
            services.clear();
            if (result.Record != null && !result.Record.isEmpty()) {
                // The first record holds a page object whose PageDataList carries the rows; a null
                // PageDataList counts as empty.
                ServiceResE.GetServiceListRES page = JSON.parseObject(result.Record.get(0).toString(), ServiceResE.GetServiceListRES.class);
                if (page.PageDataList != null) {
                    services.addAll(page.PageDataList);
                }
            }
            adapter.notifyDataSetChanged();
            // The empty text shows only when no rows remain after the refresh.
            txvEmpty.setVisibility(services.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情里办过, 或报事弹窗新建 (10) / 暂存单 (12) 返回
        if (resultCode == RESULT_OK && (requestCode == REQUEST_DETAIL || requestCode == 10 || requestCode == 12)) {
            // Other results, including cancels, keep the current list.
            load();
        }
    }
}
