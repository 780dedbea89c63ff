package com.brirador.wygljava.agent.data.entity.service;

/**
 * 数据字典项 (公共参数 9904 的一行): 参数类型, 参数值与其名称.
 */
public class DataDicE {
    public String ParamTypeID;
    public String ParamValue;
    public String ParamValueName;
}
