/*
 * Lists the order rows in a plain dialog, one text line each, with a single button that closes it.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * What the bill being issued is made of: one line per order row, its charge item, period and
 * amount.
 */
public class ChargePayBillPrintInfoAlertDialog {

    private final Activity activity;

    public ChargePayBillPrintInfoAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(List<ChargePayOrderDetailE> lstOrder) {
        String[] lines = new String[lstOrder.size()];
        for (int i = 0; i < lines.length; i++) {
            ChargePayOrderDetailE e = lstOrder.get(i);
            // A null CalcStartDate leaves the period out entirely; otherwise both ends are joined
            // with ~. The amount is PaidChargeSum rounded to two places.
            lines[i] = e.ChargeItemName + "  " + (e.CalcStartDate == null ? "" : e.CalcStartDate + "~" + e.CalcEndDate)
                    + "  ¥" + Utils.getRound(e.PaidChargeSum, 2);
        }
        new AlertDialog.Builder(activity)
                .setTitle("开票明细")
                .setItems(lines, null)
                .setPositiveButton("确定", null)
                .show();
    }
}
