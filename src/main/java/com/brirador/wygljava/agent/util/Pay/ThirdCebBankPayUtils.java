/*
 * Drives payment, void, status query and receipt printing through an external card-acquiring app
 * started by explicit Intent. Each operation stores or rebuilds payOrder, sends transName plus a
 * JSON transData, and later receives the answer in setOnActivityResult keyed by request code;
 * successful pays and queries go through syncPay, which submits the order and then notifies the
 * listener. The server-side helpers for QR payment, result query and refund instead run an HTTP
 * request on a pool thread via requestInBackground and handle the response on the UI thread.
 * Subclasses reuse all of this by passing another package to the protected constructor.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirador.wygljava.activity.charge.ChargePayQrCodeActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 光大银行收单应用. 收单应用以 transName + transData(JSON) 调起, 结果 resultCode="0" 表示应用已执行,
 * transData 中 resCode="00" 表示交易成功. 同样调用方式的收单应用继承本类, 只换应用包名.
 */
public class ThirdCebBankPayUtils extends ThirdPayUtils {

    /**
     * Default acquiring app; the static print helpers always use it, whatever an instance's
     * pluginPackage is.
     */
    public static final String PLUGIN_PKGNAME = "cn.cebpay.national.bankcard";

    /**
     * Request codes route results in setOnActivityResult; print results (73) are not handled
     * there.
     */
    public static final int REQUESTCODE_PAY = 71;
    public static final int REQUESTCODE_REFUND = 72;
    public static final int REQUESTCODE_PRINT = 73;
    public static final int REQUESTCODE_QUERY = 74;
    /** 与 ChargePayUtils 二维码支付的请求码一致, 支付成功后由其跳转订单详情 */
    protected static final int REQUESTCODE_QR_PAY = 10;

    /**
     * Target app package; the launched component is this package plus ".MainActivity".
     */
    protected final String pluginPackage;
    /**
     * The order a pending result belongs to; syncPay reads it, so a pay, refund or query must set
     * it before a success result arrives.
     */
    protected ChargePayOrderSubmitE payOrder;

    public ThirdCebBankPayUtils(Activity activity) {
        this(activity, PLUGIN_PKGNAME);
    }

    protected ThirdCebBankPayUtils(Activity activity, String pluginPackage) {
        super(activity);
        this.pluginPackage = pluginPackage;
    }

    /**
     * 调起收单应用: 每个参数作为字符串extra
     */
    public static void startBankActivity(Activity activity, String pluginPackage, Map<String, String> params, int requestCode) {
        // Every parameter travels as its own String extra; the whole map is also logged to the
        // server before launching.
        Intent intent = new Intent();
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        intent.setComponent(new ComponentName(pluginPackage, pluginPackage + ".MainActivity"));
        LogCat.logOnServer(activity, "收单应用调用 " + pluginPackage, new JSONObject(params));
        activity.startActivityForResult(intent, requestCode);
    }

    protected void startTrans(String transName, JSONObject transData, int requestCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("transName", transName);
        // transData is sent as its JSON text, not as a nested object.
        params.put("transData", transData.toString());
        startBankActivity(mActivity, pluginPackage, params, requestCode);
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener listener) {
        mListener = listener;
    }

