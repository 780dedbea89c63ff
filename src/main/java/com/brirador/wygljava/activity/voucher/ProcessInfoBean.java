/*
 * Response item with a document's number, process, applicant and state names.
 */
package com.brirador.wygljava.activity.voucher;

/**
 * 按流水号取得的单据流程信息 (HH001).
 */
public class ProcessInfoBean {
    public String Number;
    public String ProcessName;
    public String ApplyUserName;
    public String StateName;
}
