/*
 * Builds a new out-store bill for the current warehouse in views created in code. Rows come back
 * from WarehouseSelectGoodsMainActivity through onActivityResult, which adds only materials not
 * yet in goods. The adapter edits quantities on those shared rows and reports the running total
 * through its callback. save sends the adapter's rows with the ServiceID and serviceType extras,
 * and any successful response closes the screen with RESULT_OK.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.WareHouseGoodsOutStoreListAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增出库单: 为一项业务 (ServiceID, serviceType 进, 如保养计划) 从当前仓库出库. "添加物品" 在
 * WarehouseSelectGoodsMainActivity 选物品, 每行加减数量 (不超过库存), 标题栏 "保存" 提交 (6000326), 成功后以 RESULT_OK 返回.
 */
public class WarehouseOutAddAndChangeActivity extends BaseActivity {
    private static final int REQUEST_GOODS = 100;
    /**
     * Shared with the adapter, which reads and edits the same row objects.
     */
    private final List<WarehouseBillDataWithMaterialE> goods = new ArrayList<WarehouseBillDataWithMaterialE>();
    private WareHouseGoodsOutStoreListAdapter adapter;
    private TextView txvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("新增出库单");
        mTitleBar.setRightBtnTextXZ("保存");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        mTitleBar.setCommonTopbarRightBtnListenerXZ(this::save);
        TextView txvWarehouse = new TextView(this);
        txvWarehouse.setText("仓库: " + LocalStoreSingleton.getInstance().getWarehouseName());
        txvWarehouse.setPadding(40, 20, 40, 20);
        root.addView(txvWarehouse);
        txvTotal = new TextView(this);
        txvTotal.setPadding(40, 0, 40, 0);
        ListView listView = new ListView(this);
        adapter = new WareHouseGoodsOutStoreListAdapter(this, goods,
                sum -> txvTotal.setText("合计: ￥" + (sum < 0 ? 0 : sum)));
        listView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take the space left by the header and the bottom
        // bar.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bottom = new LinearLayout(this);
        Button btnAdd = new Button(this);
        btnAdd.setText("添加物品");
        btnAdd.setOnClickListener(v -> startActivityForResult(new Intent(this, WarehouseSelectGoodsMainActivity.class), REQUEST_GOODS));
        bottom.addView(btnAdd);
        bottom.addView(txvTotal);
        root.addView(bottom);
        setContentView(root);
    }

    private void save() {
        // An empty bill is never sent.
        if (goods.isEmpty()) {
            toastShow("请选择出库物品", Toast.LENGTH_SHORT);
            return;
        }
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> request = new BaseRequestBean<BWarehouseAbout>();
        request.t = new BWarehouseAbout();
        // The warehouse id is read at save time from LocalStoreSingleton, the same store that
        // supplied the name shown at the top. Missing ServiceID or serviceType extras are sent as
        // 0.
        request.Data = request.t.saveOutStoreData(LocalStoreSingleton.getInstance().getWarehouseID(),
                getIntent().getLongExtra("ServiceID", 0), getIntent().getLongExtra("serviceType", 0), adapter.getBillDataWithMaterialEs());
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        super.onHttpSuccess(response, requestCode);
        // This screen sends only the save request, so any success is taken as the save.
        toastShow("保存成功!", Toast.LENGTH_SHORT);
        setResult(RESULT_OK);
        finish();
    }

    // 选回的物品各加一行 (已有的不重复), 数量从 1 起, 可出至其库存
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOODS && resultCode == RESULT_OK) {
            for (WarehouseGoodsE picked : (List<WarehouseGoodsE>) data.getSerializableExtra("RESULT_LIST")) {
                boolean added = false;
                for (WarehouseBillDataWithMaterialE row : goods) {
                    // Checks every row, so a picked ID that is already present, such as material 7
                    // chosen again, is skipped. Rows added earlier in this same loop count too, so
                    // a repeated pick within one result also produces one row.
                    added |= row.MaterialID == picked.ID;
                }
                if (!added) {
                    WarehouseBillDataWithMaterialE row = new WarehouseBillDataWithMaterialE();
                    row.MaterialID = picked.ID;
                    row.MaterialCode = picked.MaterialCode;
                    row.MaterialName = picked.MaterialName;
                    row.MaterialSpec = picked.Spec;
                    row.Unit = picked.Unit;
                    row.Brand = picked.Brand;
                    row.MaterialClassName = picked.MaterialClassName;
                    row.BatchNo = picked.BatchNo;
                    row.Price = picked.RefPrice;
                    // Stock amount, kept as the upper bound for the row's quantity.
                    row.Amount = picked.StockAmount;
                    row.temporaryAmount = 1;
                    // With a starting quantity of 1, the line balance equals the price.
                    row.Balance = row.Price;
                    goods.add(row);
                }
            }
            // One refresh after all rows are added.
            adapter.notifyDataSetChanged();
        }
    }
}
