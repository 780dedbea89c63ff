/*
 * Runs card and scan payments and their reversals through an external POS plugin activity, which
 * is launched with startActivityForResult and a JSON transData extra. The host forwards the
 * plugin's result to setOnActivityResult, which parses the returned transData. A successful
 * payment is first reported to the server through syncPay, and only then does the listener get
 * onPaySuccess; a successful reversal calls onOrderRefundsSuccess. The payOrder field links pay to
 * syncPay, so a payment result must follow a pay call on the same instance. Printing looks up a
 * print count first, then prints the order list.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：  华夏银行pos调用插件
 * onActivityResult 回调，resultCode="0"为成功
 */
public class ThirdBaiFuPayUtils extends ThirdPayUtils {

    public static final String PLUGIN_PKGNAME = "com.hxb.smartpos.bankpay";//插件包名
    private static final String PLUGIN_CLASSNAME = "com.hxb.smartpos.bankpay.ui.MainActivity";//插件带包名的路径
    /**
     * These are the request codes passed to startActivityForResult; setOnActivityResult ignores
     * results with any other code, so other requests the host forwards are left alone.
     */
    private static final int PAY = 49;//支付
    private static final int REFUNDS = 50;//撤销

    private final String TAG = "BaiFuPayUtils";
    /**
     * Set by pay and read by syncPay when the payment result arrives; it is null until pay has
     * run.
     */
    private ChargePayOrderSubmitE payOrder;

