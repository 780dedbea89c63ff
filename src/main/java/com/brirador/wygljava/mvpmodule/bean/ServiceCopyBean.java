package com.brirador.wygljava.mvpmodule.bean;

/**
 * 服务抄送列表 (602028) 的一行: 抄送给本人的报事单 (ServicesID), 抄送人与原因, IsRead 为 1 时已读.
 */
public class ServiceCopyBean {
    public int ID;
    public long ServicesID;
    public String Title;
    public String Reason;
    public String SendUserName;
    public int IsRead;
}
