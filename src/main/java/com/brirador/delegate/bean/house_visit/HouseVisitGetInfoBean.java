package com.brirador.delegate.bean.house_visit;

import java.io.Serializable;

/**
 * 开始回访前按房屋取得的客户 (6801): 所用的调查方案, 客户姓名, 电话, 客户类型 (1 业主, 2 租户) 与房屋状态 (1 入住, 2 空置).
 */
public class HouseVisitGetInfoBean implements Serializable {
    public int SurveyPlanID;
    public String CustomerName;
    public String MobilePhone;
    public int CustomerType;
    public int HouseStatus;
}
