/*
 * Drives a full-screen popup with two lists. Tapping a group on the left either fills the right
 * list with that group's option names or, if the group has no options, picks the group at once. A
 * pick sets isSelect on the chosen group and option, clearing the other groups. It then reports
 * the name, the left position and the group's LeftItemId, and dismisses. The chosen flag separates
 * a pick or a clear from a plain dismissal, which reports an empty name instead. createWindow must
 * run before showAsDropDownNew, which resets the state kept for each showing.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;

import java.util.ArrayList;
import java.util.List;

/**
 * 两栏下拉筛选: 左栏为各组 (HxPopLeftE), 右栏为所选组的选项; 没有选项的组点选即确定.
 * 选定或关闭 (未选时名称为空) 都回调 onMainAction.
 */
public class HxPopWindowList2View {
    /**
     * Passed back unchanged on every report so the listener can tell popups apart.
     */
    private final int tag;
    private final Activity activity;
    private final List<HxPopLeftE> leftList;
    private final OnHxPopListener listener;
    /**
     * Built once by createWindow; null before that, so showAsDropDownNew and setShowClearView
     * depend on it.
     */
    private Solve7PopupWindow window;
    private TextView txvClear;
    private ArrayAdapter<String> rightAdapter;
    /**
     * Index in leftList of the last tapped group, or -1 before any tap in the current showing.
     */
    private int leftPosition = -1;
    /**
     * Set before dismiss by a pick or a clear, so the dismiss listener does not send a second
     * report; reset on each show.
     */
    private boolean chosen;

    public HxPopWindowList2View(int tag, Activity activity, List<HxPopLeftE> leftList, OnHxPopListener listener) {
        this.tag = tag;
        this.activity = activity;
        this.leftList = leftList;
        this.listener = listener;
    }

    public HxPopWindowList2View createWindow() {
        // A second call returns the existing window, so the left list keeps the names copied at
        // the first build.
        if (window != null) {
            return this;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // A half-transparent backdrop behind the panel.
        root.setBackgroundColor(Color.parseColor("#66000000"));
        LinearLayout panel = new LinearLayout(activity);
        panel.setBackgroundColor(Color.WHITE);
        ListView left = new ListView(activity);
        ListView right = new ListView(activity);
        List<String> names = new ArrayList<String>();
        for (HxPopLeftE e : leftList) {
            names.add(e.name);
        }
        left.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        rightAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        right.setAdapter(rightAdapter);
        left.setOnItemClickListener((parent, view, position, id) -> selectLeft(position));
        right.setOnItemClickListener((parent, view, position, id) -> selectRight(position));
        panel.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(panel);
        txvClear = new TextView(activity);
        txvClear.setText("清除");
        txvClear.setBackgroundColor(Color.WHITE);
        txvClear.setPadding(30, 20, 30, 20);
        // Clearing resets every group and option flag and reports "" with positions -1 and -1.
        // chosen is set before dismiss so no second report follows.
        txvClear.setOnClickListener(v -> {
            for (HxPopLeftE e : leftList) {
                e.isSelect = false;
                if (e.rightEs == null) {
                    continue;
                }
                for (HxPopRightE r : e.rightEs) {
                    r.isSelect = false;
                }
            }
            chosen = true;
            listener.onMainAction(leftList, "", -1, -1, tag);
            window.dismiss();
        });
        root.addView(txvClear);
        // Weight 1 makes this view fill the leftover height below the panel; tapping it dismisses
        // without a pick.
        View rest = new View(activity);
        rest.setOnClickListener(v -> window.dismiss());
        root.addView(rest, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        window = new Solve7PopupWindow(activity);
        window.setContentView(root);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // A dismissal without a pick reports "", the current leftPosition and leftId -1. For
        // example, tapping group 2 and then closing gives onMainAction(list, "", 2, -1, tag).
        window.setOnDismissListener(() -> {
            if (!chosen) {
                listener.onMainAction(leftList, "", leftPosition, -1, tag);
            }
        });
        return this;
    }

    public void showAsDropDownNew(View anchor) {
        // The right list is emptied, so it stays blank until a group is tapped.
        chosen = false;
        leftPosition = -1;
        rightAdapter.clear();
        window.showAsDropDown(anchor);
    }

    /**
     * Has an effect only after createWindow; before that txvClear is null and the call is ignored.
     */
    public void setShowClearView(boolean show) {
        if (txvClear != null) {
            txvClear.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void selectLeft(int position) {
        leftPosition = position;
        HxPopLeftE left = leftList.get(position);
        // A group with null or empty options is the final pick: it alone is marked selected and
        // its own name is reported.
        if (left.rightEs == null || left.rightEs.isEmpty()) {
            for (HxPopLeftE e : leftList) {
                e.isSelect = e == left;
            }
            finish(left.name, left.LeftItemId);
            return;
        }
        // Otherwise only the right list changes; no selection flags move until an option is
        // tapped.
        rightAdapter.clear();
        for (HxPopRightE r : left.rightEs) {
            rightAdapter.add(r.name);
        }
    }

    private void selectRight(int position) {
        // The right list has entries only after a left tap set leftPosition, so it is a valid
        // index here.
        HxPopLeftE left = leftList.get(leftPosition);
        for (HxPopLeftE e : leftList) {
            e.isSelect = e == left;
        }
        // Flags are set by index, so exactly one option of this group is selected; the options of
        // other groups keep their flags.
        for (int i = 0; i < left.rightEs.size(); i++) {
            left.rightEs.get(i).isSelect = i == position;
        }
        finish(left.rightEs.get(position).name, left.LeftItemId);
    }

    /**
     * chosen is set before dismiss, so the dismiss listener does not send a second, empty report.
     */
    private void finish(String name, int leftId) {
        chosen = true;
        listener.onMainAction(leftList, name, leftPosition, leftId, tag);
        window.dismiss();
    }

    /**
     * rightSubSelect is the picked name or ""; leftParentSelectId is the left position or -1;
     * leftId is the group's LeftItemId or -1.
     */
    public interface OnHxPopListener {
        void onMainAction(List<HxPopLeftE> leftList, String rightSubSelect, int leftParentSelectId, int leftId, int tag);
    }
}
