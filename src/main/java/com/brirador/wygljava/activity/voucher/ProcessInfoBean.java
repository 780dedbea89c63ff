package com.brirador.wygljava.activity.voucher;

/**
 * 按流水号取得的流程信息; 其字段由凭证界面读取, 不在本代码中.
 */
public class ProcessInfoBean {
}