    @Override
    public void pay(ChargePayOrderSubmitE payOrder, final int payType) {
        this.payOrder = payOrder;
        final JSONObject transData = new JSONObject();
        try {
            transData.put("amt", formatAmount(payOrder.PayAmount, "000000000000"));
            transData.put("orderNo", payOrder.OrderNo);
        } catch (JSONException e) {
            // A JSON failure is only printed, and the launch still goes ahead with whatever was
            // put.
            e.printStackTrace();
        }
        safeRun(new Runnable() {
            @Override
            public void run() {
                // Card-swipe types start a 消费 transaction and scan types a 扫码支付 transaction, both
                // under REQUESTCODE_PAY; any other type only shows a toast and nothing is
                // launched.
                if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CARD || payType == ChargePayTypeE.PAY_TYPE_JIANHANG_CARD) { //刷卡
                    startTrans("消费", transData, REQUESTCODE_PAY);
                } else if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CODE || payType == ChargePayTypeE.PAY_TYPE_JIANHANG_BE_SCAN) { //扫码
                    startTrans("扫码支付", transData, REQUESTCODE_PAY);
                } else {
                    toastShow("payType not supported");
                }
            }
        });
    }

    @Override
    public void refundsOrder(ChargePayOrderDetailE order) {
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = order.OrderNo;
        // An empty ThirdTransData sends an empty oriTraceNo; an unparsable one throws here,
        // leaving oriTraceNo unset, and the void is still started.
        JSONObject transData = new JSONObject();
        try {
            transData.put("amt", formatAmount(order.OrderAmount, "000000000000"));
            transData.put("orderNo", order.OrderNo);
            // 原交易凭证号在支付成功时存入 ThirdTransData
            transData.put("oriTraceNo", TextUtils.isEmpty(order.ThirdTransData) ? "" : new JSONObject(order.ThirdTransData).optString("traceNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startTrans("撤销", transData, REQUESTCODE_REFUND);
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE order) {

    }

    /**
     * 向收单应用查询订单的交易结果, 已支付时补提交
     */
    public void queryOrderStatus(Activity activity, String orderNo) {
        // The stub order has only OrderNo; unless the amount is set afterwards, as the overload
        // does, syncPay takes the amount from the app's reply.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = orderNo;
        JSONObject transData = new JSONObject();
        try {
            transData.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startTrans("交易查询", transData, REQUESTCODE_QUERY);
    }

    public void queryOrderStatus(Activity activity, ChargePayOrderDetailE order) {
        // Setting the amount and precinct after startTrans still works because the result arrives
        // later, through onActivityResult, and reads the same payOrder.
        queryOrderStatus(activity, order.OrderNo);
        payOrder.PayAmount = order.OrderAmount;
        payOrder.PrecinctShortName = TextUtils.isEmpty(order.PrecinctShortName) ? order.PrecinctName : order.PrecinctShortName;
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Print results and the QR request code return here untouched.
        if (requestCode != REQUESTCODE_PAY && requestCode != REQUESTCODE_REFUND && requestCode != REQUESTCODE_QUERY) {
            return;
        }
        // No data means the acquiring app returned without an answer; only a pending pay tells the
        // listener it was canceled.
        if (data == null) {
            if (requestCode == REQUESTCODE_PAY && mListener != null) mListener.onActionCanceled();
            return;
        }
        LogCat.logOnServer(mActivity, "收单应用回传" + requestCode + "," + (payOrder == null ? "null" : payOrder.OrderNo),
                "resultCode:" + data.getStringExtra("resultCode") + ",transData:" + data.getStringExtra("transData"));
        JSONObject transData = null;
        try {
            // resultCode "0" only says the app ran; a missing or unparsable transData counts as
            // failure.
            if ("0".equals(data.getStringExtra("resultCode"))) {
                transData = new JSONObject(data.getStringExtra("transData"));
            }
        } catch (JSONException e) {
            transData = null;
        }
        // resCode "00" marks success: a void notifies refund success directly, while pay and query
        // both go through syncPay to submit the order.
        if (transData != null && "00".equals(transData.optString("resCode"))) {
            if (requestCode == REQUESTCODE_REFUND) {
                if (mListener != null) mListener.onOrderRefundsSuccess();
            } else {
                syncPay(transData);
            }
        } else {
            // Failure text prefers the app's resDesc and falls back to resultMsg; query and void
            // failures only toast, without a listener call.
            toastShow(transData != null ? transData.optString("resDesc") : data.getStringExtra("resultMsg"));
            if (requestCode == REQUESTCODE_PAY && mListener != null) mListener.onActionCanceled();
        }
    }

    /**
     * 交易成功: 凭证信息存入 ThirdTransData, 提交后通知支付成功
     */
    protected void syncPay(JSONObject transData) {
        // Requires payOrder set by pay, refundsOrder or queryOrderStatus; the sync record starts
        // from its fields.
        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        // 查询补提交时本地只有订单号, 金额取收单应用返回的交易金额(分)
        if (payOrder.PayAmount == 0 && transData.has("amt")) {
            // The reply amount is in cents, e.g. amt "000000012345" becomes 123.45.
            orderSync.PayAmount = new BigDecimal(transData.optString("amt")).movePointLeft(2).doubleValue();
        }
        // A missing referenceNo falls back to the order number as bill number; a reply without
        // transName maps to 111, card.
        orderSync.BillNo = transData.optString("referenceNo", payOrder.OrderNo);
        orderSync.SquareTypeID = getSquareTypeID(transData.optString("transName"));
        orderSync.PayDate = DataUtils.getNowToFormatLong();
        orderSync.ThirdTransData = transData.toString();
        // The full reply is kept in ThirdTransData, where refundsOrder later reads traceNo, and is
        // also copied to Remark.
        orderSync.Remark = transData.toString();
        // The listener hears of success only after submitPaySuccess runs this callback.
        submitPaySuccess(mActivity, orderSync, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onPaySuccess(orderSync);
            }
        });
    }

    /**
     * 服务端下单取得支付链接, 以二维码展示并等待支付结果 (结果由 ChargePayUtils 的二维码请求码处理)
     */
    protected void payByServerQrCode(B_ChargePay business, Object data) {
        requestInBackground(mActivity, "正在获取支付二维码...", business, data, new OnResponseListener() {
            @Override
            public void onResponse(BaseResponseData response) {
                B_ChargePay result = response != null && response.isSuccess() ? (B_ChargePay) response.record : null;
                // A failed or empty response leads to a toast (server summary, network error or a
                // fixed text) and a canceled notice.
                if (result == null || TextUtils.isEmpty(result.QrUrl)) {
                    toastShow(result != null ? result.Summary : (response == null ? "支付二维码获取失败" : response.NWErrMsg));
                    if (mListener != null) mListener.onActionCanceled();
                    return;
                }
                Intent intent = new Intent(mActivity, ChargePayQrCodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PayOrder", payOrder);
                intent.putExtras(bundle);
                intent.putExtra("QrCode", result.QrUrl);
                // setOnActivityResult in this class ignores REQUESTCODE_QR_PAY.
                mActivity.startActivityForResult(intent, REQUESTCODE_QR_PAY);
            }
        });
    }

    /**
     * 向服务端查询订单的支付结果, 已支付时补提交
     */
    protected void queryPayResult(B_ChargePay business, Object data) {
        requestInBackground(mActivity, "正在查询支付结果...", business, data, new OnResponseListener() {
            @Override
            public void onResponse(BaseResponseData response) {
                com.alibaba.fastjson.JSONObject paid = paidRecord(response);
                if (paid != null) {
                    try {
                        // paidRecord has already toasted when nothing was paid; a paid fastjson
                        // record is converted to org.json through its text so syncPay can read it.
                        syncPay(new JSONObject(paid.toJSONString()));
                    } catch (JSONException e) {
                        toastShow("查询结果异常");
                    }
                }
            }
        });
    }

    /**
     * 服务端退款, 成功后通知
     */
    protected void refundsByServer(B_ChargePay business, Object data) {
        requestInBackground(mActivity, "正在退款...", business, data, new OnResponseListener() {
            @Override
            public void onResponse(BaseResponseData response) {
                if (response != null && response.isSuccess()) {
                    // A failed refund only toasts; the listener is not called.
                    if (mListener != null) mListener.onOrderRefundsSuccess();
                } else {
                    toastShow(response == null ? "退款失败" : response.NWErrMsg);
                }
            }
        });
    }

    interface OnResponseListener {
        void onResponse(BaseResponseData response);
    }

    /**
     * 显示 loading, 在后台以 business 发出请求, 回到主线程关闭 loading 后交给 listener
     */
    static void requestInBackground(final Activity activity, String loading, final B_ChargePay business, final Object data,
                                    final OnResponseListener listener) {
        // Loading is shown on the caller's thread, the request runs on the shared pool, and the
        // response is handed back on the UI thread after loading hides; each listener here checks
        // for a null response.
        showLoading(activity, loading);
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BaseRequestBean request = new BaseRequestBean<>();
                request.t = business;
                request.Data = data;
                final BaseResponseData response = new HttpTask(activity).doSyncRequest(request);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(0);
                        listener.onResponse(response);
                    }
                });
            }
        });
    }

    /**
     * 服务端支付结果查询的第一条记录, 已支付 (Return_code 10000) 时; 否则提示未支付或出错原因, 为 null
     */
    static com.alibaba.fastjson.JSONObject paidRecord(BaseResponseData response) {
        List<com.alibaba.fastjson.JSONObject> record = response == null ? null : response.Record;
        // Only the first record counts, and only with Return_code 10000; every other case toasts
        // here, so callers just check for null.
        if (record != null && !record.isEmpty() && "10000".equals(record.get(0).getString("Return_code"))) {
            return record.get(0);
        }
        toastShow(response == null ? "支付结果查询失败" : (response.isSuccess() ? "订单未支付" : response.NWErrMsg));
        return null;
    }

    /**
     * 刷卡 111, 微信 112, 支付宝 113
     */
    protected static String getSquareTypeID(String transName) {
        // Example: a transName containing 微信 gives 112; one with neither 微信 nor 支付宝, or an empty
        // one, gives 111.
        if (transName.contains("微信")) {
            return "112";
        } else if (transName.contains("支付宝")) {
            return "113";
        }
        return "111";
    }

    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        // Both receipts carry the print count looked up for the first order; they differ only in
        // the boolean passed to the template.
        getPrintCount(mActivity, lstOrder.get(0), new OnGetPrintCountListener() {
            @Override
            public void callback(int printCount) {
                // Each printText launches the acquiring app separately with REQUESTCODE_PRINT.
                printText(mActivity, pluginPackage, PrinterTemplate.printOwnerPayOrderByQingDong(lstOrder, false, printCount));
                printText(mActivity, pluginPackage, PrinterTemplate.printOwnerPayOrderByQingDong(lstOrder, true, printCount));
                hideLoading(1000);
            }
        });
    }

    /**
     * 由收单应用打印一段文本
     */
    protected static void printText(Activity activity, String pluginPackage, String text) {
        // Printing passes the text as a printText extra rather than inside transData.
        HashMap<String, String> params = new HashMap<>();
        params.put("transName", "打印");
        params.put("printText", text);
        startBankActivity(activity, pluginPackage, params, REQUESTCODE_PRINT);
    }

    public static void printChangingDetail(Activity activity, ChargeChangingItemSumE item) {
        printText(activity, PLUGIN_PKGNAME, PrinterTemplate.printChangingDetailByQingDong(item));
    }

    public static void printDigitalBill(Activity activity, List<ChargePayOrderDetailE> lstOrder) {
        printText(activity, PLUGIN_PKGNAME, PrinterTemplate.printDigitalBillByQingDong(lstOrder));
    }

    /**
     * 缴费通知单; 可线上缴费时附缴费链接
     */
    public static void printChargeOrder(Activity activity, List<ChargeQueryDetailHouseE> lstHouse, String payUrl, boolean isPayEnable) {
        String text = PrinterTemplate.printChargeOrderByQingDong(lstHouse, isPayEnable);
        // The link is added on its own line only when online payment is enabled and a link exists.
        if (isPayEnable && !TextUtils.isEmpty(payUrl)) {
            text += payUrl + "\n";
        }
        printText(activity, PLUGIN_PKGNAME, text);
    }
}
