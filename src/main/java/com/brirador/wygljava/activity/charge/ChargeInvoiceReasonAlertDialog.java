/*
 * Builds a single-choice dialog from the reasons' names; cancel does nothing.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;

import com.brirador.wygljava.agent.data.bean.InvoiceReasonBean;

import java.util.List;

/**
 * Asks for the reason code that a refund or an invoice needs, one choice of a list, preselected
 * by code. Confirm hands the chosen code to the listener.
 */
public class ChargeInvoiceReasonAlertDialog {

    public interface OnSelectListener {
        void onSelect(int code);
    }

    private final Activity activity;
    private OnSelectListener listener;

    public ChargeInvoiceReasonAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show(final List<InvoiceReasonBean> reasons, int code) {
        String[] names = new String[reasons.size()];
        // Kept in a one-element array so the click lambdas can change it. It starts at 0, so a
        // code that matches no reason preselects the first one; if several match, the last one
        // wins.
        final int[] checked = {0};
        for (int i = 0; i < names.length; i++) {
            names[i] = reasons.get(i).name;
            if (reasons.get(i).code == code) {
                checked[0] = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("请选择原因")
                .setSingleChoiceItems(names, checked[0], (dialog, which) -> checked[0] = which)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // With no listener set, confirm only closes the dialog.
                    if (listener != null) {
                        listener.onSelect(reasons.get(checked[0]).code);
                    }
                })
                .show();
    }
}
