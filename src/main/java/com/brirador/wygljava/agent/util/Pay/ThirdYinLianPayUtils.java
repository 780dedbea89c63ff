/*
 * Runs card and QR-code payments, refunds, order-status queries, terminal sign-in and receipt
 * printing on a POS terminal by sending JSON requests through the com.ums AppHelper. pay and
 * refundsOrder either send the request at once or, in bank or invoice split mode, first fetch
 * sub-order split details from CommonModel.centerPay. The terminal answers through
 * setOnActivityResult, which branches on the returned transaction name, and for a completed
 * payment or query syncPay builds a ChargePayOrderSyncE, submits it, and then notifies mListener.
 * The payOrder field is the state shared between sending and result handling; pay also saves the
 * order in LocalStoreSingleton so that a handler with a null field can reload it. print renders
 * receipt bitmaps with PrinterTemplate, and submitPrint prints them one at a time from a shared
 * cache file.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.agent.data.entity.charge.CenterPayResponse;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSettingE;
import com.brirador.wygljava.agent.data.entity.charge.PaymentMethod;
import com.brirador.wygljava.agent.data.entity.charge.SplitMode;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.ums.AppHelper;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the order in flight and the charge setting for one Activity. splitMode, mListener and
 * mActivity are inherited from ThirdPayUtils, and their values decide the request routes used
 * below.
 */
public class ThirdYinLianPayUtils extends ThirdPayUtils {

    private final String TAG = "YinLianPayUtils";



    public static final String PLUGIN_PKGNAME = "com.ums.tss.mastercontrol";

    /**
     * Request code passed when ChargePayOrderDetailActivity is opened for an order whose payment
     * did not end cleanly. The Activity gets the detail screen's result back under this code.
     */
    public static final int YINLIAN_REQUESTCODE_DETAIL = 0x32;
    /**
     * Computed once, when the class is first loaded, from company ID "197" or the application's
     * isHengDa flag. Changing the stored company ID later does not update it while the process
     * lives.
     */
    private static final boolean isHengDa = "197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ||
            GlobalApplication.getInstance().isHengDa();

    /**
     * Set by pay, queryYinLianHDOrderStatus and queryYinLianLCOrderStatus. Read by
     * setOnActivityResult and syncPay to identify the order that a terminal result belongs to.
     */
    private ChargePayOrderSubmitE payOrder;
    /**
     * Read in print, where IsPrintThree adds a third receipt copy.
     */
    private ChargeSettingE setting;

    public ThirdYinLianPayUtils(Activity activity) {
        super(activity);
        setting = LocalStoreSingleton.getInstance().getChargeSetting();

        // 部分公司不启用分账配置
        if (GlobalApplication.getInstance().isCompanyDeiXinShenQuan()) {
            // Returning here skips divideConfig, so this constructor does not configure the split
            // mode used by pay, refundsOrder and getSquareTypeID.
            return;
        }
        // Runs the inherited divide configuration. pay, refundsOrder and getSquareTypeID later
        // compare splitMode against BANK_MODE and INVOICE_MODE.
        divideConfig();
    }


    /**
     * Picks the appId sent in non-split pay, revoke and query requests by matching the running
     * application's package name. Any unlisted package gets the empty string, which is still put
     * into the JSON as the appId value.
     */
    private String getAPP_ID() {
        String appId;
        switch (GlobalApplication.getInstance().getApplicationContext().getPackageName()) {
            case "com.chinaums.commoncheck":// 测试
                appId = "YOUR_UMS_APP_ID_COMMONCHECK";
                break;
            case "com.brirador.wygl"://业主
                appId = "YOUR_UMS_APP_ID_WYGL";
                break;
            case "com.brirador.chargeeasy":
                appId = "YOUR_UMS_APP_ID_CHARGEEASY";
                break;
            case "com.brirador.chargeeasy.hd":
                appId = "YOUR_UMS_APP_ID_CHARGEEASY_HD";
                break;
            case "com.brirador.chargeeasy.zm":
                appId = "YOUR_UMS_APP_ID_CHARGEEASY_ZM";
                break;
            case "com.brirador.chargeeasy.wz":
                appId = "YOUR_UMS_APP_ID_CHARGEEASY_WZ";
                break;
            case "com.kbridge.poshelper"://SDK测试APP
                appId = "YOUR_UMS_APP_ID_POSHELPER";
                break;
            case "com.brirador.chargeeasy.bj":
                appId = "YOUR_UMS_APP_ID_CHARGEEASY_BJ";
                break;
            case "com.brirador.chargeeasy.lf":
                appId = "YOUR_UMS_APP_ID_CHARGEEASY_LF";
                break;
            default:
                appId = "";
                break;
        }
        return appId;
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener mListener) {
        // The listener receives onPaySuccess from syncPay, onActionCanceled on "FK" or unparsable
        // results, and onOrderRefundsSuccess after a completed revoke.
        this.mListener = mListener;
    }

