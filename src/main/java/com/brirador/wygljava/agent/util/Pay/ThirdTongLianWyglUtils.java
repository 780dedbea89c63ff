/*
 * The two owner-scan pay types get a server-created payment link, shown as a QR code; every other
 * type goes to ThirdTongLianPayUtils. The pay config is fetched first. Its success callback builds
 * the server request, and a failed fetch reports a cancel to the listener if one is set.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayConfigE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.helper.HttpTask;

/**
 * 通用版: 业主扫一扫(支付宝10/微信11)由服务端向通联下单取得支付链接, 以二维码展示;
 * 其他方式同通联终端
 */
public class ThirdTongLianWyglUtils extends ThirdTongLianPayUtils {

    public ThirdTongLianWyglUtils(Activity activity) {
        super(activity);
    }

    @Override
    public void pay(final ChargePayOrderSubmitE payOrder, final int payType) {
        // Only PAY_TYPE_WYGL_ALIPAY_SCAN and PAY_TYPE_WYGL_WEIXIN_SCAN stay on the server QR path.
        if (payType != ChargePayTypeE.PAY_TYPE_WYGL_ALIPAY_SCAN && payType != ChargePayTypeE.PAY_TYPE_WYGL_WEIXIN_SCAN) {
            super.pay(payOrder, payType);
            return;
        }
        this.payOrder = payOrder;
        getPayConfig(mActivity, payType, new OnGetPayConfigListener() {
            @Override
            public void onSuccess(ChargePayConfigE payConfigE) {
                B_ChargePay business = new B_ChargePay();
                // PayAmount goes through unrounded, together with the whole pay config and the
                // value of HttpTask.getServerUrl("").
                payByServerQrCode(business, business.scanQrCodePayWygl(payConfigE, HttpTask.getServerUrl(""), payOrder.PayAmount, payOrder.OrderNo));
            }

            @Override
            public void onFailed() {
                if (mListener != null) mListener.onActionCanceled();
            }
        });
    }
}
