/*
 * Uses the parent's acquiring-app flow for a terminal package and prints receipts on the built-in
 * printer in two steps. Once the print count arrives, the merchant copy prints at once. Five
 * seconds later the bill URL is fetched and the customer copy prints with it; only then is the
 * loading hidden.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import java.util.List;

/**
 * 通联(联迪终端)收单应用, 调用方式同光大; 小票由终端内置打印机打印
 */
public class ThirdTongLianPayUtils extends ThirdCebBankPayUtils {

    public static final String PLUGIN_PKGNAME = "com.landicorp.android.allinpay";

    public ThirdTongLianPayUtils(Activity activity) {
        super(activity, PLUGIN_PKGNAME);
    }

    public void queryTongLianOrderStatus(Activity activity, ChargePayOrderDetailE order) {
        // Delegates to the parent's lookup, passing the whole order rather than just its number.
        queryOrderStatus(activity, order);
    }

    /**
     * 商户联, 5秒后客户联
     */
    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        final ChargePayOrderDetailE order = lstOrder.get(0);
        getPrintCount(mActivity, order, new OnGetPrintCountListener() {
            @Override
            public void callback(final int printCount) {
                PrinterTemplate.printOwnerPayOrderByTongLian(mActivity, lstOrder, false, printCount, null);
                // The 5000 ms delay spaces the customer copy from the merchant copy, and the URL
                // fetch only starts after it.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getWappayUrl(order, new OnGetBillUrlListener() {
                            @Override
                            public void callback(String url) {
                                PrinterTemplate.printOwnerPayOrderByTongLian(mActivity, lstOrder, true, printCount, url);
                                hideLoading(1000);
                            }
                        });
                    }
                }, 5000);
            }
        });
    }
}
