package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargeWenZhouPayDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;

import java.util.List;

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
    public static void queryOrderStatus(final Activity activity, final String orderNo, final OnQueryOrderStatusListener listener) {
        showLoading(activity, "正在查询支付结果...");
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                B_ChargePay business = new B_ChargePay();
                BaseRequestBean request = new BaseRequestBean<>();
                request.t = business;
                request.Data = business.checkOrderIsPaySuccess(orderNo, LocalStoreSingleton.getInstance().getPrecinctName());
                final BaseResponseData response = new HttpTask(activity).doSyncRequest(request);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(0);
                        List<JSONObject> record = response == null ? null : response.Record;
                        if (record != null && !record.isEmpty() && "10000".equals(record.get(0).getString("Return_code"))) {
                            listener.onSuccess(JSON.parseObject(record.get(0).toJSONString(), ChargeWenZhouPayDetailE.class));
                        } else {
                            toastShow(response == null || response.isSuccess() ? "订单未支付" : response.NWErrMsg);
                        }
                    }
                });
            }
        });
    }

    public static String getSquareTypeID(ChargeWenZhouPayDetailE detail) {
        return ThirdCebBankPayUtils.getSquareTypeID(detail.getPayType() == null ? "" : detail.getPayType());
    }
}
