/*
 * Defines the four today-statistics tiles, each with a Chinese label, a drawable icon, a count
 * starting at 0 and an English caption.
 */
package com.brirador.delegate.bean.work_order.type;

import com.brirador.delegate.R;

public enum WOTodayInfo {

    todayAdd("今日新增", R.drawable.wo_icon_today_add, 0, "ADDED TODAY"),
    todayTotalDeal("今日待处理", R.drawable.wo_icon_today_total_deal, 0, "PROCESSING TODAY"),
    todaySelfDeal("今日处理数", R.drawable.wo_icon_today_self_deal, 0, "PROCESSED TODAY"),
    todayClose("今日关闭数", R.drawable.wo_icon_today_close, 0, "CLOSED TODAY");

    public String mInfo;
    public int mIcon;
    /**
     * Mutable and shared: a count written on a constant is seen everywhere it is read.
     */
    public int mCount;
    public String mInfoEn;

    WOTodayInfo(String info, int id, int count, String infoEn) {
        this.mInfo = info;
        this.mIcon = id;
        this.mCount = count;
        this.mInfoEn = infoEn;
    }
}
