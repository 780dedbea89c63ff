package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.content.Context;

import com.brirador.delegate.dialog.listener.OnDialogActionListener;

/**
 * Picks how many months a prepayment covers (1 to 12); the listener gets the number as text.
 * The dialog shows as soon as it is built.
 */
public class ChargeMonthDialog {

    public ChargeMonthDialog(Context context, final OnDialogActionListener<String> listener) {
        final String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = String.valueOf(i + 1);
        }
        new AlertDialog.Builder(context)
                .setTitle("选择月数")
                .setItems(months, (dialog, which) -> listener.onAction(months[which]))
                .setNegativeButton("取消", null)
                .show();
    }
}
