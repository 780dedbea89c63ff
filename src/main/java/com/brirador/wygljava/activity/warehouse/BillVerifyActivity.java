/*
 * Lets the user pick a document reviewer from the current warehouse's keeper and manager. onCreate
 * builds a titled list and requests the warehouse list for the stored warehouse id. onHttpSuccess
 * keeps only entries whose ID equals that id and adds their two users. userIds and the adapter are
 * filled side by side, so row n maps to userIds.get(n) in the click handler.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 选择单据审核人: 当前仓库 (6000101) 的仓库管理员与仓库负责人, 点选后以 RESULT_OK 返回 UserID / UserName.
 */
public class BillVerifyActivity extends BaseActivity {
    /**
     * Parallel to the adapter rows, and also used to skip an id already added; for example, when
     * the keeper and the manager share an id, only the keeper's name is listed.
     */
    private final List<Long> userIds = new ArrayList<Long>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createTitledList("选择单据审核人", (parent, view, position, id) -> {
            Intent data = new Intent();
            // Put as a long extra, so a receiver must read it with getLongExtra.
            data.putExtra("UserID", userIds.get(position));
            data.putExtra("UserName", adapter.getItem(position));
            setResult(RESULT_OK, data);
            finish();
        });

        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> request = new BaseRequestBean<BWarehouseAbout>();
        request.t = new BWarehouseAbout();
        request.Data = request.t.getWareList(LocalStoreSingleton.getInstance().getWarehouseID());
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        // A response without Record leaves the list empty.
        if (response.Record == null) {
            return;
        }
        for (WarehouseDataE warehouse : JSON.parseArray(response.Record.toString(), WarehouseDataE.class)) {
            if (warehouse.ID == LocalStoreSingleton.getInstance().getWarehouseID()) {
                addUser(warehouse.SHKeeperID, warehouse.SHKeeperName);
                addUser(warehouse.SHManageUserID, warehouse.SHManageUserName);
            }
        }
    }

    private void addUser(String userId, String userName) {
        // An empty id is skipped; a non-numeric id makes Long.parseLong throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(userId) && !userIds.contains(Long.parseLong(userId))) {
            userIds.add(Long.parseLong(userId));
            adapter.add(userName);
        }
    }
}
