/*
 * Binds the shared acquiring-app pay flow of ThirdCebBankPayUtils to one plugin package. It also
 * adds a static helper that sends change-detail text, formatted by FuiouPrintContent, to that same
 * package for printing.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.logic.charge.FuiouPrintContent;

/**
 * 富友收单应用, 调用方式同光大
 */
public class ThirdFuiouPayUtils extends ThirdCebBankPayUtils {

    public static final String PLUGIN_PKGNAME = "com.fuiou.pay.fzgpos";

    public ThirdFuiouPayUtils(Activity activity) {
        super(activity, PLUGIN_PKGNAME);
    }

    public static void printChangingDetail(Activity activity, ChargeChangingItemSumE item) {
        printText(activity, PLUGIN_PKGNAME, FuiouPrintContent.printChangingDetail(item));
    }
}
