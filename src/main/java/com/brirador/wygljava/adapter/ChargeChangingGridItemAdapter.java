/*
 * Binds each settlement subtotal (ChargeChangingItemE) to a grid cell showing its name and amount.
 * The spacing decoration reuses ChargeTempChargeIDAdapter's: spaceH on the left and right of each
 * cell, spaceV below it.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * Grid of the daily settlement's subtotals (by charge item or by pay type): name and amount.
 */
public class ChargeChangingGridItemAdapter extends RecyclerView.Adapter<ChargeChangingGridItemAdapter.ViewHolder> {

    private final Context context;
    /**
     * The list is held, not copied. Changes the caller makes to it show only after a notify call.
     */
    private final List<ChargeChangingItemE> list;

    public ChargeChangingGridItemAdapter(Context context, List<ChargeChangingItemE> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the cell the parent's layout params without
        // attaching it, because RecyclerView attaches the cell itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.basic_grid_item_charge_changing, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChargeChangingItemE item = list.get(position);
        holder.txvName.setText(item.Name);
        // The amount is Value passed through Utils.getRound with 2, prefixed with the yuan sign.
        holder.txvAmount.setText("¥" + Utils.getRound(item.Value, 2));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txvName, txvAmount;

        ViewHolder(View itemView) {
            super(itemView);
            txvName = itemView.findViewById(R.id.txvName);
            txvAmount = itemView.findViewById(R.id.txvAmount);
        }
    }

    /**
     * This adds no behaviour; it only lets callers name the decoration through this adapter.
     */
    public static class SpaceItemDecoration extends ChargeTempChargeIDAdapter.SpaceItemDecoration {
        public SpaceItemDecoration(int spaceH, int spaceV) {
            super(spaceH, spaceV);
        }
    }
}
