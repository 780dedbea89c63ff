package com.brirador.delegate.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.brirador.delegate.bean.AreaBean;

import java.util.List;

/**
 * Picks one area of a list (province, city or county) in a list dialog. The listener gets the
 * picked area, or null when the dialog is cancelled.
 */
public class LocationPickerUtil {

    /** Cities directly under the central government: their province name is not repeated. */
    public static final String[] MUNICIPALITY = {"北京", "上海", "天津", "重庆"};

    public interface OnSelectListener {
        void onSelect(AreaBean areaBean);
    }

    public static void picker(Activity activity, final List<AreaBean> areas, final OnSelectListener listener) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).AreaName;
        }
        new AlertDialog.Builder(activity)
                .setTitle("请选择")
                .setItems(names, (dialog, which) -> listener.onSelect(areas.get(which)))
                .setOnCancelListener(dialog -> listener.onSelect(null))
                .show();
    }
}
