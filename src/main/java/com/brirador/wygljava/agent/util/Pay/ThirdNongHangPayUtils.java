/*
 * Plugs one acquiring-app package into the shared flow of ThirdCebBankPayUtils. Two static print
 * helpers pass text from PrinterTemplate's QingDong layouts to that package.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import java.util.List;

/**
 * 中国农业银行收单应用, 调用方式同光大
 */
public class ThirdNongHangPayUtils extends ThirdCebBankPayUtils {

    public static final String PLUGIN_PKGNAME = "com.chase.cashier";

    public ThirdNongHangPayUtils(Activity activity) {
        super(activity, PLUGIN_PKGNAME);
    }

    public static void printChangingDetail(Activity activity, ChargeChangingItemSumE item) {
        printText(activity, PLUGIN_PKGNAME, PrinterTemplate.printChangingDetailByQingDong(item));
    }

    /**
     * The digital bills for the whole list are sent as a single print job.
     */
    public static void printDigitalBill(Activity activity, List<ChargePayOrderDetailE> lstOrder) {
        printText(activity, PLUGIN_PKGNAME, PrinterTemplate.printDigitalBillByQingDong(lstOrder));
    }
}
