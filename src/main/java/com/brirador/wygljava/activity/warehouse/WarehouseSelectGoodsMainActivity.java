/*
 * Multi-select list of the current warehouse's materials. onCreate sends one request, and its
 * response fills goods and the adapter in the same order, so a list position is also an index into
 * goods. 确定 collects the ticked positions and returns those items as RESULT_LIST.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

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
 * 选择物品: 列出当前仓库的物料 (6000107), 勾选后点 "确定" 以 RESULT_OK 返回 RESULT_LIST (WarehouseGoodsE 列表).
 */
public class WarehouseSelectGoodsMainActivity extends BaseActivity {
    private final List<WarehouseGoodsE> goods = new ArrayList<WarehouseGoodsE>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("选择物品");
        mTitleBar.setRightBtnTextXZ("确定");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        mTitleBar.setCommonTopbarRightBtnListenerXZ(() -> {
            ArrayList<WarehouseGoodsE> selected = new ArrayList<WarehouseGoodsE>();
            // Checked states are keyed by list position; unticked or never-touched positions read
            // false.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            // Walks goods rather than the checked array, so selected keeps list order.
            for (int i = 0; i < goods.size(); i++) {
                if (checked.get(i)) {
                    selected.add(goods.get(i));
                }
            }
            // Returns RESULT_OK even when nothing is ticked, in which case the caller receives an
            // empty list.
            setResult(RESULT_OK, new Intent().putExtra("RESULT_LIST", selected));
            finish();
        });
        listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        // The 确定 handler depends on this mode, because it reads the ticks back through
        // getCheckedItemPositions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> request = new BaseRequestBean<BWarehouseAbout>();
        request.t = new BWarehouseAbout();
        // Asks for the materials of the warehouse stored in LocalStoreSingleton, so the list
        // follows the choice made in WarehouseSelectAvtivity.
        request.Data = request.t.getGoodsListPickData(LocalStoreSingleton.getInstance().getWarehouseID(), -1L, "", 0, 9999);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        if (response.Record != null && !response.Record.isEmpty()) {
            goods.addAll(JSON.parseArray(response.Record.toString(), WarehouseGoodsE.class));
        }
        for (WarehouseGoodsE item : goods) {
            adapter.add(item.MaterialName);
        }
    }
}
