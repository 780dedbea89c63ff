/*
 * Shows one row per paid order (ChargeQueryPaidDepositOrPreE) and reports row taps by position to
 * an optional listener. The deposit list reuses this class unchanged.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPaidDepositOrPreE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * Paid prepayments: one row per order with its item, house, customer, amount and date. A tap hands
 * the row's position to the listener.
 */
public class ChargeQueryPaidListPrePayAdapter extends BaseAdapter {

    /**
     * Gets the row's index in the list; the caller looks the order up itself.
     */
    public interface OnActionClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<ChargeQueryPaidDepositOrPreE> list;
    /**
     * May stay null; taps are then ignored.
     */
    private OnActionClickListener listener;

    public ChargeQueryPaidListPrePayAdapter(Context context, List<ChargeQueryPaidDepositOrPreE> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is rebound in full below, so nothing from its old order stays on
            // screen.
            convertView = LayoutInflater.from(context).inflate(R.layout.basic_list_item_charge_query_paid_deposit_or_pre, parent, false);
        }
        // The amount shown is the order's Balance. A null CustomerName leaves the house name
        // followed by a single space.
        ChargeQueryPaidDepositOrPreE e = list.get(position);
        ((TextView) convertView.findViewById(R.id.txvChargeItemName)).setText(e.ChargeItemName);
        ((TextView) convertView.findViewById(R.id.txvAmount)).setText("¥" + Utils.getRound(e.Balance, 2));
        ((TextView) convertView.findViewById(R.id.txvHouseName)).setText(e.HouseName + " " + (e.CustomerName == null ? "" : e.CustomerName));
        ((TextView) convertView.findViewById(R.id.txvOrderNo)).setText(e.OrderNo);
        ((TextView) convertView.findViewById(R.id.txvOrderTime)).setText(e.OrderPayTime);
        // The listener is read at tap time, so one set after binding still receives taps. Each
        // bind replaces the click handler, so a recycled row reports its new position.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }
}
