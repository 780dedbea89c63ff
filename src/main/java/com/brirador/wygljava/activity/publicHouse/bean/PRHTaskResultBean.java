/*
 * Filled from the result lookup; the result screen reads only the first row.
 */
package com.brirador.wygljava.activity.publicHouse.bean;

/**
 * 记录一个检查项所需的基础数据及已记录的结果.
 */
public class PRHTaskResultBean {
    public long ID;
    public String ItemName;
    public String ItemStandard;
    public int ItemResult;
    public String ItemRemark;
}
