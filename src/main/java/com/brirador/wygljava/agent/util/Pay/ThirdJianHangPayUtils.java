/*
 * Card and POS-scan payments go through the parent's acquiring-app flow. The owner-scan pay type
 * instead fetches the pay config and asks the server for a QR code. Printing first logs the device
 * helper in, then waits for the print count before PrinterTemplate prints on the terminal printer.
 * hideLoading runs only inside that callback.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayConfigE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * 建设银行智能POS: 刷卡、pos扫码由收单应用完成(调用方式同光大); 业主扫一扫由服务端向建行下单取得二维码;
 * 小票由终端打印机打印
 */
public class ThirdJianHangPayUtils extends ThirdCebBankPayUtils {

    public static final String PLUGIN_PKGNAME = "com.ccb.smartpos.bankpay";

    public ThirdJianHangPayUtils(Activity activity) {
        super(activity, PLUGIN_PKGNAME);
    }

    @Override
    public void pay(final ChargePayOrderSubmitE payOrder, int payType) {
        // Every pay type except PAY_TYPE_JIANHANG_SCAN goes to the parent unchanged; only the
        // owner-scan type takes the server QR path below.
        if (payType != ChargePayTypeE.PAY_TYPE_JIANHANG_SCAN) {
            super.pay(payOrder, payType);
            return;
        }
        // Stored on the instance before the asynchronous config request, so the order is in place
        // when the callback runs.
        this.payOrder = payOrder;
        getPayConfig(mActivity, payType, new OnGetPayConfigListener() {
            @Override
            public void onSuccess(ChargePayConfigE config) {
                B_ChargePay business = new B_ChargePay();
                // The amount is rounded to two decimals before it goes into the server request.
                // The two trailing empty strings fill the remaining scanQrCodePay parameters.
                payByServerQrCode(business, business.scanQrCodePay(config.MerchantID, config.PosID, config.BranchID, config.Pub,
                        payOrder.OrderNo, Utils.getRound(payOrder.PayAmount, 2), "", ""));
            }

            @Override
            public void onFailed() {
                // A failed config fetch is reported to the listener, if one is set, as a cancelled
                // action.
                if (mListener != null) mListener.onActionCanceled();
            }
        });
    }

    /**
     * 终端打印机: 商户联, 之后自动打印客户联
     */
    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        // login binds the device service when it is not yet connected and sets the logged-in flag.
        // getPrinter only returns a printer while that flag is set.
        CCBDeviceHelper.getInstance().login();
        // The first order alone decides the print count used for the whole list.
        getPrintCount(mActivity, lstOrder.get(0), new OnGetPrintCountListener() {
            @Override
            public void callback(int printCount) {
                PrinterTemplate.printOwnerPayOrderByJianHang(mActivity, lstOrder, false, printCount);
                hideLoading(1000);
            }
        });
    }
}
