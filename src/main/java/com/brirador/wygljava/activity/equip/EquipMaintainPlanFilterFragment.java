/*
 * Holds the begin and end dates for the maintenance history screen as text in two views. They
 * start as the last thirty days, and the host activity reads them when it queries. Picking a new
 * date rewrites one view and makes the host activity reload at once.
 */
package com.brirador.wygljava.activity.equip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;

import java.util.Calendar;

/**
 * 维保记录的日期区间 (默认近 30 天); 改了日期即让 EquipMaintainPlanHistoryActivity 重新查询.
 */
public class EquipMaintainPlanFilterFragment extends Fragment {
    TextView tvBeginDate;
    TextView tvEndDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equip_maintain_plan_filter, container, false);
        ButterKnife.bind(this, view);
        // The begin date is the current day minus thirty days and the end date is today, both
        // written in FORMAT_SHORT, so the first query covers a thirty-day range.
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, -30);
        tvBeginDate.setText(DataUtils.getDateStrFormat(begin.getTime(), DataUtils.FORMAT_SHORT));
        tvEndDate.setText(DataUtils.getNowToFormatShort());
        return view;
    }

    /**
     * Both getters read the views' current text, so they only work after onCreateView has bound
     * the views.
     */
    public String getBeginDate() {
        return tvBeginDate.getText().toString();
    }

    public String getEndDate() {
        return tvEndDate.getText().toString();
    }

    /**
     * The clicked view must be one of the date TextViews. The picker opens at the date it already
     * shows, parsed back from FORMAT_SHORT.
     */
    public void onViewClicked(View view) {
        TextView date = (TextView) view;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DataUtils.getDate(date.getText().toString(), DataUtils.FORMAT_SHORT));
        // After a date is chosen, the host is cast to EquipMaintainPlanHistoryActivity. Any other
        // host fails with a ClassCastException.
        new DateTimerPicker().pickDate(getActivity(), calendar, -1, -1, cal -> {
            date.setText(DataUtils.getDateStrFormat(cal.getTime(), DataUtils.FORMAT_SHORT));
            ((EquipMaintainPlanHistoryActivity) getActivity()).load();
        });
    }
}
