package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;

import java.util.List;

/**
 * 支付方式选择: 列出可用的支付方式, 当前方式打勾, 选中后回调位置并关闭
 */
public class ChargePayTypePopWindow extends PopupWindow {

    private final Activity context;
    private final List<ChargePayTypeE> lstPayType;
    private final ChargePayTypeE currentPayType;
    private final OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void select(int pos);
    }

    public ChargePayTypePopWindow(Activity context, List<ChargePayTypeE> lstPayType, ChargePayTypeE currentPayType, OnItemSelectListener listener) {
        this.context = context;
        this.lstPayType = lstPayType;
        this.currentPayType = currentPayType;
        this.listener = listener;

        View conentView = LayoutInflater.from(context).inflate(R.layout.basic_pop_window_charge_pay_type, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        conentView.findViewById(R.id.lnlWindow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView lsvPayType = (ListView) conentView.findViewById(R.id.lsvPayType);
        lsvPayType.setAdapter(new PayTypeAdapter());
    }

    //显示弹窗
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    private class PayTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lstPayType.size();
        }

        @Override
        public Object getItem(int position) {
            return lstPayType.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.basic_item_charge_pay_type, parent, false);
            }
            ChargePayTypeE payType = lstPayType.get(position);
            ((ImageView) convertView.findViewById(R.id.imvPayTypeLogo)).setImageResource(payType.logo);
            ((TextView) convertView.findViewById(R.id.txvPayTypeName)).setText(payType.name);
            ((TextView) convertView.findViewById(R.id.txvPayTypeDescribe)).setText(payType.describe);
            // 同一ID可能有多个平台, 当前方式按对象判断
            convertView.findViewById(R.id.imvPayTypeChecked).setVisibility(payType == currentPayType ? View.VISIBLE : View.INVISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.select(position);
                }
            });
            return convertView;
        }
    }
}
