/*
 * Builds a vertical sheet from a DataE: a bold title, then one row per lstTypeName entry with a
 * name text, a horizontal progress bar whose maximum is 100, and an info text. setData rebuilds
 * every view and stores each row's bar and info text in two parallel lists, matched by index.
 * setProgress then writes rates into those bars and also back into data.lstRate. Because of that
 * write-back, setProgress needs setData to have run first, or data is still null.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标表: 标题, 每项一行 (名称, 比率条, 说明). 名称可写作 "名称,序号", 只显示名称.
 */
public class HXQualitySheetView extends LinearLayout {
    /**
     * Null until setData runs; setProgress writes rates back into its lstRate.
     */
    private DataE data;
    private final List<ProgressBar> bars = new ArrayList<ProgressBar>();
    private final List<TextView> infos = new ArrayList<TextView>();

    public HXQualitySheetView(Context context) {
        this(context, null);
    }

    public HXQualitySheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** type 与 isClickable 由调用方区分表格, 显示相同. */
    public void setData(DataE data, int type, boolean isClickable) {
        this.data = data;
        // Old rows and both parallel lists are cleared together, so a second call does not leave
        // stale bars indexed alongside the new ones.
        removeAllViews();
        bars.clear();
        infos.clear();
        TextView title = new TextView(getContext());
        title.setText(data.title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(20, 20, 20, 10);
        addView(title);
        for (int i = 0; i < data.lstTypeName.size(); i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(20, 6, 20, 6);
            TextView name = new TextView(getContext());
            // Only the text before the first comma is shown: "合格率,3" shows "合格率", and a name with
            // no comma shows whole.
            name.setText(data.lstTypeName.get(i).split(",")[0]);
            // Weights 2:3:2 split the row width among name, bar and info.
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
            TextView info = new TextView(getContext());
            row.addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            addView(row);
            bars.add(bar);
            infos.add(info);
        }
        // Rows beyond the end of lstRate keep progress 0, since setProgress stops at the shorter
        // list.
        setProgress(data.lstRate, data.lstTypeInfo);
    }

    public void setProgress(List<Float> rates, List<String> info) {
        // Runs to the shorter of bars and rates, so extra rates are ignored and extra bars keep
        // their current progress.
        for (int i = 0; i < bars.size() && i < rates.size(); i++) {
            // data.lstRate must hold at least as many entries as this loop runs, or set throws
            // IndexOutOfBoundsException.
            data.lstRate.set(i, rates.get(i));
            // A rate of 87.6 rounds to 88 out of the bar's maximum of 100.
            bars.get(i).setProgress(Math.round(rates.get(i)));
            // info may be null or shorter than rates; rows it does not reach keep their current
            // text.
            if (info != null && i < info.size()) {
                infos.get(i).setText(info.get(i));
            }
        }
    }

    /**
     * An inner, non-static class, so creating one needs an instance of the view. Only title,
     * lstTypeName, lstRate and lstTypeInfo are read here.
     */
    public class DataE {
        public String title;
        public String actionName;
        public List<String> lstTypeName;
        public List<String> lstTypeInfo;
        public List<Float> lstRate;
        public List<String> lstTypeValue;
    }
}