    public ThirdBaiFuPayUtils(Activity activity) {
        super(activity);
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener mListener) {
        super.mListener = mListener;
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY || requestCode == REFUNDS) {
            // A null result Intent is treated as a cancel, with no toast.
            if (data != null) {
                String appName = data.getStringExtra("appName");
                String transId = data.getStringExtra("transId");
                String resultCodeStr = data.getStringExtra("resultCode");
                String resultMsg = data.getStringExtra("resultMsg");
                String transData = data.getStringExtra("transData");
                StringBuilder sb = new StringBuilder();
                sb.append("appName:" + appName + "\n");
                sb.append("transId:" + transId + "\n");
                sb.append("resultCode:" + resultCodeStr + "\n");
                sb.append("resultMsg:" + resultMsg + "\n");
                sb.append("transData:" + transData + "\n");
                Log.d(TAG, sb.toString());
                LogCat.logOnServer(mActivity, "百富pos回传" + requestCode + "-" + resultCodeStr, sb.toString());

                // Success needs two checks: the outer resultCode "0" from the plugin, and resCode
                // "00" inside transData. If either fails, onActionCanceled is called after
                // toasting resultMsg or resMsg.
                if ("0".equals(resultCodeStr)) { //成功
                    try {
                        // If transData is not valid JSON or lacks resCode, control lands in the
                        // JSONException branch, which toasts and cancels.
                        JSONObject jsonObject = new JSONObject(transData);
                        String resCode = jsonObject.getString("resCode");
                        if ("00".equals(resCode)) {
                            if (requestCode == PAY) {
                                // Only payments are synced with the server; a reversal just
                                // notifies the listener.
                                syncPay(jsonObject);
                            } else if (requestCode == REFUNDS){
                                if(mListener != null) mListener.onOrderRefundsSuccess();
                            }
                        } else {
                            toastShow(jsonObject.getString("resMsg"));
                            mListener.onActionCanceled();
                        }
                    } catch (JSONException e) {
                        toastShow("回调异常");
                        mListener.onActionCanceled();
                    }
                } else { //其他错误
                    toastShow(resultMsg);
                    mListener.onActionCanceled();
                }
            } else {
                mListener.onActionCanceled();
            }
        }
    }

    @Override
    public void pay(final ChargePayOrderSubmitE payOrder, final int payType) {
        // Kept for syncPay, which builds the server sync record from this order once the plugin
        // reports success.
        this.payOrder = payOrder;

        final Intent intent = new Intent();
        intent.setClassName(PLUGIN_PKGNAME, PLUGIN_CLASSNAME);
        intent.putExtra("appName", "华夏银行收单应用");

        final JSONObject transData = new JSONObject();
        try {
            transData.put("amt", formatAmount(payOrder.PayAmount, "000000000000")); // 金额
            // No receipt is requested for payments, while refundsOrder asks for one.
            transData.put("isNeedPrintReceipt", false); // 是否需要打印小票
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("transData", transData.toString());

        safeRun(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, transData.toString());
                LogCat.logOnServer(mActivity, "百富pos支付", transData);
                // Card and scan payments share the PAY request code and differ only in the transId
                // extra; any other payType toasts and launches nothing.
                if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CARD) { //刷卡
                    intent.putExtra("transId", "消费");
                    mActivity.startActivityForResult(intent, PAY);

                } else if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CODE) { // 扫码
                    intent.putExtra("transId", "扫码支付");
                    mActivity.startActivityForResult(intent, PAY);
                } else {
                    toastShow("payType not supported");
                }
            }
        });
    }

    /**
     * 撤销订单
     */
    @Override
    public void refundsOrder(ChargePayOrderDetailE payOrder) {

        Intent intent = new Intent();
        intent.setClassName(PLUGIN_PKGNAME, PLUGIN_CLASSNAME);
        intent.putExtra("appName", "华夏银行收单应用");

        String key = "orgTraceNo";
        String name = "撤销";
        // The reversal key depends on the pay type name. For example, "微信支付" sends TransSerial
        // under orgOrderNo with transId 扫码撤销, while an empty or other name sends it under
        // orgTraceNo with 撤销.
        if (!TextUtils.isEmpty(payOrder.PayTypeName) &&
                (payOrder.PayTypeName.contains("微信") || payOrder.PayTypeName.contains("支付宝"))) { // 扫码撤销
            key = "orgOrderNo"; // 扫码撤销使用原订单号
            name = "扫码撤销";
        }

        final JSONObject transData = new JSONObject();
        try {
            transData.put(key, payOrder.TransSerial);
            transData.put("isNeedPrintReceipt", true); // 是否需要打印小票
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("transData", transData.toString());
        intent.putExtra("transId", name);

        final Intent finalIntent = intent;
        safeRun(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, transData.toString());
                LogCat.logOnServer(mActivity, "百富pos撤销", transData);
                mActivity.startActivityForResult(finalIntent, REFUNDS);
            }
        });
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE payOrder) {

    }

    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        // A null or empty list prints nothing. Only the first order is used to get the print
        // count, but the whole list is printed.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        ChargePayOrderDetailE payOrder = lstOrder.get(0);
        getPrintCount(mActivity, payOrder, new OnGetPrintCountListener() {
            @Override
            public void callback(int printCount) {
                // The loading dialog is shown only after the print count has been obtained, just
                // before printing starts.
                showLoading(mActivity, "打印中");
                PrinterTemplate.printOwnerPayOrderByBaiFu(mActivity, lstOrder, false, printCount);
                hideLoading(10000);
            }
        });
    }

    private void syncPay(JSONObject jsonObject) {

        // Relies on the payOrder stored by pay; the listener hears onPaySuccess only from the
        // submitPaySuccess callback, after the server step.
        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        orderSync.SquareTypeID = getSquareTypeID(jsonObject); //（刷卡）（微信）（支付宝）
        orderSync.BillNo = payOrder.OrderNo; //订单号
        // The plugin's entire transData JSON is kept as the remark.
        orderSync.Remark = jsonObject.toString(); //透传内容

        ThirdPayUtils.submitPaySuccess(mActivity, orderSync, new Runnable() {
            @Override
            public void run() {
                mListener.onPaySuccess(orderSync);
            }
        });
    }

    private String getSquareTypeID(JSONObject jsonObject) {
        // The default 111 holds when transName is missing or matches neither keyword. For example,
        // "支付宝扫码" gives 113 and "微信" gives 112.
        String type = "111";
        try {
            String transName = jsonObject.getString("transName");
            if (transName.contains("微信")) {
                type = "112";
            } else if (transName.contains("支付宝")) {
                type = "113";
            }
        } catch (JSONException e) {
            // 缺少交易名称时按刷卡处理
        }
        return type;
    }

    /**
     * Returns merchantOrderNo from the plugin JSON, or null when that key is absent.
     */
    private  String getBillNo( JSONObject jsonObject,String type) {
        String type2 = null;
        try {
            type2 = jsonObject.getString("merchantOrderNo");
        } catch (JSONException e) {
            // 缺少商户订单号时返回 null
        }
        return type2;
    }
}
