/*
 * Shows a titled list of material names, loaded by one request for the goods of the warehouse
 * saved in local storage. When a name is tapped, the activity returns RESULT_OK with that
 * material's ID and name and closes. The materials field and the adapter hold the same entries in
 * the same order, so a tapped position indexes both.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择保养用的物料: 列出物料 (6000107, 当前仓库的, 未选仓库时为全部), 点选后以 RESULT_OK 返回 MaterialID / MaterialName.
 */
public class EquipMaintainPlanDetailMaterial extends BaseActivity {
    private final List<WarehouseGoodsE> materials = new ArrayList<WarehouseGoodsE>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The position from the list maps straight into materials, because each adapter row was
        // added in the same order as its material.
        adapter = createTitledList("选择物料", (parent, view, position, id) -> {
            Intent data = new Intent();
            // The cast makes the extra a long, whatever numeric type the ID field has.
            data.putExtra("MaterialID", (long) materials.get(position).ID);
            data.putExtra("MaterialName", materials.get(position).MaterialName);
            setResult(RESULT_OK, data);
            finish();
        });

        // The loading message is shown before the request is sent; this class does not dismiss it
        // itself.
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> request = new BaseRequestBean<BWarehouseAbout>();
        request.t = new BWarehouseAbout();
        request.Data = request.t.getGoodsListPickData(LocalStoreSingleton.getInstance().getWarehouseID(), -1L, "", 0, 9999);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        // A null or empty Record adds nothing, so the list stays empty instead of failing to
        // parse.
        if (response.Record != null && !response.Record.isEmpty()) {
            materials.addAll(JSON.parseArray(response.Record.toString(), WarehouseGoodsE.class));
        }
        // Names are added after parsing finishes, so row positions match the list indexes.
        for (WarehouseGoodsE material : materials) {
            adapter.add(material.MaterialName);
        }
    }
}
