/*
 * Drives a payment plugin app through the parent's acquiring-app flow. It adds custom printing,
 * re-signing of an e-signature and order lookup, each started as a plugin transaction with JSON
 * data and its own request code. setOnActivityResult splits returns by request code: query results
 * go to onQueryResult, re-sign results to onSignResult, and all others to the parent. State is
 * kept between start and result in the static sQueryListener and the signOrder field, so a result
 * is matched to the latest request of its kind.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 信e付收单插件: 支付、撤销同光大; 另有自定义打印、电签补签和订单查询
 */
public class ThirdQingDongPayUtils extends ThirdCebBankPayUtils {

    public static final String PLUGIN_PKGNAME = "cn.com.qdone.android.payment.xinefuplugin";
    /**
     * Request code for re-signing. setOnActivityResult checks it to route the plugin's answer to
     * onSignResult.
     */
    public static final int REQUESTCODE_SIGN = 77;

    /** 订单查询的结果由发起支付的实例收到, 查询方的回调在此等待 */
    private static OnQueryOrderStatusListener sQueryListener;
    /**
     * Order being re-signed, set in patchSignature and read in onSignResult. While it is null,
     * onSignResult takes its failure path.
     */
    private ChargePayOrderDetailE signOrder;

    public ThirdQingDongPayUtils(Activity activity) {
        super(activity, PLUGIN_PKGNAME);
    }

    /**
     * 自定义打印内容: 文本及可选的二维码
     */
    public static class CustomPrintDataE {
        public String PrintMsg;
        public String QrCodeStr;
    }

    /**
     * 插件的订单查询结果
     */
    public static class QingDongOrderStatusE {
        public List<BusiTransOrderListE> BusiTransOrderList = new ArrayList<>();

        public static class BusiTransOrderListE {
            public String transId;//交易流水号
            public String transName;//交易名称
            public String resCode;//00 成功

            public String getSquareTypeID() {
                // A null transName is mapped as an empty string, so the parent's lookup never
                // receives null.
                return ThirdCebBankPayUtils.getSquareTypeID(transName == null ? "" : transName);
            }
        }
    }

    public interface OnQueryOrderStatusListener {
        void onSuccess(QingDongOrderStatusE.BusiTransOrderListE transOrder);
    }

    /**
     * Builds the plugin's print parameters. The qrCode key is added only for a non-empty
     * QrCodeStr, so text-only prints omit it.
     */
    public static void customPrint(Activity activity, CustomPrintDataE printData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("transName", "打印");
        params.put("printText", printData.PrintMsg);
        if (!TextUtils.isEmpty(printData.QrCodeStr)) {
            params.put("qrCode", printData.QrCodeStr);
        }
        startBankActivity(activity, PLUGIN_PKGNAME, params, REQUESTCODE_PRINT);
    }

