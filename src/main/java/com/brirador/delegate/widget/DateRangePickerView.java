/*
 * A labelled pair of date fields that show a start day and an end day as yyyy-MM-dd, both set to
 * today until changed. Tapping the start field opens a date picker and, once a date is chosen,
 * opens a second picker for the end; tapping the end field opens only the second picker. Each pick
 * is stored in mStartTime or mEndTime, and checkValue writes the picked dates back into the
 * fields. setStartTime and setEndTime take yyyyMMdd strings and change only the displayed text.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirador.delegate.R;
import com.brirador.delegate.utils.TimePickerUtil;
import com.brirador.delegate.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateRangePickerView extends FrameLayout {

    private String mName = "";
    private XTextView tvName;
    private XTextView tvStart;
    private XTextView tvEnd;

    private String mMenuStart = "";
    private String mMenuEnd = "";
    private int mMenuTextSize = 10;
    private int mMenuTextColor = Color.WHITE;
    //选中时间
    private Date mStartTime;
    private Date mEndTime;

    private ViewGroup llContainer;

    /**
     * Reads the displayed text, trimmed, so it reflects both picker choices and setStartTime.
     */
    public String getStartTime() {
        return tvStart.getText().toString().trim();
    }

    public String getEndTime() {
        return tvEnd.getText().toString().trim();
    }

    /**
     * An empty or null input leaves the field as it is. Otherwise the input must be yyyyMMdd, and
     * formatDate turns it into yyyy-MM-dd for display.
     */
    public void setStartTime(String startTime) {
        if (!TextUtils.isEmpty(startTime)) {
            tvStart.setText(formatDate(startTime));
        }
    }

    public void setEndTime(String endTime) {
        if (!TextUtils.isEmpty(endTime)) {
            tvEnd.setText(formatDate(endTime));
        }
    }

    public DateRangePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateRangePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both ends default to the current day, formatted the same way that picked dates are
        // shown.
        mMenuStart = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        mMenuEnd = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.DateRangePickerView);
        if (typedArray.hasValue(R.styleable.DateRangePickerView_android_text)) {
            mName = typedArray.getString(R.styleable.DateRangePickerView_android_text);
        }
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // attachToRoot is true, so the layout is added to this view and the returned group is this
        // view itself.
        llContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_date_range_picker,
                this, true);
        tvName = llContainer.findViewById(R.id.tv_name);
        tvStart = llContainer.findViewById(R.id.tv_start);
        tvEnd = llContainer.findViewById(R.id.tv_end);

        tvName.setText(mName);

        tvStart.setText(mMenuStart);
        tvEnd.setText(mMenuEnd);

        tvStart.setOnClickListener(v -> selectDate(true));
        tvEnd.setOnClickListener(v -> selectDate(false));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void selectDate(boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens at the current time each time, not at the date already shown.
        TimePickerUtil.picker(getContext(), TimePickerUtil.TYPE_YYYY_MM_DD, calendar.getTimeInMillis(), 0L,
                true, (date, v) -> {
                    if (isStart) {
                        mStartTime = date;
                        // After a start date is picked, the end picker opens straight away, so a
                        // full range is chosen in one pass.
                        selectDate(false);
                    } else {
                        mEndTime = date;
                    }
                    checkValue();
                });
    }

    private void checkValue() {
        // This runs only once both dates have been picked. An end date earlier than the start
        // pulls the start forward to the end, so both fields show the same day; equal dates pass
        // unchanged.
        if (mEndTime != null && mStartTime != null && mEndTime.compareTo(mStartTime) < 0) {
            ToastUtil.show("结束时间必须大于开始时间");
            mStartTime = mEndTime;
        }

        if (mStartTime != null) {
            tvStart.setText(new SimpleDateFormat("yyyy-MM-dd").format(mStartTime));
        }
        if (mEndTime != null) {
            tvEnd.setText(new SimpleDateFormat("yyyy-MM-dd").format(mEndTime));
        }
    }

    /**
     * Converts a yyyyMMdd string to yyyy-MM-dd. When parsing fails it prints the stack trace and
     * returns null.
     */
    private static String formatDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf2.format(sdf.parse(dateStr));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return null;
    }
}
