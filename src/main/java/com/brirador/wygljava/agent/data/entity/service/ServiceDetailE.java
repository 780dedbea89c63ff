package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * 报事详情: 详情弹窗显示的各项, 转单时带上的责任原因.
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
    public Integer IsBuildReason;
    public String IsBuildReasonName;
}