    /**
     * Handles the terminal's answer to every callTrans request. It first checks the outer
     * resultCode, then parses transData and branches on transId: payment names, revoke names,
     * status queries, quick sign-for, and sign-in.
     */
    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under any other request code are ignored. resultCode is not checked here; it is
        // only logged.
        if (requestCode == 1000) {
            if (data != null) {
                if (payOrder == null) {
                    // When this instance did not run pay itself, for example a freshly created
                    // instance, the order stored by pay is reloaded so the result can still be
                    // tied to an order number.
                    payOrder = LocalStoreSingleton.getInstance().getChargePayOrderSubmitE();
                }
                // The map's keys appName, transId, resultCode, resultMsg and transData are read
                // below. transData holds the transaction's JSON payload.
                Map<String, String> resultMap = AppHelper.filterTransResult(data);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("appName:" + resultMap.get("appName") + "\r\n");
                stringBuilder.append("transId:" + resultMap.get("transId") + "\r\n");
                stringBuilder.append("resultCode:" + resultMap.get("resultCode") + "\r\n");
                stringBuilder.append("resultMsg:" + resultMap.get("resultMsg") + "\r\n");
                stringBuilder.append("transData:" + resultMap.get("transData") + "\r\n");
                Log.d(TAG, stringBuilder.toString());
                LogCat.logOnServer(mActivity, "银联pos回传" + requestCode + "-" + resultCode + "," +
                        (payOrder == null ? "null" : payOrder.OrderNo), stringBuilder.toString());

                // There are two levels of success. The outer resultCode "0" means the call
                // returned a result, and the inner resCode "00" in transData means the transaction
                // itself completed. For example, resultCode "0" with resCode "FK" is a returned
                // but unfinished payment.
                if ("0".equals(resultMap.get("resultCode"))) {
                    try {
                        // A missing or malformed transData, or a missing resCode key below, throws
                        // JSONException. The catch block then logs the result and reports
                        // cancellation.
                        JSONObject jsonObject = new JSONObject(resultMap.get("transData"));
                        // These are the transaction names sent by startPayActivity and
                        // startPayDivideActivity. The list contains both the card and QR variants
                        // of each company route.
                        if ("银行卡缴费".equals(resultMap.get("transId")) || "POS通缴费".equals(resultMap.get("transId")) ||
                                "消费".equals(resultMap.get("transId")) || "扫一扫".equals(resultMap.get("transId")) ||
                                "银行卡收款".equals(resultMap.get("transId")) ||
                                "分账消费".equals(resultMap.get("transId"))
                        ) {
                            // A completed payment is synced to the server before the listener is
                            // told it succeeded.
                            if ("00".equals(jsonObject.getString("resCode"))) {// 交易完成
                                syncPay(jsonObject);
                            } else {// 交易未完成
                                toastShow(jsonObject.getString("resDesc"));
                                // "FK" counts as a cancellation. Any other unfinished code opens
                                // the order detail screen flagged IsUnusual so the order can be
                                // checked.
                                if ("FK".equals(jsonObject.getString("resCode"))) {
                                    mListener.onActionCanceled();
                                } else {
                                    Intent it = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                                    it.putExtra("OrderNo", payOrder.OrderNo);
                                    it.putExtra("IsUnusual", true);
                                    mActivity.startActivityForResult(it, YINLIAN_REQUESTCODE_DETAIL);
                                }
                            }
                        } else if ("撤销".equals(resultMap.get("transId")) || "分账退货".equals(resultMap.get("transId"))) {
                            if ("00".equals(jsonObject.getString("resCode"))) {// 交易完成
                                // Success is reported here only when
                                // ChargePayUtils.thirdRefundsOrderFirst() is false; otherwise this
                                // handler does not call onOrderRefundsSuccess.
                                if (mListener != null && !ChargePayUtils.thirdRefundsOrderFirst()) {
                                    mListener.onOrderRefundsSuccess();
                                }
                            } else {// 交易未完成
                                toastShow(jsonObject.getString("resDesc"));
                            }
                        } else if ("订单状态查询".equals(resultMap.get("transId")) || "交易明细".equals(resultMap.get("transId"))) {
                            LogCat.logOnServer(mActivity, "银联pos查询回调," + payOrder.OrderNo, stringBuilder.toString());
                            if ("00".equals(jsonObject.getString("resCode"))) {// 交易完成
                                syncPay(jsonObject);
                            } else {// 交易未完成
                                toastShow(jsonObject.getString("resDesc"));
                            }
                        } else if ("快速签收".equals(resultMap.get("transId"))) {
                            if ("00".equals(jsonObject.getString("resCode"))) {// 交易完成
                                syncPay(jsonObject);
                            } else {
                                toastShow(jsonObject.getString("resDesc"));
                            }
                        } else if ("签到".equals(resultMap.get("transId"))) {
                            if ("00".equals(jsonObject.getString("resCode"))) {// 交易完成
                                LocalStoreSingleton.getInstance().storeChargeDeviceID(jsonObject.getString("terminalNo"));
                            } else {
                                toastShow(jsonObject.getString("resDesc"));
                            }
                        }
                    } catch (JSONException e) {
                        toastShow("支付回调异常");
                        LogCat.logOnServer(mActivity, "银联pos回传支付回调异常" + requestCode + "-" + resultCode + "," +
                                (payOrder == null ? "null" : payOrder.OrderNo), stringBuilder.toString());
                        mListener.onActionCanceled();
                    }
                } else {
                    // When the outer call fails, only isHengDa payment transactions open the
                    // detail screen. Every transaction type still shows resultMsg.
                    if (isHengDa) {
                        if ("银行卡缴费".equals(resultMap.get("transId")) || "POS通缴费".equals(resultMap.get("transId")) ||
                                "消费".equals(resultMap.get("transId")) || "扫一扫".equals(resultMap.get("transId"))) {
                            Intent it = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                            it.putExtra("OrderNo", payOrder.OrderNo);
                            it.putExtra("IsUnusual", true);
                            mActivity.startActivityForResult(it, YINLIAN_REQUESTCODE_DETAIL);
                        }
                    }
                    toastShow(resultMap.get("resultMsg"));
                }
            } else {// 未返回结果数据
                // When the Intent carries no data, only isHengDa opens the detail screen. For all
                // other companies nothing happens and the listener is not called.
                if (isHengDa) {
                    Intent it = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                    it.putExtra("OrderNo", payOrder.OrderNo);
                    it.putExtra("IsUnusual", true);
                    mActivity.startActivityForResult(it, YINLIAN_REQUESTCODE_DETAIL);
                }
            }
        }
    }

    /**
     * Starts a payment with the terminal; the outcome arrives later through setOnActivityResult.
     */
    @Override
    public void pay(ChargePayOrderSubmitE pendingSubmitOrder, int payType) {
        // The order is kept both in the field and in LocalStoreSingleton before any request goes
        // out, so setOnActivityResult can find it even on another instance.
        payOrder = pendingSubmitOrder;
        LocalStoreSingleton.getInstance().storeChargePayOrderSubmitE(payOrder);
        if (splitMode == SplitMode.BANK_MODE || splitMode == SplitMode.INVOICE_MODE) {
            CommonModel commonModel = new CommonModel();
            // Only PAY_TYPE_YINLIAN_CARD maps to POS_BANK_CARD. Every other payType is treated as
            // a QR-code payment when querying split details.
            PaymentMethod paymentWay = payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CARD ?
                    PaymentMethod.POS_BANK_CARD : PaymentMethod.POS_QR_CODE;
            commonModel.centerPay(pendingSubmitOrder.OrderNo, paymentWay.getCode(), new HttpObserver<List<CenterPayResponse>>() {
                @Override
                public void onSuccess(List<CenterPayResponse> centerPayResponses) {
                    String divideDetail = parseCenterPayResponse(centerPayResponses);
                    // An empty split detail means no sub-orders came back. In that case the user
                    // sees a toast, no transaction is launched, and the listener is not called.
                    if (!divideDetail.isEmpty()) {
                        startPayDivideActivity(pendingSubmitOrder, payType, divideDetail);
                    } else {
                        toastShow("未获取到分账信息");
                    }
                }

                @Override
                public void onFailure(String msg, Throwable e) {
                    // On a centerPay failure only a toast and a log line result; the listener is
                    // not called.
                    ThirdPayUtils.toastShow(msg + "-" + e.getMessage());
                    LogUtil.d(e.getMessage());
                }
            });
        } else {
            // Outside the bank and invoice split modes, the payment request is sent directly
            // without fetching split details.
            startPayActivity(pendingSubmitOrder, payType);
        }
    }

    /**
     * Reads only the first response's subOrders and returns "" for a null or empty list. Otherwise
     * it builds a two-digit sub-order count followed directly by mid-amount pairs joined with "|".
     * For example, sub-orders (M1, 10.00) and (M2, 5.00) give "02M1-10.00|M2-5.00".
     */
    private String parseCenterPayResponse(List<CenterPayResponse> centerPayResponses) {
        if (centerPayResponses != null && centerPayResponses.size() > 0) {
            List<CenterPayResponse.SubOrders> subOrders = centerPayResponses.get(0).subOrders;
            if (subOrders != null && subOrders.size() > 0) {
                StringBuilder divideDetail = new StringBuilder();
                // Counts below 10 are zero-padded to two digits, so 3 becomes "03". Counts of 10
                // or more are written as they are, so 12 stays "12".
                divideDetail.append(subOrders.size() > 9 ? subOrders.size() : ("0" + subOrders.size()));
                for (CenterPayResponse.SubOrders subOrder : subOrders) {
                    divideDetail.append(subOrder.mid);
                    divideDetail.append("-");
                    divideDetail.append(subOrder.totalAmount);
                    divideDetail.append("|");
                }
                // Removes the "|" left after the last pair.
                return divideDetail.toString().endsWith("|") ? divideDetail.substring(0, divideDetail.toString().length() - 1)
                        : divideDetail.toString();
            }
        }

        return "";
    }

    /**
     * Builds the split-consumption request. The payType label is set only for the card and code
     * pay types; any other value leaves payType out of the JSON.
     */
    private void startPayDivideActivity(ChargePayOrderSubmitE pendingSubmitOrder, int payType, String divideDetail) {
        JSONObject json = new JSONObject();
        try {
            json.put("tradeNo", pendingSubmitOrder.OrderNo);
            json.put("isNeedPrintReceipt", true);
            if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CARD) {
                json.put("payType", "银行卡");
            } else if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CODE) {
                json.put("payType", "扫一扫");
            }
            json.put("divideDetail", divideDetail);
            json.put("commodityInfo", "commodityInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer comes back to setOnActivityResult with transId "分账消费", which is in the
        // payment branch.
        safeRun(() -> {
            LogCat.logOnServer(mActivity, "银联pos分账支付", json);
            AppHelper.callTrans(mActivity, "线下购物车", "分账消费", json);
        });
    }

    /**
     * Builds the non-split payment request. The same OrderNo is used for extBillNo and extOrderNo,
     * and extra fields are added by company.
     */
    private void startPayActivity(ChargePayOrderSubmitE pendingSubmitOrder, int payType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", getAPP_ID());
            jsonObject.put("extBillNo", pendingSubmitOrder.OrderNo);
            // 公司ID为2时加入财务编码信息
            if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                // Company ID "2" also makes syncPay use the terminal's refNo as BillNo, and makes
                // startRefundsOrderActivity choose the revoke target by card or code.
                jsonObject.put("companyNo", pendingSubmitOrder.CW_CompanyCode);
                jsonObject.put("customerNo", pendingSubmitOrder.CustomerCode);
                jsonObject.put("projectNo", pendingSubmitOrder.CW_Code);
            }
            if (isHengDa) {
                // queryYinLianHDOrderStatus later looks the order up by this orderNo.
                jsonObject.put("orderNo", pendingSubmitOrder.OrderNo);
                jsonObject.put("buildingNo", LocalStoreSingleton.getInstance().getPrecinctID());
            }
            if (GlobalApplication.getInstance().isCompanyZhongJun()) {
                jsonObject.put("expressNo", pendingSubmitOrder.expressNo);
            }

            jsonObject.put("extToUlink", true);
            // queryYinLianLCOrderStatus later looks the order up by this extOrderNo through
            // "交易明细".
            jsonObject.put("extOrderNo", pendingSubmitOrder.OrderNo);
            jsonObject.put("amt", formatAmount(pendingSubmitOrder.PayAmount, null));
            jsonObject.put("isNeedPrintReceipt", true);
            // 小票展示内容
            jsonObject.put("orderDesc", pendingSubmitOrder.PrecinctShortName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        safeRun(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, jsonObject.toString());
                LogCat.logOnServer(mActivity, "银联pos支付", jsonObject);
                // Card payments go to the isHengDa card transaction or to "消费". Code payments go
                // to "POS通缴费" for isHengDa, "快速签收" for isCompanyZhongJun, and "扫一扫" otherwise.
                // Each of these names has a branch in setOnActivityResult; any other payType only
                // shows a toast.
                if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CARD) {
                    if (isHengDa) {
                        AppHelper.callTrans(mActivity, "恒大金碧物业", "银行卡缴费", jsonObject);
                    } else {
                        AppHelper.callTrans(mActivity, "银行卡收款", "消费", jsonObject);
                    }
                } else if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CODE) {
                    if (isHengDa) {
                        AppHelper.callTrans(mActivity, "恒大金碧物业", "POS通缴费", jsonObject);
                    } else if (GlobalApplication.getInstance().isCompanyZhongJun()) {
                        AppHelper.callTrans(mActivity, "大华捷通", "快速签收", jsonObject);
                    } else {
                        AppHelper.callTrans(mActivity, "POS 通", "扫一扫", jsonObject);
                    }
                } else {
                    toastShow("payType not supported");
                }
            }
        });
    }

    /**
     * Follows the same pattern as pay. In bank or invoice split mode it fetches split details and
     * sends "分账退货"; otherwise it goes through the company-specific revoke in
     * startRefundsOrderActivity.
     */
    @Override
    public void refundsOrder(ChargePayOrderDetailE payOrder) {
        if (splitMode == SplitMode.BANK_MODE || splitMode == SplitMode.INVOICE_MODE) {
            CommonModel commonModel = new CommonModel();
            // A PayTypeName containing "卡" is treated as a card payment, and anything else as QR.
            // This choice also sets the payType label in the split-return request.
            PaymentMethod paymentMethod = payOrder.PayTypeName.contains("卡") ? PaymentMethod.POS_BANK_CARD
                    : PaymentMethod.POS_QR_CODE;
            commonModel.centerPay(payOrder.OrderNo, paymentMethod.getCode(), new HttpObserver<List<CenterPayResponse>>() {
                @Override
                public void onSuccess(List<CenterPayResponse> centerPayResponses) {
                    String divideDetail = parseCenterPayResponse(centerPayResponses);
                    if (!divideDetail.isEmpty()) {
                        startRefundsOrderDivideActivity(payOrder, paymentMethod, divideDetail);
                    } else {
                        toastShow("未获取到分账信息");
                    }
                }

                @Override
                public void onFailure(String msg, Throwable e) {
                    ThirdPayUtils.toastShow(msg + "-" + e.getMessage());
                    LogUtil.d(e.getMessage());
                }
            });
        } else {
            startRefundsOrderActivity(payOrder);
        }
    }

    /**
     * Reads refNo and settleDate from the ThirdTransData string that syncPay stored at payment
     * time. The tradeNo is the OrderNo followed by the current epoch milliseconds, so each return
     * attempt sends a different trade number.
     */
    private void startRefundsOrderDivideActivity(ChargePayOrderDetailE payOrder, PaymentMethod paymentWay, String divideDetail) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject thirdTransDataObject = new JSONObject(payOrder.ThirdTransData);
            jsonObject.put("divideDetail", divideDetail);
            jsonObject.put("tradeNo", payOrder.OrderNo + System.currentTimeMillis());
            jsonObject.put("refNo", thirdTransDataObject.getString("refNo"));
            jsonObject.put("date", thirdTransDataObject.getString("settleDate"));
            switch (paymentWay) {
                case POS_BANK_CARD:
                    jsonObject.put("payType", "银行卡");
                    break;
                case POS_QR_CODE:
                    jsonObject.put("payType", "扫一扫");
                    break;
            }
            LogCat.logOnServer(mActivity, "银联分账pos撤销", jsonObject);
            AppHelper.callTrans(mActivity, "线下购物车", "分账退货", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first matching route wins: isCompanyZhongJun, then isHengDa, then company ID "2", then
     * the default. Each route sends the original traceNo from ThirdTransData as orgTraceNo and
     * sets useScan to false.
     */
    private void startRefundsOrderActivity(ChargePayOrderDetailE payOrder) {
        if (GlobalApplication.getInstance().isCompanyZhongJun()) {
            refundsSameDay(payOrder);
        } else if (isHengDa) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject thirdTransDataObject = new JSONObject(payOrder.ThirdTransData);
                jsonObject.put("orderNo", payOrder.OrderNo);
                jsonObject.put("buildingNo", LocalStoreSingleton.getInstance().getPrecinctID());

                jsonObject.put("appId", getAPP_ID());
                jsonObject.put("useScan", false);
                jsonObject.put("orgTraceNo", thirdTransDataObject.getString("traceNo"));
                Log.d(TAG, jsonObject.toString());
                LogCat.logOnServer(mActivity, "银联pos撤销", jsonObject);
                AppHelper.callTrans(mActivity, "恒大金碧物业", "撤销", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject thirdTransDataObject = new JSONObject(payOrder.ThirdTransData);
                jsonObject.put("appId", getAPP_ID());
                jsonObject.put("extOrderNo", payOrder.OrderNo);
                jsonObject.put("useScan", false);
                jsonObject.put("orgTraceNo", thirdTransDataObject.getString("traceNo"));
                Log.d(TAG, jsonObject.toString());
                LogCat.logOnServer(mActivity, "银联pos撤销", jsonObject);
                // The revoke target follows how the payment was made, using the same "卡" check as
                // refundsOrder.
                if (payOrder.PayTypeName.contains("卡")) {
                    AppHelper.callTrans(mActivity, "银行卡收款", "撤销", jsonObject);
                } else {
                    AppHelper.callTrans(mActivity, "POS 通", "撤销", jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject thirdTransDataObject = new JSONObject(payOrder.ThirdTransData);
                jsonObject.put("appId", getAPP_ID());
                jsonObject.put("useScan", false);
                jsonObject.put("orgTraceNo", thirdTransDataObject.getString("traceNo"));
                Log.d(TAG, jsonObject.toString());
                LogCat.logOnServer(mActivity, "银联pos撤销", jsonObject);
                AppHelper.callTrans(mActivity, "公共资源", "撤销", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE payOrder) {

    }

    /**
     * Uses the first detail's order for the receipt link. Once getPrintCount supplies the copy
     * count, one copy prints immediately with the template flag false, and a second copy prints 5
     * seconds later with the flag true. The ZM package with IsPrintThree adds a finance copy. The
     * loading indicator is hidden 2 seconds after the last copy is handed to printing.
     */
    @Override
    public void print(List<ChargePayOrderDetailE> detailInfo) {
        if (detailInfo == null || detailInfo.isEmpty()) {
            return;
        }
        ChargePayOrderDetailE detail = detailInfo.get(0);
        getPrintCount(mActivity, detail, new OnGetPrintCountListener() {
            @Override
            public void callback(int required_copies_count) {
                showLoading(mActivity, "打印中");
                // Replaces "/api/oauth/remote/call" in the server URL with
                // "/wappayapp/web/orderDetail.html", then appends orderNo, precinctId and t as the
                // current millisecond time. Every receipt link is therefore distinct, even for the
                // same order.
                String qrUrl = HttpTask.getServerUrl("").replace("/api/oauth/remote/call", "/wappayapp/web/orderDetail.html");
                StringBuilder wappayUrl = new StringBuilder();
                wappayUrl.append(qrUrl);
                wappayUrl.append("?orderNo=");
                wappayUrl.append(detail.OrderNo);
                wappayUrl.append("&precinctId=");
                wappayUrl.append(LocalStoreSingleton.getInstance().getPrecinctID());
                wappayUrl.append("&t=");
                wappayUrl.append(new Date().getTime());
                // isHengDa renders from wappayUrl and receives the bitmap asynchronously through
                // IPrintPrepared. The other branch asks getWappayUrl for the link and does not use
                // wappayUrl.
                if (isHengDa) {
                    PrinterTemplate.printOwnerPayOrderByYinLianHD(mActivity, detailInfo, false, required_copies_count, wappayUrl.toString(), new IPrintPrepared() {
                        @Override
                        public void onPrepared(Bitmap bitmap) {
                            customPrint(mActivity, bitmap);
                        }
                    });
                } else {
                    ChargePayOrderDetailE finalDetail = detail;
                    getWappayUrl(finalDetail, new OnGetBillUrlListener() {
                        @Override
                        public void callback(String url) {
                            // For isCompanyMD the first copy goes through customPrintMD, so its
                            // image is also uploaded with the order.
                            if (GlobalApplication.getInstance().isCompanyMD()) {
                                customPrintMD(mActivity, finalDetail,
                                        PrinterTemplate.printOwnerPayOrderByYinLianMD(mActivity, detailInfo, false, required_copies_count, 0, url));
                            } else {
                                customPrint(mActivity, PrinterTemplate.printOwnerPayOrderByYinLian(mActivity, detailInfo, false, required_copies_count, 0, url));
                            }
                        }
                    });

                }
                // Both this runnable and the second-copy runnable below are posted with a 5000 ms
                // delay at the same moment, so they fire together. The synchronized submitPrint
                // makes them print one after the other.
                if (GlobalApplication.getInstance().isPackageZM(mActivity)) {
                    if (setting.IsPrintThree) {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 再打印一联财务联
                                Bitmap bitmap = PrinterTemplate.printOwnerPayOrderByYinLian(mActivity, detailInfo, false, required_copies_count, 1, "");
                                customPrint(mActivity, bitmap);
                                // When the finance copy is printed, the loading indicator is
                                // hidden here, and the second-copy callbacks skip hiding it.
                                hideLoading(2000);
                            }
                        }, 5000);
                    }
                }
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isHengDa) {
                            PrinterTemplate.printOwnerPayOrderByYinLianHD(mActivity, detailInfo, true, required_copies_count, wappayUrl.toString(), new IPrintPrepared() {
                                @Override
                                public void onPrepared(Bitmap bitmap) {
                                    customPrint(mActivity, bitmap);
                                    // The indicator is hidden here only when no finance copy is
                                    // scheduled.
                                    if (!GlobalApplication.getInstance().isPackageZM(mActivity) || !setting.IsPrintThree) {
                                        hideLoading(2000);
                                    }
                                }
                            });
                        } else {
                            ChargePayOrderDetailE finalDetail = detail;
                            getWappayUrl(finalDetail, new OnGetBillUrlListener() {
                                @Override
                                public void callback(String url) {
                                    if (GlobalApplication.getInstance().isCompanyMD()) {
                                        // The second MD copy uses customPrint, so only the first
                                        // copy's image is uploaded.
                                        customPrint(mActivity,
                                                PrinterTemplate.printOwnerPayOrderByYinLianMD(mActivity, detailInfo, true, required_copies_count, 0, url));
                                    } else {
                                        customPrint(mActivity, PrinterTemplate.printOwnerPayOrderByYinLian(mActivity, detailInfo, true, required_copies_count, 0, url));
                                    }

                                    if (!GlobalApplication.getInstance().isPackageZM(mActivity) || !setting.IsPrintThree) {
                                        hideLoading(2000);
                                    }
                                }
                            });
                        }
                    }
                }, 5000);
            }
        });

    }

    /**
     * Moves the print work onto the thread pool and passes the order, which makes submitPrint also
     * upload the image for isCompanyMD. A null bitmap only shows the "MD" error toast.
     */
    public static void customPrintMD(Activity activity, ChargePayOrderDetailE payOrderE, Bitmap bitmap) {
        if (bitmap != null) {
            ThreadPoolHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ThirdYinLianPayUtils.submitPrint(activity, bitmap, payOrderE);
                }
            });
        } else {
            toastShow("MD:小票生成异常");
        }
    }

    /**
     * Same as customPrintMD except that no order is passed, so no upload happens. A null bitmap
     * only shows the "01" error toast.
     */
    public static void customPrint(Activity activity, Bitmap bitmap) {
        if (bitmap != null) {
            ThreadPoolHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ThirdYinLianPayUtils.submitPrint(activity, bitmap, null);
                }
            });
        } else {
            toastShow("01:小票生成异常");
        }
    }

    /**
     * Every call writes to the same cache file. The static synchronized lock keeps one save, print
     * and delete cycle from overwriting another's image, across all instances. The bitmap is
     * recycled at the end, so callers must not reuse it.
     */
    private static synchronized void submitPrint(Activity activity, Bitmap bitmap, ChargePayOrderDetailE payOrderE) {

        File file = BitmapUtils.saveBitmapToFile(bitmap, Constants.CACHE_PIC + "/charge_pay_yinlian_bill.png");
        if (file.exists()) {
            if (GlobalApplication.getInstance().isCompanyMD() && payOrderE != null) {
                // The upload endpoint comes from the same server URL, with its path replaced by
                // "/api/zuul/fastdfs/fastdfs/upload-files-standard".
                String url = HttpTask.getServerUrl("").replace("/api/oauth/remote/call", "/api/zuul/fastdfs/fastdfs/upload-files-standard");
                UploadManager.getInstance()
                        .setFormMulti(true)
                        .upload(url, file.getAbsolutePath(), new UploadObserver<FileResultBean>() {
                            @Override
                            public void onProgress(long progress, long total, int partId, int partCount, boolean isSuccessed) {
                            }

                            @Override
                            public void onSuccess(List<FileResultBean> filePaths) {
                                ThreadPoolHelper.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Passes the order number and the first uploaded file's
                                        // full path to the inherited three-argument getPrintCount.
                                        getPrintCount(activity, payOrderE.OrderNo, filePaths.get(0).fileFullPath);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable error) {

                            }
                        });
            }
            // The upload above runs asynchronously, and printing does not wait for its callback.
            // callSyncPrint returns a JSON string whose resultCode "0" means the print succeeded.
            String result = AppHelper.callSyncPrint(activity, file.getAbsolutePath());
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject JSONObject = new JSONObject(result);
                    // Any resultCode other than "0" shows the terminal's resultMsg. An empty
                    // result or unparsable JSON is not shown to the user.
                    if (!"0".equals(JSONObject.getString("resultCode"))) {
                        toastShow(JSONObject.getString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleans up after printing: the cache file is removed and the bitmap's pixels are
            // released.
            file.delete();
            bitmap.recycle();
            System.gc();
        } else {
            toastShow("02:小票生成异常");
        }
    }

    /**
     * Replaces payOrder with a bare order holding only this OrderNo, so that a completed "订单状态查询"
     * answer can be synced by syncPay. The activity argument is used only for logging; the request
     * is sent through mActivity.
     */
    public void queryYinLianHDOrderStatus(Activity activity, String orderNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            payOrder = new ChargePayOrderSubmitE();
            payOrder.OrderNo = orderNo;
            jsonObject.put("orderNo", orderNo);
            jsonObject.put("isNeedPrintReceipt", true);// true 打印小票，false 不打印
            LogCat.logOnServer(activity, "银联pos订单查询,", jsonObject);
            AppHelper.callTrans(mActivity, "恒大金碧物业", "订单状态查询", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The non-isHengDa variant. It matches by appId and extOrderNo and asks for "交易明细", which
     * setOnActivityResult handles the same way as "订单状态查询".
     */
    public void queryYinLianLCOrderStatus(Activity activity, String orderNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            payOrder = new ChargePayOrderSubmitE();
            payOrder.OrderNo = orderNo;
            jsonObject.put("appId", getAPP_ID());
            jsonObject.put("extOrderNo", orderNo);
            jsonObject.put("isNeedPrintReceipt", true);// true 打印小票，false 不打印
            LogCat.logOnServer(activity, "银联pos订单查询,", jsonObject);
            AppHelper.callTrans(mActivity, "公共资源", "交易明细", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty request. The answer's terminalNo is stored as the charge device ID by the
     * "签到" branch of setOnActivityResult.
     */
    public static void signInYinLian(Activity activity) {
        AppHelper.callTrans(activity, "公共资源", "签到", new JSONObject());
    }

    /**
     * Revoke route used for isCompanyZhongJun. It keys the request by extOrderNo and the original
     * traceNo read from ThirdTransData, asks for a receipt, and lets a JSONException end it
     * without sending anything.
     */
    public void refundsSameDay(ChargePayOrderDetailE payOrder) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject thirdTransDataObject = new JSONObject(payOrder.ThirdTransData);
            jsonObject.put("appId", getAPP_ID());
            jsonObject.put("isNeedPrintReceipt", true);
            jsonObject.put("extOrderNo", payOrder.OrderNo);
            jsonObject.put("useScan", false);
            jsonObject.put("orgTraceNo", thirdTransDataObject.getString("traceNo"));
            Log.d(TAG, jsonObject.toString());
            AppHelper.callTrans(mActivity, "公共资源", "撤销", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for templates that produce the receipt bitmap asynchronously, as
     * printOwnerPayOrderByYinLianHD does in print.
     */
    public interface IPrintPrepared {
        void onPrepared(Bitmap bitmap);
    }

    /**
     * Turns a completed terminal result into a server sync record based on payOrder. optString
     * gives "" for missing keys, so absent fields become empty strings instead of failing. The
     * listener's onPaySuccess runs only from submitPaySuccessAhc's completion callback.
     */
    private void syncPay(JSONObject jsonObject) throws JSONException {
        String traceNo = jsonObject.optString("traceNo");
        String refNo = jsonObject.optString("refNo");
        String merchantName = jsonObject.optString("merchantName");
        String merchantNo = jsonObject.optString("merchantNo");
        String terminalNo = jsonObject.optString("terminalNo");
        String cardIssuerCode = "";
        String cardAcquirerCode = "";
        String cardNo = "";
        String cardType = "";
        String eSignJpeg = ""; //电子签名
        String date = jsonObject.optString("date"); //交易日期
        String settleDate = jsonObject.optString("settleDate"); //清算日期

        // Card issuer, acquirer, number, type and signature are kept only for isCompanyMD;
        // otherwise they stay "" in ThirdTransData.
        if (GlobalApplication.getInstance().isCompanyMD()) {
            cardIssuerCode = jsonObject.optString("cardIssuerCode");
            cardAcquirerCode = jsonObject.optString("cardAcquirerCode");
            cardNo = jsonObject.optString("cardNo");
            cardType = jsonObject.optString("cardType");
            eSignJpeg = jsonObject.optString("eSignJpeg");//电子签名Jpeg
        }
        ChargePayOrderSyncE payOrderSyncE = new ChargePayOrderSyncE(payOrder);
        payOrderSyncE.SquareTypeID = getSquareTypeID(jsonObject);
        // Company ID "2" uses the terminal's reference number as BillNo; all other companies reuse
        // the order number.
        if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            payOrderSyncE.BillNo = refNo;
        } else {
            payOrderSyncE.BillNo = payOrder.OrderNo;
        }
        // This checks the application flag directly, not the isHengDa field, so company ID "197"
        // alone does not copy cardNo here.
        if (GlobalApplication.getInstance().isHengDa()) {
            cardNo = jsonObject.optString("cardNo");
            payOrderSyncE.cardNo = cardNo;
        }
        // Falls back to the PayDate already on the sync record when the terminal gives no usable
        // date and time.
        payOrderSyncE.PayDate = getPayDate(jsonObject, payOrderSyncE.PayDate);
        // The refund helpers later read traceNo, refNo and settleDate back out of this string, so
        // those key names must stay as they are.
        payOrderSyncE.ThirdTransData = "{\"traceNo\":\"" + traceNo + "\"" +
                ",\"merchantName\":\"" + merchantName + "\"" +
                ",\"merchantNo\":\"" + merchantNo + "\"" +
                ",\"terminalNo\":\"" + terminalNo + "\"" +
                ",\"cardIssuerCode\":\"" + cardIssuerCode + "\"" +
                ",\"cardAcquirerCode\":\"" + cardAcquirerCode + "\"" +
                ",\"cardNo\":\"" + cardNo + "\"" +
                ",\"cardType\":\"" + cardType + "\"" +
                ",\"eSignJpeg\":\"" + eSignJpeg + "\"" +
                ",\"refNo\":\"" + refNo + "\"" +
                ",\"settleDate\":\"" + settleDate + "\"" +
                ",\"date\":\"" + date + "\"}";
        payOrderSyncE.payChannelNo = refNo;
        payOrderSyncE.payMerchantNo = merchantNo;

        // The listener is notified only after the sync submission calls back, never directly from
        // this method.
        submitPaySuccessAhc(mActivity, payOrderSyncE, () -> {
            mListener.onPaySuccess(payOrderSyncE);
        });
    }

    /**
     * Finds the payment channel name in memInfo's channelName, falling back to transChnName, and
     * classifies it by substring. In split modes, remarks.channelName takes precedence. For
     * example, a channel without any of the three markers and cardType "借" gives "111", which is
     * then refined to "114".
     */
    private String getSquareTypeID(JSONObject jsonObject) {
        String payChannel = "";
        try {
            String jsonMemInfoStr = jsonObject.getString("memInfo");//支付渠道例如"{\"channelName\":\"银联二维码（中投）\"}"
            JSONObject json = new JSONObject(jsonMemInfoStr);
            payChannel = json.getString("channelName");
        } catch (JSONException e) {
        }
        if (TextUtils.isEmpty(payChannel)) {
            try {
                payChannel = jsonObject.getString("transChnName");//支付渠道例如"银联二维码（中投）"
            } catch (JSONException e) {
            }
        }
        // In split modes a present remarks object always overrides, and a missing channelName in
        // it yields "". That case then falls through to the card-type check.
        if (splitMode == SplitMode.BANK_MODE || splitMode == SplitMode.INVOICE_MODE) {
            JSONObject remarks = jsonObject.optJSONObject("remarks");
            if (remarks != null) {
                payChannel = remarks.optString("channelName");
            }
        }
        String squareTypeID;
        // The checks run in this order, so a name containing both "微信" and "支付宝" gives "112".
        // "银联二维码" gets its own ID except when isLvCheng is true, which falls back to "111".
        if (payChannel.contains("微信")) {
            squareTypeID = "112";
        } else if (payChannel.contains("支付宝")) {
            squareTypeID = "113";
        } else if (payChannel.contains("银联二维码") && !GlobalApplication.getInstance().isLvCheng()) {
            squareTypeID = "20231226";
        } else {
            squareTypeID = "111";
        }
        // Only the generic "111" is refined, using the card type: "借" gives "114" and "贷" gives
        // "115". A missing cardType or any other value keeps "111".
        if ("111".equals(squareTypeID)) {
            try {
                String cardType = jsonObject.getString("cardType");
                if ("借".equals(cardType)) {
                    squareTypeID = "114";
                } else if ("贷".equals(cardType)) {
                    squareTypeID = "115";
                }
            } catch (JSONException e) {
            }
        }
        return squareTypeID;
    }

    /**
     * Combines the terminal's date and time into one string, turning slashes in the date into
     * dashes, so "yyyy/MM/dd" with "HH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss". If either value is
     * missing or empty, the payDate passed in is returned unchanged.
     */
    private String getPayDate(JSONObject jsonObject, String payDate) {
        try {
            String date = jsonObject.getString("date");
            String time = jsonObject.getString("time");
            if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
                payDate = date.replace("/", "-") + " " + time;
            }
        } catch (JSONException e) {
        }
        return payDate;
    }
}
