/*
 * Pays like ThirdYinLianPayUtils and adds a static server lookup of an order's channel result.
 * queryOrderStatus sends the order number and the stored precinct name through the parent's
 * background request helper. The listener is called only when paidRecord finds a record, which is
 * first converted to ChargeWenZhouPayDetailE. getSquareTypeID maps a detail's pay type with the
 * parent's mapping.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargeWenZhouPayDetailE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * 温州(公司147)的银联收单: 支付同银联; 可向服务端查询订单在渠道的交易结果
 */
public class ThirdWenZhouPayUtils extends ThirdYinLianPayUtils {

    public ThirdWenZhouPayUtils(Activity activity) {
        super(activity);
    }

    public interface OnQueryOrderStatusListener {
        void onSuccess(ChargeWenZhouPayDetailE detail);
    }

    /**
     * 服务端查询订单支付结果, 已支付(Return_code 10000)时回调交易明细
     */
    public static void queryOrderStatus(Activity activity, String orderNo, final OnQueryOrderStatusListener listener) {
        B_ChargePay business = new B_ChargePay();
        ThirdCebBankPayUtils.requestInBackground(activity, "正在查询支付结果...", business,
                business.checkOrderIsPaySuccess(orderNo, LocalStoreSingleton.getInstance().getPrecinctName()),
                new ThirdCebBankPayUtils.OnResponseListener() {
                    @Override
                    public void onResponse(BaseResponseData response) {
                        JSONObject paid = ThirdCebBankPayUtils.paidRecord(response);
                        // When paidRecord returns null the listener is not called at all, so the
                        // caller gets no answer for that query.
                        if (paid != null) {
                            listener.onSuccess(JSON.parseObject(paid.toJSONString(), ChargeWenZhouPayDetailE.class));
                        }
                    }
                });
    }

    public static String getSquareTypeID(ChargeWenZhouPayDetailE detail) {
        // A null pay type is mapped as an empty string.
        return ThirdCebBankPayUtils.getSquareTypeID(detail.getPayType() == null ? "" : detail.getPayType());
    }
}
