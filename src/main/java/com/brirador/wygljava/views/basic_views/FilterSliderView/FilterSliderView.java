/*
 * Builds a scrolling filter panel from the groups given to setData. Each group shows its name and
 * one CheckBox per option, and each box writes its state straight into that option's isSelect, so
 * the data list itself holds the selection. In maintenance-visa mode, show also puts start date,
 * end date and house fields at the top, read from the first group. Reset clears every flag and
 * field in the data and rebuilds the panel. Confirm copies the three fields into the first group,
 * then hands the same list to the listener.
 */
package com.brirador.wygljava.views.basic_views.FilterSliderView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;

import java.util.List;

/**
 * 侧滑筛选栏: 按 setData 给出的各组 (HxPopLeftE) 列出可勾选的选项; 维修签证单模式另有起止日期
 * 与房屋. "重置" 清空, "确定" 把所选交给 OnActionDoneClickListener.
 */
public class FilterSliderView extends LinearLayout {
    /**
     * Holds every row that show rebuilds, inside the scroll view.
     */
    private final LinearLayout groups;
    private List<HxPopLeftE> data;
    /**
     * Set only by showMaintenanceVisaSliderViewFragment and never cleared, so the date and house
     * fields stay once turned on.
     */
    private boolean withDateAndHouse;
    /**
     * These three EditTexts are recreated on each show and are set only when withDateAndHouse is
     * true.
     */
    private EditText etStartDate;
    private EditText etEndDate;
    private EditText etHouse;
    private OnActionDoneClickListener listener;

    public FilterSliderView(Context context) {
        this(context, null);
    }

    public FilterSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(context);
        groups = new LinearLayout(context);
        groups.setOrientation(VERTICAL);
        groups.setPadding(24, 24, 24, 24);
        scroll.addView(groups);
        // Height 0 with weight 1 lets the option list fill the space above the action row.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout actions = new LinearLayout(context);
        TextView reset = button("重置", Color.LTGRAY, Color.DKGRAY);
        TextView done = button("确定", Color.parseColor("#1E88E5"), Color.WHITE);
        actions.addView(reset, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actions.addView(done, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(actions);
        reset.setOnClickListener(v -> reset());
        done.setOnClickListener(v -> {
            // The three fields are written back only in date mode with at least one group. Text
            // with surrounding spaces is stored trimmed.
            if (data != null && !data.isEmpty() && withDateAndHouse) {
                data.get(0).StartDate = etStartDate.getText().toString().trim();
                data.get(0).EndDate = etEndDate.getText().toString().trim();
                data.get(0).HouseId = etHouse.getText().toString().trim();
            }
            // The listener receives the live list, not a copy, so later taps in the panel change
            // the same objects.
            if (listener != null && data != null) {
                listener.onClick(data);
            }
        });
    }

    private TextView button(String text, int bg, int fg) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setGravity(android.view.Gravity.CENTER);
        b.setPadding(0, 32, 0, 32);
        b.setBackgroundColor(bg);
        b.setTextColor(fg);
        return b;
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view has layout params, the width can only be applied as a minimum width.
        if (lp != null) {
            lp.width = width;
            setLayoutParams(lp);
        } else {
            setMinimumWidth(width);
        }
    }

    /** 维修签证单的筛选: 另有起止日期与房屋 (存入第一组). */
    public void showMaintenanceVisaSliderViewFragment(Activity activity) {
        // Turns date and house mode on and rebuilds the panel so the three fields appear.
        withDateAndHouse = true;
        show();
    }

    /** 各组的 JSON (HxPopLeftE 列表). */
    public void setData(String json) {
        // Replaces all groups, so earlier selections are dropped, and rebuilds the panel.
        data = JSON.parseArray(json, HxPopLeftE.class);
        show();
    }

    public void setOnActionDoneClickListener(OnActionDoneClickListener listener) {
        this.listener = listener;
    }

    private void show() {
        // Every call rebuilds from the data, so the views always mirror the current isSelect flags
        // and field values.
        groups.removeAllViews();
        if (withDateAndHouse) {
            // With no groups, first is null, so the three fields start empty.
            HxPopLeftE first = data == null || data.isEmpty() ? null : data.get(0);
            etStartDate = field("开始日期 yyyy-MM-dd", first == null ? null : first.StartDate);
            etEndDate = field("结束日期 yyyy-MM-dd", first == null ? null : first.EndDate);
            etHouse = field("房屋", first == null ? null : first.HouseId);
        }
        // In date mode the three fields are still shown when data is null; only the option rows
        // are skipped.
        if (data == null) {
            return;
        }
        for (HxPopLeftE group : data) {
            TextView name = new TextView(getContext());
            name.setText(group.name);
            name.setPadding(0, 24, 0, 8);
            groups.addView(name);
            // Each option is captured by its own listener, so a tap updates exactly that option.
            for (final HxPopRightE item : group.rightEs) {
                CheckBox box = new CheckBox(getContext());
                box.setText(item.name);
                box.setChecked(item.isSelect);
                box.setOnCheckedChangeListener((b, checked) -> item.isSelect = checked);
                groups.addView(box);
            }
        }
    }

    private EditText field(String hint, String value) {
        EditText et = new EditText(getContext());
        et.setHint(hint);
        et.setText(value);
        // Fields are appended to groups in call order, which puts start, end and house above the
        // option rows.
        groups.addView(et);
        return et;
    }

    /**
     * Clears the date and house values of every group, not only the first, and unchecks every
     * option.
     */
    private void reset() {
        if (data != null) {
            for (HxPopLeftE group : data) {
                group.StartDate = null;
                group.EndDate = null;
                group.HouseId = null;
                for (HxPopRightE item : group.rightEs) {
                    item.isSelect = false;
                }
            }
        }
        // The rebuild refills the fields from the now-null values of the first group, which leaves
        // them empty.
        show();
    }

    public interface OnActionDoneClickListener {
        void onClick(List<HxPopLeftE> lstFilter);
    }
}
