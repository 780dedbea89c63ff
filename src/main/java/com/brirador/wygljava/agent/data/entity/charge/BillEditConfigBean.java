package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 开票信息是否可编辑的配置; TypeValue 为 "0" 时可编辑
 */
public class BillEditConfigBean {
    public String TypeValue;
}
