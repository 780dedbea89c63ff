package com.brirador.wygljava.sdk.bean;

/**
 * 业务待办数: RecordType names the business (91-93 the check-house stages).
 */
public class MenuCountBean {
    public String RecordType;
    public int UnReadCount;
    public int waitRecheckCount;
}
