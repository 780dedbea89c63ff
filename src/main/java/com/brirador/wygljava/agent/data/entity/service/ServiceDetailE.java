/*
 * Holds a serializable service request detail as one flat object of display fields, routing IDs
 * and delay data.
 */
package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * 报事详情: 详情弹窗显示的各项, 转单时带上的责任原因; 详情页另显示标题, 内容, 状态, 处理人与延期, 转单带上流程与步骤,
 * 延期从 DelayStartTime (当前的完成期限) 算起.
 */
public class ServiceDetailE implements Serializable {
    public String ServicesID;
    public String StyleID;
    public int StyleSoures;
    public String ServiceTypeName;
    public String MultiServiceTypeName;
    public String Sources;
    public int Site;
    public int ServiceKind;
    public int IsChargePay;
    public String AppointDate;
    public String ExpectedDate;
    public String ReceptionUserName;
    public String MaterialName;
    public String LevelName;
    /**
     * Boxed Integer, so unlike the int fields it can be null.
     */
    public Integer IsBuildReason;
    public String IsBuildReasonName;
    public String Title;
    public String Content;
    public long ServiceTypeID;
    public String HandleUserName;
    public String StatusName;
    public long FlowID;
    public int CurrStepID;
    /**
     * Kept as text, while ServiceTypeID and FlowID are longs.
     */
    public String HouseID;
    public int DelayDays;
    public String DelayStartTime;
}
