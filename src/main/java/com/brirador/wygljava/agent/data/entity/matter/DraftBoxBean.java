package com.brirador.wygljava.agent.data.entity.matter;

/**
 * 流程草稿箱 (接口 2554) 的一行: 草稿的标题, 保存时间与续填它的网页地址.
 */
public class DraftBoxBean {
    public String ID;
    public String Title;
    public String CreateDate;
    public String Url;
}
