/*
 * Payment runs through a cashier app via the parent's acquiring-app flow, while refunds and status
 * queries go to the server through B_ChargePay. Printing and other cashier actions use
 * startNongHangActivity, which copies the parameters, adds the transaction type and launches the
 * package. The print override waits for the print count, then launches two print jobs: the
 * merchant copy first, the customer copy second.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.text.TextUtils;

import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import java.util.HashMap;
import java.util.List;

/**
 * 农行聚合支付(翼支付收银台): 支付由收银台应用完成(调用方式同光大), 退款和查询走服务端, 打印交给收银台
 */
public class ThirdNongHangYJLPayUtils extends ThirdCebBankPayUtils {

    public static final String PLUGIN_PKGNAME = "com.echase.cashier";

    public ThirdNongHangYJLPayUtils(Activity activity) {
        super(activity, PLUGIN_PKGNAME);
    }

    /**
     * 调起收银台: transType 为业务类型 (如 printString 打印), 其余为业务参数
     */
    public static void startNongHangActivity(Activity activity, String transType, HashMap<String, String> params, int requestCode) {
        // The caller's map is copied, so adding transType leaves it unchanged. A transType key
        // already present in params is overwritten.
        HashMap<String, String> extras = new HashMap<>(params);
        extras.put("transType", transType);
        startBankActivity(activity, PLUGIN_PKGNAME, extras, requestCode);
    }

    @Override
    public void refundsOrder(ChargePayOrderDetailE order) {
        B_ChargePay business = new B_ChargePay();
        String precinctName = TextUtils.isEmpty(order.PrecinctShortName) ? order.PrecinctName : order.PrecinctShortName;
        // Unlike the rounded amount in the sibling refund, OrderAmount goes through as stored, and
        // the order pay time is sent as well.
        refundsByServer(business, business.doOrderRefundsNongHang(order.OrderNo, order.OrderAmount, precinctName, order.PayType, order.OrderPayTime));
    }

    public void queryNongHangYJLOrderStatus(String orderNo) {
        // payOrder is replaced by a new order that holds only the queried number before the server
        // query runs.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = orderNo;
        B_ChargePay business = new B_ChargePay();
        queryPayResult(business, business.queryNongHangYJLOrderStatus(orderNo));
    }

    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        // The first order's print count is used for both copies.
        getPrintCount(mActivity, lstOrder.get(0), new OnGetPrintCountListener() {
            @Override
            public void callback(int printCount) {
                // false yields the merchant copy and true the customer copy. Both launches share
                // REQUESTCODE_PRINT, so their results cannot be told apart by request code.
                for (boolean isCustomerPart : new boolean[]{false, true}) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("content", PrinterTemplate.printOwnerPayOrderByNongHangYJL(lstOrder, isCustomerPart, printCount));
                    startNongHangActivity(mActivity, "printString", params, REQUESTCODE_PRINT);
                }
                hideLoading(1000);
            }
        });
    }
}
