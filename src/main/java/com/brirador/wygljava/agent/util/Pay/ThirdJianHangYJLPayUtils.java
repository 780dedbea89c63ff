/*
 * Payment and printing are inherited from ThirdJianHangPayUtils. Refunds and status queries are
 * built by B_ChargePay as server requests and handed to the parent's refundsByServer and
 * queryPayResult.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.text.TextUtils;

import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.util.Utils;

/**
 * 建行平台(易简收): 支付同建行智能POS, 退款和查询走服务端
 */
public class ThirdJianHangYJLPayUtils extends ThirdJianHangPayUtils {

    public ThirdJianHangYJLPayUtils(Activity activity) {
        super(activity);
    }

    @Override
    public void refundsOrder(ChargePayOrderDetailE order) {
        B_ChargePay business = new B_ChargePay();
        // The short precinct name is used when present; a null or empty short name falls back to
        // the full name.
        String precinctName = TextUtils.isEmpty(order.PrecinctShortName) ? order.PrecinctName : order.PrecinctShortName;
        refundsByServer(business, business.doOrderRefundsJianHangYJL(order.OrderNo, Utils.getRound(order.OrderAmount, 2), precinctName, order.PayType));
    }

    public void queryJianHangOrderStatus(Activity activity, String orderNo) {
        // payOrder is replaced by a new order that holds only this number before the query starts.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = orderNo;
        B_ChargePay business = new B_ChargePay();
        queryPayResult(business, business.queryOrderStatus(orderNo));
    }
}
