/*
 * Lists out-store bills so a caller can choose the bill a return is based on, and returns the
 * tapped bill with RESULT_OK. One list request goes out in onCreate, and its response fills bills
 * and the adapter in the same order.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseInOutStoreBillE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择退货的来源单据 (标题为 Route): 列出出库单 (6000325, 不限业务), 点选后以 RESULT_OK 返回其 ID, 单号 (BatchNo)
 * 与 billType "1" (出库单).
 */
public class WarehousePickRequisitionActivity extends BaseActivity {
    private final List<WarehouseInOutStoreBillE> bills = new ArrayList<WarehouseInOutStoreBillE>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the "Route" extra.
        adapter = createTitledList(getIntent().getStringExtra("Route"), (parent, view, position, id) -> {
            // position indexes bills directly because rows were added in bills order. ID is sent
            // as a long, the bill number goes under "BatchNo", and billType is always "1".
            setResult(RESULT_OK, new Intent().putExtra("ID", (long) bills.get(position).ID)
                    .putExtra("BatchNo", bills.get(position).BillNo).putExtra("billType", "1"));
            finish();
        });

        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> request = new BaseRequestBean<BWarehouseAbout>();
        request.t = new BWarehouseAbout();
        request.Data = request.t.getOutStoreList("", 1, 0, 0, null, null, -1, "", -1);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        // A null or empty Record leaves the list empty.
        if (response.Record != null && !response.Record.isEmpty()) {
            bills.addAll(JSON.parseArray(response.Record.toString(), WarehouseInOutStoreBillE.class));
        }
        for (WarehouseInOutStoreBillE bill : bills) {
            adapter.add("出库单 " + bill.BillNo);
        }
    }
}