    /**
     * 打印一笔订单的电子票据, 附票据二维码
     */
    public static void printBill(Activity activity, ChargePayOrderDetailE order) {
        CustomPrintDataE printData = new CustomPrintDataE();
        printData.PrintMsg = PrinterTemplate.printDigitalBillByQingDong(Collections.singletonList(order));
        // The bill image URL is what the plugin receives as QR code content.
        printData.QrCodeStr = order.BillJPGUrl;
        customPrint(activity, printData);
    }

    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        getPrintCount(mActivity, lstOrder.get(0), new OnGetPrintCountListener() {
            @Override
            public void callback(int printCount) {
                // The merchant copy (false) is sent before the customer copy (true). Both use the
                // print count taken from the first order.
                for (boolean isCustomerPart : new boolean[]{false, true}) {
                    CustomPrintDataE printData = new CustomPrintDataE();
                    printData.PrintMsg = PrinterTemplate.printOwnerPayOrderByQingDong(lstOrder, isCustomerPart, printCount);
                    customPrint(mActivity, printData);
                }
                hideLoading(1000);
            }
        });
    }

    /**
     * 电签补签
     */
    public void patchSignature(Activity activity, List<ChargePayOrderDetailE> lstOrder) {
        // lstOrder must hold at least one order, since get(0) throws on an empty list. Only the
        // first order is re-signed.
        signOrder = lstOrder.get(0);
        JSONObject transData = new JSONObject();
        // A JSONException from put is only logged. The transaction still starts with whatever keys
        // were set.
        try {
            transData.put("orderNo", signOrder.OrderNo);
            transData.put("transId", signOrder.TransSerial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startTrans("补签", transData, REQUESTCODE_SIGN);
    }

    /**
     * 向插件查询订单; 有回调时交给回调, 否则已支付的交易直接补提交
     */
    public void queryOrderStatus(Activity activity, String orderNo, String orderTime, OnQueryOrderStatusListener listener) {
        // The listener is static, so it is shared across instances. A second query before the
        // result arrives replaces it. A null listener means a paid result is submitted through
        // syncPay.
        sQueryListener = listener;
        // payOrder is replaced by a new order holding only this number before the lookup starts.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = orderNo;
        JSONObject transData = new JSONObject();
        try {
            transData.put("orderNo", orderNo);
            transData.put("orderTime", orderTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startTrans("订单查询", transData, REQUESTCODE_QUERY);
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Query and re-sign results are handled here and never reach the parent; all other request
        // codes go to super.
        if (requestCode == REQUESTCODE_QUERY) {
            onQueryResult(data);
        } else if (requestCode == REQUESTCODE_SIGN) {
            onSignResult(data);
        } else {
            super.setOnActivityResult(requestCode, resultCode, data);
        }
    }

    private void onQueryResult(Intent data) {
        // The listener is read and cleared first, so each query result reaches it at most once,
        // and a failed query still clears it.
        OnQueryOrderStatusListener listener = sQueryListener;
        sQueryListener = null;
        // Success needs resultCode "0". A null intent shows a fixed message; otherwise the
        // plugin's resultMsg is shown.
        if (data == null || !"0".equals(data.getStringExtra("resultCode"))) {
            toastShow(data == null ? "查询失败" : data.getStringExtra("resultMsg"));
            return;
        }
        QingDongOrderStatusE status = JSON.parseObject(data.getStringExtra("transData"), QingDongOrderStatusE.class);
        // The first transaction with resCode "00" decides the outcome and later entries are
        // ignored. If none has "00", the toast reports the order as unpaid.
        for (QingDongOrderStatusE.BusiTransOrderListE transOrder : status.BusiTransOrderList) {
            if ("00".equals(transOrder.resCode)) {
                if (listener != null) {
                    listener.onSuccess(transOrder);
                } else {
                    try {
                        // The transaction is converted from fastjson to an org.json object, and
                        // transId is copied into referenceNo before syncPay receives it.
                        syncPay(new JSONObject(JSON.toJSONString(transOrder)).put("referenceNo", transOrder.transId));
                    } catch (JSONException e) {
                        toastShow("查询结果异常");
                    }
                }
                return;
            }
        }
        toastShow("订单未支付");
    }

    private void onSignResult(Intent data) {
        // Fails when the intent is missing, resultCode is not "0", or no re-sign is pending. With
        // only signOrder missing, the plugin's resultMsg is still what the toast shows.
        if (data == null || !"0".equals(data.getStringExtra("resultCode")) || signOrder == null) {
            toastShow(data == null ? "补签失败" : data.getStringExtra("resultMsg"));
            return;
        }
        // Copied to a final local, so the background task keeps the order captured now even if
        // patchSignature later replaces the field.
        final ChargePayOrderDetailE order = signOrder;
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A malformed ThirdTransData makes JSONObject throw, so the server update is
                // skipped; the broadcast after the catch is still sent.
                try {
                    // Existing ThirdTransData is kept and IsSign is added as the string "true";
                    // empty data starts from an empty object. Example: {"a":1} becomes
                    // {"a":1,"IsSign":"true"}.
                    JSONObject thirdTransData = new JSONObject(TextUtils.isEmpty(order.ThirdTransData) ? "{}" : order.ThirdTransData);
                    thirdTransData.put("IsSign", "true");
                    B_Charge business = new B_Charge();
                    BaseRequestBean<B_Charge> request = new BaseRequestBean<>();
                    request.t = business;
                    request.Data = business.setIsSign(order.OrderNo, thirdTransData.toString());
                    new HttpTask(mActivity).doSyncRequest(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 订单详情页据此刷新电签状态
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("UpdateQingDongSignBtn"));
            }
        });
    }
}
