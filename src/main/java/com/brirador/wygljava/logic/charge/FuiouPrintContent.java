/*
 * Builds the plain-text receipts for the Fuiou POS printer by delegating to PrinterTemplate. For
 * payment receipts it adds a centered invoice heading plus the link when one is given.
 */
package com.brirador.wygljava.logic.charge;

import android.text.TextUtils;

import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import java.util.List;

/**
 * 富友pos自定义打印的内容: 每行32列的纯文本
 */
public class FuiouPrintContent {

    /**
     * 缴费小票; billUrl 不为空时在末尾附上开票链接
     */
    public static String printOwnerPayOrder(List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int times, String billUrl) {
        String content = PrinterTemplate.printOwnerPayOrderByQingDong(lstOrder, isCustomerPart, times);
        // When the template returns null, nothing is appended and null is returned.
        if (content != null && !TextUtils.isEmpty(billUrl)) {
            content += PrinterTemplate.getCenter("扫码可开票据") + "\n" + billUrl + "\n";
        }
        return content;
    }

    /**
     * 日结清单
     */
    public static String printChangingDetail(ChargeChangingItemSumE item) {
        return PrinterTemplate.printChangingDetailByQingDong(item);
    }
}
