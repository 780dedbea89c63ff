/*
 * Copies the four today counts from a response into the WOTodayInfo entries, then hands the same
 * bean to the subclass. A null response leaves the stored counts unchanged but is still passed on,
 * so onInfoCountLoad must accept null.
 */
package com.brirador.order.ui;

import com.brirador.delegate.bean.work_order.WOTodayInfoCountBean;
import com.brirador.delegate.bean.work_order.type.WOTodayInfo;

/**
 * 今日信息统计: 数量写入 WOTodayInfo, 主页的今日信息据此显示
 */
public abstract class WOInfoCountCallback extends CommonDataCallback<WOTodayInfoCountBean> {

    public abstract void onInfoCountLoad(WOTodayInfoCountBean countBean);

    @Override
    public void onResponse(WOTodayInfoCountBean data) {
        if (data != null) {
            WOTodayInfo.todayAdd.mCount = data.todayAdd;
            WOTodayInfo.todayTotalDeal.mCount = data.todayTotalDeal;
            WOTodayInfo.todaySelfDeal.mCount = data.todaySelfDeal;
            WOTodayInfo.todayClose.mCount = data.todayClose;
        }
        onInfoCountLoad(data);
    }
}
