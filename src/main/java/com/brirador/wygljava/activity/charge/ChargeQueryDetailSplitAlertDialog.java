/*
 * Takes the bills of one charge group that also appear in the caller's selection and shows a
 * DatePicker preset to the group's CalcEndDate, or to today. On OK it passes midnight of the
 * picked day and those bills to the listener. The dialog stays open after OK, so the listener
 * closes it, either through the Dialog it receives or through dismiss().
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Splits a bill of a charge group at a date: asks for the date up to which the bill is taken and
 * hands it, with the group's selected bills, to the listener.
 */
public class ChargeQueryDetailSplitAlertDialog {

    public interface OnActionListener {
        void onSubmit(Dialog dialog, Date date, List<ChargeQueryUnpayE> lstSelect);
    }

    private final Activity activity;
    private AlertDialog dialog;

    public ChargeQueryDetailSplitAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ChargeQueryDetailHouseChargeTypeAndYearE item, List<ChargeQueryUnpayE> selectList, final OnActionListener listener) {
        // Keeps the group's own order; membership in selectList is tested with equals through
        // contains.
        final List<ChargeQueryUnpayE> lstSelect = new ArrayList<>();
        for (ChargeQueryUnpayE e : item.lstChargeUnpay) {
            if (selectList.contains(e)) {
                lstSelect.add(e);
            }
        }
        // If none of this group's bills are selected, only a toast is shown and no dialog opens.
        if (lstSelect.isEmpty()) {
            Toast.makeText(activity, "请选择要拆分的账单", Toast.LENGTH_SHORT).show();
            return;
        }
        final DatePicker datePicker = new DatePicker(activity);
        Calendar calendar = Calendar.getInstance();
        // CalcEndDate is read as yyyy-MM-dd; when it is null, or the parse gives null, the picker
        // stays on today.
        Date end = item.CalcEndDate == null ? null : DataUtils.getDate(item.CalcEndDate, "yyyy-MM-dd");
        if (end != null) {
            calendar.setTime(end);
        }
        // Calendar.MONTH is zero-based, as DatePicker expects, so no adjustment is needed.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The OK listener is left null here and replaced on the shown button below, so pressing OK
        // does not close the dialog by itself.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("拆分" + item.ChargeItemName + "：选择截止日期")
                .setView(datePicker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            // clear() drops the current time of day, so the Date passed on is 00:00 of the picked
            // day in the default time zone.
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            listener.onSubmit(dialog, picked.getTime(), lstSelect);
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
