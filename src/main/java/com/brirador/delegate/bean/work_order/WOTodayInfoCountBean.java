package com.brirador.delegate.bean.work_order;

import java.io.Serializable;

/**
 * Today's work order counts (see WOTodayInfo) and the number of finished ones.
 */
public class WOTodayInfoCountBean implements Serializable {
    public int todayAdd;
    public int todayTotalDeal;
    public int todaySelfDeal;
    public int todayClose;
    public int accomplishAllCount;
}
