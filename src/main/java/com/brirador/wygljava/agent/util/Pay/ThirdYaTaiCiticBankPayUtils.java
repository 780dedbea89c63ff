/*
 * Drives a bank POS app for charge payments. Each operation builds string extras, a transName plus
 * a JSON transData, and launches the POS's exposed activity for a result; setOnActivityResult then
 * routes each reply by request code. A payment first fetches companyId and userCode from the
 * server and then launches the POS; on success it records the payment through submitPaySuccess and
 * notifies the listener. A status query that succeeds also records the payment, then pushes the
 * order back to the POS, while refunds, printing and signature upload follow the same
 * launch-and-reply pattern. The payOrder field is shared state set by startPay, refundsOrder and
 * queryOrderStatus and read by the reply handlers, so one POS call should be in flight at a time.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeZXOrderInfoBean;
import com.brirador.wygljava.agent.data.entity.charge.CiticPrintInfo;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.logic.charge.YaTaiCiticBankPrintContent;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亚太中信银行
 * 全付通亚太版POS
 *
 * 对接时需注意：
 * 所有跟pos交互的入参和出参（拉起pos的intent和接收回调的intent）
 * 长度都有限制，如果pos收不到intent，可以跟POS厂商确定入参长度
 *
 */
public class ThirdYaTaiCiticBankPayUtils extends ThirdPayUtils {

    private static final String TAG = "ThirdYaTaiCiticBankPayUtils";

    public ThirdYaTaiCiticBankPayUtils(Activity activity) {
        super(activity);
    }

    @Override
    public void setThirdOnPayListener(ThirdPayUtils.ThirdOnPayListener listener){
        // Stores the listener in the inherited mListener; payment, cancel and refund outcomes are
        // reported through it, and most reply paths check it for null before calling.
        mListener = listener;
    }

    private List<ChargePayOrderDetailE> mLstOrder;

    /**
     * Package of the POS app; startBankActivity and queryOrderStatus both target its
     * com.citicbank.xsc.expose.ExposedActivity explicitly, so launching any POS call needs that
     * app installed.
     */
    public static final String PLUGIN_PKGNAME = "com.citicbank.xsc";

    /**
     * Each POS call is started with one of these request codes so setOnActivityResult can tell
     * which reply it is handling. The values run consecutively from 0x47 to 0x4F and must stay
     * distinct from other request codes used by the same activity.
     */
    public static final int REQUESTCODE_PAY = 0x47;
    public static final int REQUESTCODE_REFUND = 0x48;
    public static final int REQUESTCODE_PRINT = 0x49;
    public static final int REQUESTCODE_QUERY = 0x4A;
    public static final int REQUESTCODE_DETAIL = 0x4B;
    public static final int REQUESTCODE_REPRINT = 0x4C;
    public static final int REQUESTCODE_SIGN = 0x4D;
    public static final int REQUESTCODE_CLEAR = 0x4E;
    public static final int REQUESTCODE_SYNC = 0x4F;

