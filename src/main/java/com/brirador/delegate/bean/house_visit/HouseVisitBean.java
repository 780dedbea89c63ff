package com.brirador.delegate.bean.house_visit;

import java.io.Serializable;

/**
 * 一次客户回访 (调查单): 回访列表 (6803) 的一行, 也是开始回访 (6802) 所生成的调查单.
 */
public class HouseVisitBean implements Serializable {
    public int SurveyObjectID;
    public String CustomerName;
    public String MobilePhone;
    public String HouseName;
    // 已拜访 / 未拜访
    public String SurveyStatus;
    public String SurveyDate;
}
