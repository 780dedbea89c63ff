/*
 * Prints receipts through the Citic bank payment utility. Each method logs in through
 * CCBDeviceHelper, renders the whole receipt text with a PrinterTemplate builder, wraps it in a
 * CiticPrintInfo content entry and hands the entries to ThirdCiticBankPayUtils.customPrint. The
 * charge list also passes a second list holding a QR code and a trailing newline.
 */
package com.brirador.wygljava.logic.charge;

import android.app.Activity;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.CiticPrintInfo;
import com.brirador.wygljava.agent.util.Pay.ThirdCiticBankPayUtils;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import java.util.ArrayList;
import java.util.List;

public class YaTaiCiticBankPrintContent {
    /**
     * 交易凭证打印
     */
    public static void printOwnerPayOrder(Activity activity, List<ChargePayOrderDetailE> payOrderList, boolean isPrintBill, int printNumber, String strPicUrl) {
        CCBDeviceHelper.getInstance().login();
        String Content = PrinterTemplate.printOwnerPayOrderByQingDong(payOrderList, isPrintBill, printNumber);

        CiticPrintInfo messageInfo = new CiticPrintInfo();
        messageInfo.type = "内容";
        messageInfo.size = 1;
        messageInfo.position = 0;
        messageInfo.color = 5;
        messageInfo.message = Content;
        List<CiticPrintInfo> infos = new ArrayList<>();
        infos.add(messageInfo);

        // Only the text entry is sent; the second list is null.
        ThirdCiticBankPayUtils.customPrint(activity, infos, null);

    }

    /**
     * 收费清单打印
     */
    public static void printChargeOrder(Activity activity, List<ChargeQueryDetailHouseE> lstHouseOweE, String printContent, boolean isQrCode) {
        CCBDeviceHelper.getInstance().login();
        // isQrCode reaches only the template; the QR entry below is built whatever its value.
        String Content = PrinterTemplate.printChargeOrderByQingDong(lstHouseOweE, isQrCode);
        
        CiticPrintInfo messageInfo = new CiticPrintInfo();
        messageInfo.type = "内容";
        messageInfo.size = 1;
        messageInfo.position = 0;
        messageInfo.color = 5;
        messageInfo.message = Content;

        // Every % in the QR content is doubled before it goes into the QR entry, so "a%b" becomes
        // "a%%b".
        String tmp = printContent.replaceAll("%", "%%");
        CiticPrintInfo messageTwoCode = new CiticPrintInfo();
        messageTwoCode.type = "二维码";
        messageTwoCode.color = 5;
        messageTwoCode.position = 1;
        messageTwoCode.message = tmp;
        messageTwoCode.offset = 40;
        messageTwoCode.width = 350;
        messageTwoCode.height = 350;

        CiticPrintInfo messageNewLine = new CiticPrintInfo();
        messageNewLine.type = "内容";
        messageNewLine.size = 1;
        messageNewLine.position = 0;
        messageNewLine.color = 5;
        messageNewLine.message = "\n";

        List<CiticPrintInfo> infos = new ArrayList<>();
        infos.add(messageInfo);

        // The QR code and the newline after it travel in the second list, apart from the text
        // entry.
        List<CiticPrintInfo> twoInfos = new ArrayList<>();
        twoInfos.add(messageTwoCode);
        twoInfos.add(messageNewLine);

        ThirdCiticBankPayUtils.customPrint(activity, infos, twoInfos);
    }

}
