package com.brirador.wygljava.agent.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A reason code of the e-invoice service with its text: the reasons for a red (reversing)
 * invoice, and the reasons for issuing at the 1% or 3% rate.
 */
public class InvoiceReasonBean {
    public int code;
    public String name;

    public InvoiceReasonBean(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /** 冲红原因 */
    public static List<InvoiceReasonBean> getChyy() {
        List<InvoiceReasonBean> list = new ArrayList<>();
        list.add(new InvoiceReasonBean(1, "销货退回"));
        list.add(new InvoiceReasonBean(2, "开票有误"));
        list.add(new InvoiceReasonBean(3, "服务中止"));
        list.add(new InvoiceReasonBean(4, "发生销售折让"));
        return list;
    }

    /** 适用减按1%、3%征收率开具理由 */
    public static List<InvoiceReasonBean> getSslkjly() {
        List<InvoiceReasonBean> list = new ArrayList<>();
        list.add(new InvoiceReasonBean(0, "开具发票为2022年3月31日前发生纳税义务的业务"));
        list.add(new InvoiceReasonBean(1, "前期已开具相应征收率发票，发生销售折让、中止或者退回等情形需要开具红字发票，或者开票有误需要重新开具"));
        list.add(new InvoiceReasonBean(2, "因为实际经营业务需要，放弃享受免征增值税政策"));
        return list;
    }
}
