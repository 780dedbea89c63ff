/*
 * Fills a full-screen popup with one row per pay type, showing logo, name and description, and
 * ticks the row whose object is currentPayType. Tapping a row closes the popup and passes that
 * row's index in lstPayType to the listener; tapping lnlWindow only closes it.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;

import java.util.List;

/**
 * 支付方式选择: 列出可用的支付方式, 当前方式打勾, 选中后回调位置并关闭
 */
public class ChargePayTypePopWindow extends PopupWindow {

    public interface OnItemSelectListener {
        void select(int pos);
    }

    public ChargePayTypePopWindow(Activity context, List<ChargePayTypeE> lstPayType, ChargePayTypeE currentPayType, OnItemSelectListener listener) {
        View conentView = LayoutInflater.from(context).inflate(R.layout.basic_pop_window_charge_pay_type, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, outside-touchable and given a background, so touches outside its content and
        // the back key can close the popup.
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
        lsvPayType.setAdapter(new SimpleListAdapter<ChargePayTypeE>(context, lstPayType, R.layout.basic_item_charge_pay_type) {
            @Override
            protected void convert(ViewHolder holder, ChargePayTypeE payType, int position) {
                holder.setImageRes(R.id.imvPayTypeLogo, payType.logo);
                holder.setText(R.id.txvPayTypeName, payType.name);
                holder.setText(R.id.txvPayTypeDescribe, payType.describe);
                // 同一ID可能有多个平台, 当前方式按对象判断
                holder.setVisible(R.id.imvPayTypeChecked, payType == currentPayType ? View.VISIBLE : View.INVISIBLE);
                // Set on each bind, so a recycled row reports the position it is bound to now.
                holder.getConvertView().setOnClickListener(v -> {
                    dismiss();
                    listener.select(position);
                });
            }
        });
    }

    //显示弹窗
    public void showPopupWindow(View parent) {
        // Toggles: a call while it is shown closes the popup instead of showing it again.
        if (!isShowing()) {
            // Anchored at the bottom of parent's window; with the match-parent size it covers the
            // screen.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }
}
