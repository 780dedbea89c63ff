/*
 * A TextView that is both the label and the trigger of the bill filter. setDataInit and setData
 * collect distinct charge items and houses from loaded bills into two insertion-ordered maps. A
 * tap builds a multi-choice AlertDialog from those maps, and confirming rewrites the shared filter
 * object in place. The label then shows how many choices are ticked. A tap does nothing until
 * setData has supplied an Activity, because the dialog is built on it. getFilter and onConfirm
 * both hand out the one final filter instance, so a caller holding it sees every later change.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter bar of a house's bills. A tap lists the charge items and houses met in the loaded
 * bills; the ticked ones become the filter (getFilter) that the next bill query sends, and
 * confirm hands it to the listener. The choices grow with every load and are reset for another
 * customer or by clearFilter.
 */
public class ChargeQueryDetailFilterDialog extends TextView {

    /**
     * onConfirm receives the same object getFilter returns; onCancel fires only from the dialog's
     * cancel button, not when the dialog is closed another way.
     */
    public interface OnActionListener {
        void onConfirm(ChargeQueryDetailFilterE filter);

        void onCancel();
    }

    /** What the bill query is filtered by; empty parts filter nothing. */
    public static class ChargeQueryDetailFilterE {
        /**
         * Keyed by ChargeItemID so a ticked item is found by id when the dialog is rebuilt;
         * entries are added in the order of the option list.
         */
        public Map<Long, ChargeTempPayChargeIDE> MapChargeItem = new LinkedHashMap<>();
        public String CalcStartDate;
        public String CalcEndDate;
        public List<ChargeQueryE> LstHouse = new ArrayList<>();
    }

    /**
     * Final and only ever cleared and refilled, never replaced, so a reference taken through
     * getFilter stays current.
     */
    private final ChargeQueryDetailFilterE filter = new ChargeQueryDetailFilterE();
    /**
     * Every charge item seen since the last customer change, one per id; a repeat in a later load
     * adds nothing.
     */
    private final Map<Long, ChargeTempPayChargeIDE> mapChargeItem = new LinkedHashMap<>();
    private final Map<Long, ChargeQueryE> mapHouse = new LinkedHashMap<>();
    /**
     * Starts at -1 so the first setDataInit with any other id resets the choices and the filter.
     */
    private long customerID = -1;
    private Activity activity;
    private OnActionListener listener;

    public ChargeQueryDetailFilterDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> showChoices());
        // With an empty filter the label starts as plain "筛选".
        showCount();
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public ChargeQueryDetailFilterE getFilter() {
        return filter;
    }

    /** A new customer drops the choices and the filter of the one before. */
    public void setDataInit(Activity activity, List<ChargeQueryUnpayE> lstCharge, long customerID) {
        // Reloading for the same customer keeps both the choices and the ticks, so a refresh does
        // not lose the user's filter.
        if (this.customerID != customerID) {
            this.customerID = customerID;
            mapChargeItem.clear();
            mapHouse.clear();
            clearFilter();
        }
        setData(activity, lstCharge);
    }

    /**
     * Only adds choices, never removes them, so an item or house missing from a later list stays
     * selectable; bills with an id of 0 or less add no choice.
     */
    public void setData(Activity activity, List<ChargeQueryUnpayE> lstCharge) {
        this.activity = activity;
        for (ChargeQueryUnpayE e : lstCharge) {
            if (e.ChargeItemID > 0 && !mapChargeItem.containsKey(e.ChargeItemID)) {
                ChargeTempPayChargeIDE item = new ChargeTempPayChargeIDE();
                item.ChargeItemID = e.ChargeItemID;
                item.ChargeItemName = e.ChargeItemName;
                mapChargeItem.put(e.ChargeItemID, item);
            }
            if (e.HouseID > 0 && !mapHouse.containsKey(e.HouseID)) {
                // The house entry is built from the first bill seen for that house id.
                mapHouse.put(e.HouseID, new ChargeQueryE(e.CustomerID, e.CustomerName, e.HouseID, e.HouseName));
            }
        }
    }

    public void clearFilter() {
        filter.MapChargeItem.clear();
        filter.LstHouse.clear();
        filter.CalcStartDate = null;
        filter.CalcEndDate = null;
        showCount();
    }

    private void showCount() {
        // Only ticked items and houses count, not the dates; for example 2 items and 1 house give
        // "筛选(3)".
        int count = filter.MapChargeItem.size() + filter.LstHouse.size();
        setText(count == 0 ? "筛选" : "筛选(" + count + ")");
    }

    private void showChoices() {
        // Without an Activity or any choice a tap is ignored and no dialog opens.
        if (activity == null || (mapChargeItem.isEmpty() && mapHouse.isEmpty())) {
            return;
        }
        // Charge items come first and houses after, so index i lines up options, names and
        // checked; the type at an index is decided by instanceof.
        final List<Object> options = new ArrayList<>();
        options.addAll(mapChargeItem.values());
        options.addAll(mapHouse.values());
        String[] names = new String[options.size()];
        // Prefilled from the current filter and changed only by the multi-choice callback; the
        // filter itself changes only on confirm, so cancelling leaves it as it was.
        final boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < names.length; i++) {
            Object o = options.get(i);
            if (o instanceof ChargeTempPayChargeIDE) {
                ChargeTempPayChargeIDE item = (ChargeTempPayChargeIDE) o;
                names[i] = item.ChargeItemName;
                checked[i] = filter.MapChargeItem.containsKey(item.ChargeItemID);
            } else {
                ChargeQueryE house = (ChargeQueryE) o;
                names[i] = ChargeBaseActivity.getHouseNameFormatStr(house.HouseName);
                checked[i] = containsHouse(house.HouseID);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("筛选")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton("取消", (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    // The item and house parts are rebuilt from the ticks alone; CalcStartDate and
                    // CalcEndDate are left untouched.
                    filter.MapChargeItem.clear();
                    filter.LstHouse.clear();
                    for (int i = 0; i < checked.length; i++) {
                        if (!checked[i]) {
                            continue;
                        }
                        Object o = options.get(i);
                        if (o instanceof ChargeTempPayChargeIDE) {
                            filter.MapChargeItem.put(((ChargeTempPayChargeIDE) o).ChargeItemID, (ChargeTempPayChargeIDE) o);
                        } else {
                            filter.LstHouse.add((ChargeQueryE) o);
                        }
                    }
                    showCount();
                    if (listener != null) {
                        listener.onConfirm(filter);
                    }
                })
                .show();
    }

    /**
     * LstHouse is a list, so membership is a linear scan by HouseID.
     */
    private boolean containsHouse(long houseID) {
        for (ChargeQueryE e : filter.LstHouse) {
            if (e.HouseID == houseID) {
                return true;
            }
        }
        return false;
    }
}
