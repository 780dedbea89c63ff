/*
 * Shows each ParamDicE bill type as one row holding its ParamValueName, in list order.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;

import java.util.List;

/**
 * The bill types one may issue for an order (paper receipt, e-invoice, ...), by name.
 */
public class ChargePayBillTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<ParamDicE> list;

    public ChargePayBillTypeAdapter(Context context, List<ParamDicE> list) {
        this.context = context;
        this.list = list;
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
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when no recycled row is offered. A recycled row just has its
        // txvName text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.basic_list_item_charge_pay_bill_type, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txvName)).setText(list.get(position).ParamValueName);
        return convertView;
    }
}