    /**
     * Routes POS replies by request code. Every branch treats a resultCode equal to the literal
     * "AAAAAAA" as success and otherwise shows resultMsg. A null Intent means the POS sent no
     * data: a payment then reopens the order detail, refund and query show a failure toast, and
     * the other branches do nothing.
     */
    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful payment reply goes to syncPay, which records it on the server. Any other
        // code shows resultMsg and cancels through onActionCanceled.
        if (requestCode == REQUESTCODE_PAY) {
            if (data != null) {
                String carryCode = data.getStringExtra("resultCode");
                JSONObject objResult = parseResult(data);
                logIntent(mActivity, "中信全付通亚太版pos回调," + payOrder.OrderNo, objResult, true);
                if ("AAAAAAA".equals(carryCode)) {
                    syncPay(objResult);
                }else{
                    toastShow(data.getStringExtra("resultMsg"));
                    if(mListener != null) mListener.onActionCanceled();
                }
            } else {
                //处理异常
                if(mListener != null){
                    // No data came back, so the payment outcome is unknown. The order detail
                    // screen is opened with IsUnusual set so the order can be checked, but only
                    // when a listener is registered.
                    Intent intent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                    intent.putExtra("OrderNo", payOrder.OrderNo);
                    intent.putExtra("IsUnusual",true);
                    mActivity.startActivityForResult(intent, ThirdYaTaiCiticBankPayUtils.REQUESTCODE_DETAIL);
                }
            }
        } else if (requestCode == REQUESTCODE_REFUND) {
            if (data != null) {
                String carryCode = data.getStringExtra("resultCode");
                JSONObject objResult = parseResult(data);
                logIntent(mActivity, "中信全付通亚太版pos撤销回调," + payOrder.OrderNo, objResult, true);
                // Refund success only calls onOrderRefundsSuccess; nothing is recorded on the
                // server from this branch.
                if ("AAAAAAA".equals(carryCode)) {
                    if(mListener != null) mListener.onOrderRefundsSuccess();
                } else {
                    toastShow(data.getStringExtra("resultMsg"));
                }
            } else {
                toastShow("撤销失败");
            }
        } else if (requestCode == REQUESTCODE_QUERY) {
            if (data != null) {
                JSONObject objResult = parseResult(data);
                logIntent(mActivity, "中信全付通亚太版pos查询回调," + payOrder.OrderNo, objResult, true);
                // Query success does two things in order. syncPay records the payment using the
                // payOrder that queryOrderStatus rebuilt. getOrderInfoForSync then fetches
                // companyId and userCode and pushes the order to the POS, which replies under
                // REQUESTCODE_SYNC.
                if ("AAAAAAA".equals(data.getStringExtra("resultCode"))) {
                    syncPay(objResult);
                    getOrderInfoForSync(objResult);
                }else{
                    // Falls back to 未知订单 when resultMsg is null or empty, for example a reply with
                    // no resultMsg extra at all.
                    String errMsg = data.getStringExtra("resultMsg") != null
                            && !data.getStringExtra("resultMsg").isEmpty()
                            ? data.getStringExtra("resultMsg") : "未知订单";

                    // The dialog only shows the message; its click listener is empty, so
                    // dismissing it triggers nothing further.
                    showDialog(mActivity, errMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            } else {
                toastShow("查询失败");
            }
        } else if (requestCode == REQUESTCODE_SYNC) {
            if (data != null) {
                JSONObject objResult = parseResult(data);
                // Sync replies are logged to the server whatever the result, unlike sign and clear
                // replies; a null Intent is ignored.
                LogCat.logOnServer(mActivity, "中信全付通亚太版pos回传POS", objResult);
                if ("AAAAAAA".equals(data.getStringExtra("resultCode"))) {
                    toastShow("成功回传POS");
                } else {
                    toastShow(data.getStringExtra("resultMsg"));
                }
            }
        } else if (requestCode == REQUESTCODE_PRINT) {
            if (data != null) {
                JSONObject objResult = parseResult(data);

                LogCat.logOnServer(mActivity, "中信全付通亚太版pos打印回调", objResult);

                // A successful print needs no further action; only a failure is shown to the user.
                if ("AAAAAAA".equals(data.getStringExtra("resultCode"))) {

                } else {
                    toastShow(data.getStringExtra("resultMsg"));
                }
            }
        }else if (requestCode == REQUESTCODE_SIGN) {
            if (data != null) {
                // Sign-in and settlement replies are not logged; each only shows a success or
                // failure toast.
                if ("AAAAAAA".equals(data.getStringExtra("resultCode"))) {
                    toastShow("签到成功");
                } else {
                    toastShow("签到失败");
                }
            }
        }else if (requestCode == REQUESTCODE_CLEAR) {
            if (data != null) {
                if ("AAAAAAA".equals(data.getStringExtra("resultCode"))) {
                    toastShow("结算成功");
                } else {
                    toastShow("结算失败");
                }
            }
        }
    }

    /**
     * Payment runs in two steps. getOrderInfo first fetches companyId and userCode for the order,
     * and only its success callback calls startPay to launch the POS.
     */
    @Override
    public void pay(ChargePayOrderSubmitE orderObj, final int payType) {
        getOrderInfo(orderObj, payType);
    }

    /**
     * The order behind the POS call in progress, replaced by startPay, refundsOrder and
     * queryOrderStatus. It must be set before any reply is handled, because the reply handlers,
     * syncPay, getOrderInfoForSync and syncOrderStatus all dereference it.
     */
    private ChargePayOrderSubmitE payOrder;

    /**
     * Sets payOrder first so the reply handler and syncPay can read it. It then builds transData
     * with the amount, the order number as merchantTxnNo, companyId, userId and address-based
     * clientInfo and printInfo, and launches the POS with REQUESTCODE_PAY.
     */
    private void startPay(ChargePayOrderSubmitE orderObj, final int payType, String companyId, String userCode) {
        payOrder = orderObj;
        final HashMap<String, String> intentData = new HashMap<>();
        JSONObject objTransData = new JSONObject();

        // Any "->" in the address becomes "-", so "B1->101" gives "B1-101", before truncateString
        // cuts the value to 45 GBK bytes.
        String clientInfo = orderObj.OrderAddress.replaceAll("->", "-");
        String printInfo = orderObj.PrecinctShortName + orderObj.OrderAddress + "->" + orderObj.CustomerName;

        try {

            // The amount is sent as the string form of PayAmount. merchantTxnNo is the plain order
            // number, the same value queryOrderStatus later sends to look the payment up.
            objTransData.put("amount", String.valueOf(orderObj.PayAmount));
            objTransData.put("merchantTxnNo", orderObj.OrderNo);

            objTransData.put("companyId", companyId);
            objTransData.put("userId", userCode);
            objTransData.put("clientInfo", truncateString(clientInfo));
            objTransData.put("printInfo", orderObj.PrecinctShortName + "->" + orderObj.OrderAddress);
        } catch (JSONException e) {
            // A JSONException is only printed; transData is still sent with whatever keys were put
            // before the failure.
            e.printStackTrace();
        }

        intentData.put("transData", objTransData.toString());

        // transName selects the POS transaction; 刷卡消费 is also the value syncPay compares against
        // to take its card branch. An unsupported payType shows a toast and returns, so the POS is
        // never launched and no listener callback fires.
        safeRun(new Runnable() {
            @Override
            public void run() {
                if (payType == ChargePayTypeE.PAY_TYPE_CASH) {
                    intentData.put("transName", "现金支付");
                } else if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CODE) {
                    intentData.put("transName", "扫码支付");
                } else if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CARD) {
                    intentData.put("transName", "刷卡消费");
                }else{
                    toastShow("payType not supported");
                    return;
                }

                LogCat.logOnServer(mActivity, "中信全付通亚太版pos支付," + payOrder.OrderNo, new JSONObject(intentData));
                ThirdYaTaiCiticBankPayUtils.startBankActivity(mActivity, intentData, REQUESTCODE_PAY);
            }
        });
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE orderObj){

    }

    /**
     * Replaces payOrder with a stub holding only OrderNo, which is enough for the reply handler's
     * log line. It sends OrderAmount as the refund amount and chooses a card or scan refund from
     * PayTypeName.
     */
    @Override
    public void refundsOrder(ChargePayOrderDetailE orderObj) {
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = orderObj.OrderNo;

        final HashMap<String, String> intentData = new HashMap<>();
        JSONObject objTransData = new JSONObject();

        try {
            // The time suffix keeps each refund's merchantTxnNo distinct from the payment's; order
            // "A1" at 123 ms gives "A1_123".
            objTransData.put("merchantTxnNo", payOrder.OrderNo + "_" + System.currentTimeMillis());
            objTransData.put("isSpecialMerch", "0");
            objTransData.put("isPwdVerify", "0");
            objTransData.put("amount", String.valueOf(orderObj.OrderAmount));

            // A null or empty PayTypeName stops here with a toast, before the POS is launched.
            if(orderObj.PayTypeName == null || orderObj.PayTypeName.isEmpty()){
                toastShow("撤销失败，支付方式不能为空");
                return;
            }

            // Any PayTypeName containing 卡 counts as a card payment. The refund then needs
            // referenceNo and txnDate from the stored ThirdTransData, the same keys syncPay writes
            // for card sales. Other types refund by TransSerial sent as orderNo.
            if(orderObj.PayTypeName.contains("卡")){
                JSONObject objThirdTransData = new JSONObject(orderObj.ThirdTransData);

                objTransData.put("referenceNo", objThirdTransData.getString("referenceNo"));
                objTransData.put("txnDate", objThirdTransData.getString("txnDate"));
                intentData.put("transName", "刷卡退款");
            }else{
                objTransData.put("orderNo", orderObj.TransSerial);
                intentData.put("transName", "扫码退款");
            }

        } catch (JSONException e) {
            // A missing key or unparsable ThirdTransData is only printed. The POS is still
            // launched with the partial transData, possibly without a transName.
            e.printStackTrace();
        }

        intentData.put("transData", objTransData.toString());

        LogCat.logOnServer(mActivity, "中信全付通亚太版pos撤销," + payOrder.OrderNo, new JSONObject(intentData));
        ThirdYaTaiCiticBankPayUtils.startBankActivity(mActivity, intentData, REQUESTCODE_REFUND);
    }

    /**
     * Uses only the first order to get the print count and pay URL, but passes the whole list to
     * printOwnerPayOrder. One copy prints with the flag false as soon as the URL arrives. A second
     * copy, with the flag true, fetches the URL again 5000 ms after the count arrives, prints, and
     * then calls hideLoading with 2000. A null or empty list prints nothing.
     */
    @Override
    public void print(List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty())
            return;

        final ChargePayOrderDetailE order = lstOrder.get(0);

        getPrintCount(mActivity, order, new ThirdPayUtils.OnGetPrintCountListener() {
            @Override
            public void callback(final int count) {
                showLoading(mActivity, "打印中");

                getWappayUrl(order, new ThirdPayUtils.OnGetBillUrlListener() {
                    @Override
                        public void callback(String payUrl) {
                        YaTaiCiticBankPrintContent.printOwnerPayOrder(mActivity, lstOrder, false, count, payUrl);
                    }
                });

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getWappayUrl(order, new ThirdPayUtils.OnGetBillUrlListener() {
                            @Override
                            public void callback(String payUrl) {
                                YaTaiCiticBankPrintContent.printOwnerPayOrder(mActivity, lstOrder, true, count, payUrl);
                                hideLoading(2000);
                            }
                        });
                    }
                }, 5000);
            }
        });
    }

    /**
     * Static, so it needs no instance or payOrder. It sends caller-built print lines under
     * transName 打印, and the reply reaches the given activity under REQUESTCODE_PRINT.
     */
    public static void customPrint(Activity activity, List<CiticPrintInfo> firstPrintInfo, List<CiticPrintInfo> againPrintInfo) {
        HashMap<String, String> intentData = new HashMap<>();
        JSONObject objTransData = new JSONObject();

        try {
            objTransData.put("isSpecialMerch", "0");
            // The two lists go into transData as JSON arrays under firstPrint and againPrint; a
            // null list leaves its key out.
            objTransData.put("firstPrint", new JSONArray(JSON.toJSONString(firstPrintInfo)));
            objTransData.put("againPrint", againPrintInfo == null ? null : new JSONArray(JSON.toJSONString(againPrintInfo)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intentData.put("transName", "打印");
        intentData.put("transData", objTransData.toString());

        LogCat.logOnServer(activity, "中信全付通亚太版pos打印", new JSONObject(intentData));
        ThirdYaTaiCiticBankPayUtils.startBankActivity(activity, intentData, REQUESTCODE_PRINT);
    }

    /**
     * Copies every map entry into a string extra on a fresh Intent, so the POS receives transName
     * and transData as separate extras. It starts the POS for a result on the given activity,
     * whose onActivityResult gets the reply with this request code.
     */
    public static void startBankActivity(Activity activity, HashMap<String, String> hashMap, int requestCode) {
        Intent intent = new Intent();
        for (String key : hashMap.keySet()) {
            intent.putExtra(key, hashMap.get(key));
        }
        intent.setComponent(new ComponentName(PLUGIN_PKGNAME, "com.citicbank.xsc.expose.ExposedActivity"));
        activity.startActivityForResult(intent, requestCode);
    }

    //查询交易
    public void queryOrderStatus(Activity activity, ChargePayOrderDetailE orderObj) {
        // Rebuilds payOrder from the detail record with the fields the query reply path needs.
        // OrderNo serves logging and the order-info lookup, and OrderAddress serves the remark in
        // syncOrderStatus. The amount, pay type and the precinct name from the local store go into
        // the ChargePayOrderSyncE that syncPay builds from payOrder.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = orderObj.OrderNo;
        payOrder.PayType = orderObj.PayType;
        payOrder.OrderAddress = orderObj.OrderAddress;
        payOrder.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();
        payOrder.PayAmount = orderObj.OrderAmount;

        HashMap<String, String> intentData = new HashMap<>();
        JSONObject objTransData = new JSONObject();

        try {
            // The lookup key is the order number, the same value startPay sent as merchantTxnNo.
            objTransData.put("merchantTxnNo", orderObj.OrderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intentData.put("transName", "扫码流水查询");
        intentData.put("transData", objTransData.toString());

        LogCat.logOnServer(activity, "中信全付通亚太版pos订单查询,", new JSONObject(intentData));
        // Launches like startBankActivity but on the passed activity. For syncing to happen, the
        // reply must reach this object's setOnActivityResult under REQUESTCODE_QUERY.
        Intent intent = new Intent();
        for (String key : intentData.keySet()) {
            intent.putExtra(key, intentData.get(key));
        }
        intent.setComponent(new ComponentName(PLUGIN_PKGNAME, "com.citicbank.xsc.expose.ExposedActivity"));
        activity.startActivityForResult(intent, REQUESTCODE_QUERY);
    }

    /**
     * 解析POS返回值
     */
    private static JSONObject parseResult(Intent data) {
        // Copies every extra of the reply into a JSON object under its own key, so resultCode,
        // resultMsg, transName and transData can be read in one place. A null Intent or missing
        // extras give an empty object, and a key whose value JSONObject rejects is skipped.
        JSONObject objResult = new JSONObject();
        if (data != null) {
            Bundle carryData = data.getExtras();
            if (carryData != null) {
                Set<String> sets = carryData.keySet();
                for (String key : sets) {
                    try {
                        objResult.put(key, carryData.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return objResult;
    }

    /**
     * Requests the order-info record through B_Charge and acts only on a reply whose url is
     * ZX00001. It parses the first record, takes its companyId and userCode, and passes them to
     * startPay. An empty record list or a failed request only shows a toast, so no payment is
     * launched.
     */
    private void getOrderInfo(final ChargePayOrderSubmitE orderObj, final int payType) {

        BaseRequestBean<B_Charge> requestBean = new BaseRequestBean<B_Charge>();
        B_Charge chargeHttp = new B_Charge();

        requestBean.t = chargeHttp;
        requestBean.Data = chargeHttp.getOrderInfo(orderObj.OrderNo);

        HttpTask task = new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpFinish() {
            }

            @Override
            public void onHttpSuccess(BaseResponseData responseData, String url) {
                if (url.equals("ZX00001")) {
                    if (responseData.Record != null && !responseData.Record.isEmpty()) {
                        ChargeZXOrderInfoBean orderInfo = JSON
                                .parseObject(responseData.Record.get(0).toString(), ChargeZXOrderInfoBean.class);
                        startPay(orderObj, payType, orderInfo.companyId, orderInfo.userCode);

                    } else {
                        toastShow("获取订单信息失败");
                    }
                }
            }

            @Override
            public void onHttpFailure(BaseResponseData responseData, String url) {
                toastShow(responseData.NWErrMsg);
            }
        });

        task.doRequest(requestBean);
    }

    /**
     * Performs the same lookup as getOrderInfo but keyed by payOrder.OrderNo. Its result feeds
     * syncOrderStatus together with the query reply instead of starting a payment.
     */
    private void getOrderInfoForSync(final JSONObject objResult) {

        BaseRequestBean<B_Charge> requestBean = new BaseRequestBean<B_Charge>();
        B_Charge chargeHttp = new B_Charge();

        requestBean.t = chargeHttp;
        requestBean.Data = chargeHttp.getOrderInfo(payOrder.OrderNo);

        HttpTask task = new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpFinish() {
            }

            @Override
            public void onHttpSuccess(BaseResponseData responseData, String url) {
                if (url.equals("ZX00001")) {
                    if (responseData.Record != null && !responseData.Record.isEmpty()) {
                        ChargeZXOrderInfoBean orderInfo = JSON
                                .parseObject(responseData.Record.get(0).toString(), ChargeZXOrderInfoBean.class);
                        syncOrderStatus(objResult, orderInfo.companyId, orderInfo.userCode);
                    } else {
                        toastShow("获取订单信息失败");
                    }
                }
            }

            @Override
            public void onHttpFailure(BaseResponseData responseData, String url) {
                toastShow(responseData.NWErrMsg);
            }
        });
        task.doRequest(requestBean);
    }

    /**
     * Builds a 支付推送 request from the query reply's transData and sends it back to the POS under
     * REQUESTCODE_SYNC. That transData uses mostly upper-case keys such as TRANAMT, ORDERNO,
     * TERMINALID, MCHNO and OPENID, and optString turns each missing key into an empty string.
     */
    public void syncOrderStatus(JSONObject objResult, String companyId, String userCode) {
        HashMap<String, String> intentData = new HashMap<>();
        JSONObject objSyncData = new JSONObject();
        try {
            // Needs payOrder.OrderAddress, which queryOrderStatus copied. The remark gets the same
            // "->" replacement and 45-byte cut as startPay's clientInfo.
            String clientInfo = payOrder.OrderAddress.replaceAll("->", "-");

            JSONObject objTransData = new JSONObject(objResult.optString("transData"));

            objSyncData.put("userCode", userCode);
            objSyncData.put("companyId", companyId);
            objSyncData.put("merchantTransNo", payOrder.OrderNo);
            objSyncData.put("transAmt", objTransData.optString("TRANAMT"));
            objSyncData.put("payNo", objTransData.optString("ORDERNO"));
            objSyncData.put("orderType", "PAYMENT");
            // Both pay type and subtype are derived from the same PAYTYPE value by separate
            // getPayType calls.
            objSyncData.put("payType", getPayType(objTransData, false));
            objSyncData.put("paySubType", getPayType(objTransData, true));
            objSyncData.put("payDate", objTransData.optString("txnDate"));
            objSyncData.put("payTime", objTransData.optString("txnTime"));
            objSyncData.put("terminalId", objTransData.optString("TERMINALID"));
            objSyncData.put("merchantCode", objTransData.optString("MCHNO"));
            objSyncData.put("reMark1", objTransData.optString("OPENID"));
            objSyncData.put("merchantRemark", truncateString(clientInfo));
        } catch (Exception e) {
            // Any failure, such as transData not being JSON, is only printed. The push is still
            // sent with whatever keys were already put.
            e.printStackTrace();
        }
        intentData.put("transName", "支付推送");
        intentData.put("transData", objSyncData.toString());

        LogCat.logOnServer(mActivity, "中信全付通亚太版pos订单同步给POS,", new JSONObject(intentData));
        ThirdYaTaiCiticBankPayUtils.startBankActivity(mActivity, intentData, REQUESTCODE_SYNC);
    }

    /**
     * Groups the POS PAYTYPE code into a pay type and subtype; isSubType chooses which one is
     * returned. "00020003" gives "0002" and "000201", and "0003000B" gives "0003" and "000301". A
     * missing PAYTYPE or an unlisted code keeps the defaults "9999" and "999999".
     */
    private String getPayType(JSONObject objTransData, boolean isSubType) {
        String payType = "9999";
        String paySubType = "999999";
        try {
            String str = objTransData.getString("PAYTYPE");
            if ("00020001".equals(str) || "00020002".equals(str) || "00020003".equals(str) || "00020004".equals(str) || "00020006".equals(str)) {
                payType = "0002";
                paySubType = "000201";
            } else if ("00010001".equals(str) || "00010002".equals(str) || "00010003".equals(str) || "00020004".equals(str)) {
                payType = "0001";
                paySubType = "000101";
            } else if ("0003000A".equals(str) || "0003000B".equals(str)) {
                payType = "0003";
                paySubType = "000301";
            }
        } catch (JSONException e) {
        }
        if (isSubType) {
            return paySubType;
        }
        return payType;
    }

    /**
     * Does the same copy as parseResult but is public and has no null-Intent check, so data must
     * not be null.
     */
    public JSONObject dataToJSON(Intent data) {
        JSONObject json = new JSONObject();
        Bundle bundle = data.getExtras();

        if (bundle != null) {
            Set<String> sets = bundle.keySet();
            for (String key : sets) {
                try {
                    json.put(key, bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    /**
     * Sends to the server log only when isLog is true; every caller in this class passes true.
     */
    private void logIntent(Context context, String action, JSONObject data, boolean isLog) {
        if (isLog)
            LogCat.logOnServer(context, action, data);
    }

    /**
     * Turns a successful POS reply into a ChargePayOrderSyncE built from payOrder and submits it
     * with submitPaySuccess. The listener's onPaySuccess runs inside the callback given to
     * submitPaySuccess.
     */
    private void syncPay(JSONObject objResult) {
        final ChargePayOrderSyncE syncOrderObj = new ChargePayOrderSyncE(payOrder);

        try {
            String transName = objResult.getString("transName");
            JSONObject objTransData = new JSONObject(objResult.getString("transData"));
            // Card sales are recognized by the reply's transName. Their BillNo is the current time
            // as yyyyMMddHHmmss followed by referenceNo. ThirdTransData keeps the seven card
            // fields as a JSON string, including the referenceNo and txnDate that refundsOrder
            // later reads.
            if ("刷卡消费".equals(transName)) {
                String traceNo = objTransData.getString("traceNo");
                String referenceNo = objTransData.getString("referenceNo");

                String merchantId = objTransData.getString("merchantId");
                String merchantName = objTransData.getString("merchantName");
                String terminalId = objTransData.getString("terminalId");
                String batchNo = objTransData.getString("batchNo");
                String txnDate = objTransData.getString("txnDate");

                syncOrderObj.BillNo = DataUtils.getDateStrFormat(new Date(), "yyyyMMddHHmmss") + referenceNo;
                syncOrderObj.ThirdTransData = "{\"traceNo\":\"" + traceNo + "\",\"referenceNo\":\"" + referenceNo
                        + "\",\"merchantName\":\"" + merchantName
                        + "\",\"terminalId\":\"" + terminalId
                        + "\",\"merchantId\":\"" + merchantId
                        + "\",\"batchNo\":\"" + batchNo
                        + "\",\"txnDate\":\"" + txnDate + "\"}";
            } else {
                // Scan and other payments use the POS ORDERNO as the bill number.
                syncOrderObj.BillNo = objTransData.getString("ORDERNO");
            }
            syncOrderObj.SquareTypeID = getSquareTypeID(objTransData);
            syncOrderObj.PayDate = getPayDate(transName, objTransData);
            syncOrderObj.Remark = objTransData.toString();
        } catch (JSONException e) {
            // A missing key stops filling the object at that point, but submitPaySuccess below
            // still runs with the fields set so far.
            e.printStackTrace();
        }

        submitPaySuccess(mActivity, syncOrderObj, new Runnable() {
            @Override
            public void run() {
                mListener.onPaySuccess(syncOrderObj);
            }
        });
    }

    /**
     * Maps PAYTYPE to a settlement type: the listed 0002 codes give "101" and the listed 0001
     * codes give "99". When neither matched, including when PAYTYPE is missing, a cardType of "2"
     * or "3" gives "103" and anything else stays "1". No PAYTYPE with cardType "3" gives "103".
     */
    private String getSquareTypeID(JSONObject objTransData) {
        String squareTypeID = "1";
        try {
            String str = objTransData.getString("PAYTYPE");
            if ("00020001".equals(str) || "00020002".equals(str) || "00020003".equals(str) || "00020004".equals(str) || "00020006".equals(str)) {
                squareTypeID = "101";
            } else if ("00010001".equals(str) || "00010002".equals(str) || "00010003".equals(str) || "00020004".equals(str)) {
                squareTypeID = "99";
            }
        } catch (JSONException e) {
        }
        if ("1".equals(squareTypeID)) {
            try {
                String str = objTransData.getString("cardType");
                if (("2".equals(str)) || ("3".equals(str))) {
                    squareTypeID = "103";
                }
            } catch (JSONException e) {
            }
        }
        return squareTypeID;
    }

    /**
     * Produces the value stored as PayDate. Card replies are reformatted as described below. Other
     * replies keep txnDate and txnTime exactly as the POS sent them, joined by a space, so two
     * missing values give just " ".
     */
    private String getPayDate(String transName, JSONObject objTransData) {
        String payDate = "";
        String currYear = new SimpleDateFormat("yyyy").format(new Date());
        if ("刷卡消费".equals(transName)) {
            String str = objTransData.optString("txnDate") + " " + objTransData.optString("txnTime");
            if (!TextUtils.isEmpty(str)) {
                Date date = null;
                try {
                    // txnDate is read as month and day only and txnTime as HHmmss, so the current
                    // year is prepended before parsing against "yyyyMMdd HHmmss". With txnDate as
                    // MMdd and txnTime as HHmmss, the result takes the form yyyy-MM-dd HH:mm:ss. A
                    // date or time that does not parse leaves payDate empty.
                    date = new SimpleDateFormat("yyyyMMdd HHmmss").parse(currYear + str);
                    payDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                    Log.e("PayDate", payDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            payDate = objTransData.optString("txnDate") + " " + objTransData.optString("txnTime");
        }
        return payDate;
    }

    /**
     * Uploads the electronic signature image whose path the first order's ThirdTransData holds
     * under sign_pic_path. The 01 and 02 prefixes separate a missing key from a missing file. Only
     * a positive Code marks the order as uploaded, and exceptions such as an empty list or
     * unparsable ThirdTransData are only printed.
     */
    public void uploadSignPic(Activity activity, List<ChargePayOrderDetailE> lstOrder) {
        try {
            final ChargePayOrderDetailE order = lstOrder.get(0);

            JSONObject objThirdPay = new JSONObject(order.ThirdTransData);
            if (!objThirdPay.has("sign_pic_path")) {
                toastShow("01:电签附件未找到");
                return;
            }
            String filePath = objThirdPay.getString("sign_pic_path");

            final File signPic = new File(filePath);
            if (!signPic.exists()) {
                toastShow("02:电签附件未找到");
                return;
            }

            showLoading(activity, "正在上传电签附件...");

            ThreadPoolHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // doUpload and setSignPicIsUpload are both synchronous network calls, so they
                    // run on this pool thread in sequence.
                    ReturnCodeE resultObj = doUpload(order.FileID, signPic);

                    if (resultObj.Code > 0) {
                        setSignPicIsUpload(order);
                        toastShow("电签附件上传成功");
                    } else {
                        toastShow(resultObj.Summary);
                    }

                    // hideLoading runs whether or not the upload succeeded.
                    hideLoading(500);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the file as a multipart body to the URL that B_Photo builds from the file path and
     * fileID, and parses a code#summary reply. "1#ok" gives Code 1 and Summary "ok", and only the
     * first two '#' parts are used. A reply without '#', or with a non-numeric code, gives -9010
     * with the raw reply. A network or read error gives -9010 with the exception message.
     */
    private ReturnCodeE doUpload(long fileID, File file) {

        PhotoE photo = new PhotoE();
        photo.FileName = file.getAbsolutePath();

        String uploadUrl = B_Photo.getUploadUrl(photo, fileID);

        RequestParams params = new RequestParams();
        params.setBodyEntity(new FileUploadEntity(file, "multipart/form-data"));

        ReturnCodeE resultObj = new ReturnCodeE();
        try {
            InputStream is = UploadTask.getHttpUtils().sendSync(HttpRequest.HttpMethod.POST, uploadUrl, params);

            String result = Utils.InputStreamTOString(is, "UTF-8");

            is.close();

            String[] arrResult = result.split("#");

            if (arrResult.length > 1) {
                try {
                    resultObj.Code = Integer.parseInt(arrResult[0]);
                    resultObj.Summary = arrResult[1];
                } catch (Exception ex) {
                    resultObj.Code = -9010;
                    resultObj.Summary = result;
                }
            }else{
                resultObj.Code = -9010;
                resultObj.Summary = result;
            }
        } catch (Exception e) {
            resultObj.Code = -9010;
            resultObj.Summary = e.getMessage();
        }

        return resultObj;
    }

    /**
     * Sends the order's ThirdTransData with signPic_isUpload set to true through setIsSign,
     * synchronously on the calling thread. It edits a parsed copy, so order.ThirdTransData, which
     * getSignPicIsUpload reads, stays unchanged. Errors are only printed.
     */
    private void setSignPicIsUpload(final ChargePayOrderDetailE order) {
        try {
            JSONObject objThirdData = new JSONObject(order.ThirdTransData);
            objThirdData.put("signPic_isUpload", true);

            HttpTask task = new HttpTask(mActivity);
            BaseRequestBean<B_Charge> requestBean = new BaseRequestBean<B_Charge>();
            B_Charge chargeHttp = new B_Charge();

            requestBean.t = chargeHttp;
            requestBean.Data = chargeHttp.setIsSign(order.OrderNo, objThirdData.toString());

            task.doSyncRequest(requestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reprintTicket(Activity activity, List<ChargePayOrderDetailE> lstOrder, boolean isPrintBack) {

    }

    /**
     * Reads the signPic_isUpload flag from the first order's ThirdTransData. A missing flag, an
     * empty list or unparsable JSON all give false.
     */
    public static boolean getSignPicIsUpload(List<ChargePayOrderDetailE> lstOrder) {
        boolean isUpload = false;
        try {
            ChargePayOrderDetailE order = lstOrder.get(0);
            JSONObject objThirdPay = new JSONObject(order.ThirdTransData);

            if (objThirdPay.has("signPic_isUpload")) {
                isUpload = objThirdPay.getBoolean("signPic_isUpload");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpload;
    }

    /**
     * Cuts a string to at most 45 bytes as measured in GBK and returns it unchanged when it
     * already fits; null gives null. For example, 20 Chinese characters take 40 bytes and pass
     * through, while 50 ASCII letters become their first 45.
     */
    public static String truncateString(String input) {
        if (input == null) return null;

        Charset charset = Charset.forName("GBK");
        byte[] byteArray = input.getBytes(charset);

        int maxBytes = 45;
        if (byteArray.length > maxBytes) {
            byteArray = Arrays.copyOf(byteArray, maxBytes);
            return new String(byteArray, charset);
        }
        return input;
    }
}
