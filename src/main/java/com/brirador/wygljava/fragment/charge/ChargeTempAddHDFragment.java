/*
 * Adds a billing period and a remark to the temporary-charge form. setDates is the single place
 * that writes the period: it keeps getTempPay()'s CalcStartDate and CalcEndDate and the two labels
 * in step, and the date picker, the reset icon and the initial load all go through it. The remark
 * is copied into the same object just before commit.
 */
package com.brirador.wygljava.fragment.charge;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.Calendar;
import java.util.Date;

/**
 * The temporary charge form of the HD package for parking spaces: the form of
 * ChargeTempAddFragment with its own billing period row (start, end, reset to today) and remark,
 * which are written into the temporary charge before it is committed.
 */
public class ChargeTempAddHDFragment extends ChargeTempAddFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that call.
     */
    XRecyclerView rvChargeItemId;
    TextView tvStartDate;
    LinearLayout llStartDate;
    TextView tvEndDate;
    ImageView ivReset;
    LinearLayout llEndDate;
    LinearLayout llSelectDate;
    EditText etRemark;

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_temp_add_hd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view first. Binding has to follow it, and setDates has to follow
        // the binding, because setDates writes to tvStartDate and tvEndDate.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        ivReset.setOnClickListener(v -> setDates(today(), today()));
        // A new form starts with both ends of the period set to today.
        setDates(today(), today());
        return view;
    }

    @Override
    public void doCommit(boolean showProgress) {
        // The remark is read here rather than on each edit, so it is whatever the field holds at
        // commit time.
        getTempPay().Remark = etRemark.getText().toString().trim();
        super.doCommit(showProgress);
    }

    public void onViewClicked(View view) {
        // Any clicked view other than the start row is treated as the end row.
        final boolean isStart = view.getId() == R.id.ll_start_date;
        ChargeQueryTempPayAddE tempPay = getTempPay();
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the current value, parsed from its yyyy-MM-dd text.
        calendar.setTime(DataUtils.getDate(isStart ? tempPay.CalcStartDate : tempPay.CalcEndDate, "yyyy-MM-dd"));
        DateTimerWheelPicker.showDatePicker((FragmentActivity) mActivity, isStart ? "开始时间" : "结束时间",
                calendar.getTimeInMillis(), 0, 0, (picker, millseconds) -> {
                    String date = DataUtils.getDateStrFormat(new Date(millseconds), "yyyy-MM-dd");
                    // Only the chosen end changes; the other end is passed back exactly as it
                    // already stands in the temporary charge.
                    setDates(isStart ? date : tempPay.CalcStartDate, isStart ? tempPay.CalcEndDate : date);
                });
    }

    private void setDates(String start, String end) {
        getTempPay().CalcStartDate = start;
        getTempPay().CalcEndDate = end;
        tvStartDate.setText(start);
        tvEndDate.setText(end);
    }

    private static String today() {
        // Formats the device's current date as yyyy-MM-dd, the same pattern the picker parses.
        return DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd");
    }
}
