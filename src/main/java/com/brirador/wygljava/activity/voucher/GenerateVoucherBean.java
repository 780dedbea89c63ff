package com.brirador.wygljava.activity.voucher;

/**
 * 按电子流水号生成的凭证; 其字段由凭证界面读取, 不在本代码中.
 */
public class GenerateVoucherBean {
}
