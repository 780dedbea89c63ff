package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 发票抬头的填写方式
 */
public enum InvoiceTitleMode {
    DEFAULT,//手动填写
    SELECT_INFO_EDITABLE,//选择后可编辑
    SELECT_INFO_NON_EDITABLE//选择后不可编辑
}
