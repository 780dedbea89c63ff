/*
 * Lists a warehouse bill's material rows and lets the user change them. Each plus, minus or delete
 * updates the row, redraws the list, and reports the new total of Amount times Price to the
 * listener; update does the same for a new list. Prices are masked when the stored authority
 * control ID is "1".
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.View;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.List;

/**
 * 单据的物料 (申领等): 每行物料, 单价与数量, 数量可加减 (不少于 1), 可删去. 每次变动把合计金额交给 listener;
 * 权限控制 ID 为 "1" 的用户看不到价格.
 */
public class WareHouseGoodsInStoreListAdapter extends SimpleListAdapter<WarehouseBillDataWithMaterialE> {
    /**
     * changed() calls this without a null check, so it must not be null.
     */
    private final OnNumcChanged mListener;

    // type: 单据类型 (1 申领); 各类单据的物料行相同
    public WareHouseGoodsInStoreListAdapter(Context context, List<WarehouseBillDataWithMaterialE> list,
                                            OnNumcChanged listener, int type) {
        super(context, list, R.layout.a_list_item_warehouse_instore_goods);
        mListener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, final WarehouseBillDataWithMaterialE item, int position) {
        // Read on every bind, so a change of authority shows on the next redraw.
        boolean hidePrice = "1".equals(LocalStoreSingleton.getInstance().getAuthorityControlID());
        holder.setText(R.id.tv_material_name, item.MaterialName);
        holder.setText(R.id.tv_material_code, item.MaterialCode);
        holder.setText(R.id.tv_price, hidePrice ? "单价: ***" : "单价: " + item.Price);
        holder.setText(R.id.tv_amount, String.valueOf(item.Amount));
        // Both buttons go through changeAmount, which keeps Amount at 1 or more.
        holder.getView(R.id.tv_minus).setOnClickListener(v -> changeAmount(item, -1));
        holder.getView(R.id.tv_add).setOnClickListener(v -> changeAmount(item, 1));
        holder.getView(R.id.tv_delete).setOnClickListener(v -> {
            // Removes by object, so the right row goes even if positions have shifted.
            mDataList.remove(item);
            changed();
        });
    }

    private void changeAmount(WarehouseBillDataWithMaterialE item, int step) {
        // For example, minus on an Amount of 1 gives max(1, 0) = 1, so the row stays at 1. Balance
        // is recomputed together with Amount.
        item.Amount = Math.max(1, item.Amount + step);
        item.Balance = item.Amount * item.Price;
        changed();
    }

    private void changed() {
        notifyDataSetChanged();
        // Summed from Amount and Price rather than from Balance, so rows never touched still
        // count. For example, 2 × 3.5 and 1 × 4 give 11.
        float sum = 0;
        for (WarehouseBillDataWithMaterialE item : mDataList) {
            sum += item.Amount * item.Price;
        }
        mListener.Changed(sum);
    }

    // 各行的金额按数量与单价重算后交出
    public List<WarehouseBillDataWithMaterialE> getBillDataWithMaterialEs() {
        // Rows never changed here may hold an old Balance, so all are recomputed before the list
        // is handed out.
        for (WarehouseBillDataWithMaterialE item : mDataList) {
            item.Balance = item.Amount * item.Price;
        }
        return mDataList;
    }

    /**
     * Replaces the list, not copying it, and fires the listener with the new total.
     */
    public void update(List<WarehouseBillDataWithMaterialE> list) {
        mDataList = list;
        changed();
    }

    public interface OnNumcChanged {
        void Changed(float Money);
    }
}
