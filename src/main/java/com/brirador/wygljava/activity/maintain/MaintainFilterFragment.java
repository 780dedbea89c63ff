/*
 * Holds the choices of the maintenance list filter: plan status, abnormal finish and a plan date
 * range. The host list asks accept about each stored plan. Picking a date only changes the text;
 * the list applies the new filter when its drawer closes and it reloads.
 */
package com.brirador.wygljava.activity.maintain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;

import java.util.Calendar;

/**
 * 维保列表的筛选: 计划状态 (全部 / 未完成 / 已完成), 是否异常完成, 计划日期区间.
 */
public class MaintainFilterFragment extends Fragment {
    /**
     * Assigned by ButterKnife.bind in onCreateView, so accept must not run before the view exists.
     */
    RadioGroup rgPlanStatus;
    RadioGroup rgErrorFinish;
    TextView tvBeginDate;
    TextView tvEndDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintain_filter, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    // 计划是否符合所选条件
    public boolean accept(MaintainPlanE plan) {
        // For status, "all" accepts every plan. Otherwise, whether "done" is checked must match
        // Status "2". With done checked, Status "1" gives true against false and the plan is
        // rejected. With the other button, the same plan gives false against false and is
        // accepted.
        int status = rgPlanStatus.getCheckedRadioButtonId();
        int error = rgErrorFinish.getCheckedRadioButtonId();
        String date = DataUtils.getDateTimeFormatShort(plan.BeginDate);
        // The abnormal choice works the same way against FinishStatus "2". Each bound on the dates
        // applies only when its text is non-empty and is compared as a string, inclusive at both
        // ends. So a range with only an end date set keeps every plan up to that date.
        return (status == R.id.rb_status_all || (status == R.id.rb_status_done) == "2".equals(plan.Status))
                && (error == R.id.rb_error_all || (error == R.id.rb_error_yes) == "2".equals(plan.FinishStatus))
                && (tvBeginDate.getText().length() == 0 || date.compareTo(tvBeginDate.getText().toString()) >= 0)
                && (tvEndDate.getText().length() == 0 || date.compareTo(tvEndDate.getText().toString()) <= 0);
    }

    /**
     * The picker opens at today, not at the date already shown, and changes only the clicked
     * TextView's text.
     */
    public void onViewClicked(View view) {
        TextView date = (TextView) view;
        new DateTimerPicker().pickDate(getActivity(), Calendar.getInstance(), -1, -1,
                cal -> date.setText(DataUtils.getDateStrFormat(cal.getTime(), DataUtils.FORMAT_SHORT)));
    }
}
