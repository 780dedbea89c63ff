/*
 * Links one issued bill of an order, with its number, e-bill ID and image, to the payment details
 * it covers.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单已开的票据: 票号及其包含的缴费明细
 */
public class ChargePayOrderBillE {
    public String BillNum;//票据号
    public long DzID;//电子票据ID
    public String BillJPG;
    /**
     * Starts as an empty string rather than null.
     */
    public String BillJPGUrl = "";//票据图片地址
    public List<ChargePayOrderDetailE> lstOrder = new ArrayList<>();
}
