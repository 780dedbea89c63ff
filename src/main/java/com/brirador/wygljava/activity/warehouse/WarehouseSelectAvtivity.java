/*
 * Lets the user pick the current warehouse. onCreate requests the warehouse list, the response
 * fills warehouses and the adapter in the same order, and a tap stores that warehouse and returns
 * RESULT_OK.
 */
package com.brirador.wygljava.activity.warehouse;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseDataE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择仓库: 列出仓库 (6000101), 点选的仓库存为当前仓库 (LocalStoreSingleton) 并以 RESULT_OK 返回.
 */
public class WarehouseSelectAvtivity extends BaseActivity {
    private final List<WarehouseDataE> warehouses = new ArrayList<WarehouseDataE>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createTitledList("选择仓库", (parent, view, position, id) -> {
            // ID and name are stored together, so screens that show the name and screens that send
            // the id, such as the out-store and goods screens, refer to the same warehouse.
            LocalStoreSingleton.getInstance().storeWarehouseID(warehouses.get(position).ID);
            LocalStoreSingleton.getInstance().storeWarehouseName(warehouses.get(position).StoreHouseName);
            setResult(RESULT_OK);
            finish();
        });

        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> request = new BaseRequestBean<BWarehouseAbout>();
        request.t = new BWarehouseAbout();
        request.Data = request.t.getWareList(0);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        // A null or empty Record leaves the list empty.
        if (response.Record != null && !response.Record.isEmpty()) {
            warehouses.addAll(JSON.parseArray(response.Record.toString(), WarehouseDataE.class));
        }
        for (WarehouseDataE warehouse : warehouses) {
            adapter.add(warehouse.StoreHouseName);
        }
    }
}
