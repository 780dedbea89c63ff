/*
 * Response item holding the voucher number produced for a document.
 */
package com.brirador.wygljava.activity.voucher;

/**
 * 按单据流水号生成的凭证 (HH002).
 */
public class GenerateVoucherBean {
    public String VoucherNumber;
}
