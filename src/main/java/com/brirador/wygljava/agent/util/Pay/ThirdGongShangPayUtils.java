/*
 * Connects the charge flow to an external POS payment app through Android intents. Pay, refund and
 * print requests are each packed as a ctrlData bundle and a transData bundle, started with
 * startActivityForResult under their own request code, and answered in setOnActivityResult, which
 * dispatches on that code. A successful payment becomes a ChargePayOrderSyncE submitted through
 * submitPaySuccess, and the payment app's transResult is stored on it as JSON so that a later
 * refund can read the amount and reference back. The order in flight lives in payOrder and, after
 * pay(), in LocalStoreSingleton as well. The static flags sIsPrinted and sPrintTime are shared by
 * every instance and make a manual receipt print issue exactly one follow-up copy.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.agent.data.entity.charge.CenterPayResponse;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeWrapperSubAcctBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.logic.charge.GongHangPrintContent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity, mListener and the helpers toastShow, showLoading, hideLoading, submitPaySuccess,
 * getPrintCount and getWappayUrl are not declared here and come from ThirdPayUtils.
 */
public class ThirdGongShangPayUtils extends ThirdPayUtils {

    public static final String PLUGIN_PKGNAME = "com.icbc.smartpos.bankpay";

    /**
     * Each request code routes one kind of reply in setOnActivityResult. Code 72 has no case
     * there, so the order-detail screen's result is not handled by this class.
     */
    private static final int GONG_SHANG_REQUESTCODE = 71;//支付交易请求码
    public static final int GONG_SHANG_REQUESTCODE_DETAIL = 72;//交易明细请求码
    private static final int GONG_SHANG_SERVICE_PRINT_REQUESTCODE = 73;//打印请求码
    private static final int REQUESTCODE_REFUND = 74;//退款请求码

    private boolean isPrint = false;

    /**
     * mBillUrl, mOrderDetailList and mPrintCount are saved by print() so that the print callback
     * can send the second copy with the same list and URL and a count one higher.
     */
    private String mBillUrl;
    private List<ChargePayOrderDetailE> mOrderDetailList;
    private int mPrintCount;

    /**
     * Set in full by pay(), with only OrderNo by refundsOrder(), and to an empty object by
     * print(). The payment callback and syncPay read it.
     */
    private ChargePayOrderSubmitE payOrder;

    private static final String BUSI_MANAGER_SERVICE_PRINT = "900300003";//打印框架业务管理服务
    private static final String BUSI_MANAGER_SERVICE_GET_BASIC_INFO = "900300005";//基本信息服务

    private static final String TAG = "ThirdGongShangPayUtils";
    /**
     * Both flags are static, so one value is shared by every instance. sIsPrinted gates
     * printOwnerPayOrder. sPrintTime is 2 after a manual receipt print and -999 otherwise, and the
     * print callback checks it to decide on the follow-up copy.
     */
    private static boolean sIsPrinted;//禁止重复打印标志位
    private static int sPrintTime = -999;//打印次数

    public ThirdGongShangPayUtils(Activity activity) {
        super(activity);
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener l) {
        mListener = l;
    }

    /**
     * 将 Bundle 转换为 JSON 字符串
     * @param bundle 待转换的 Bundle 对象
     * @return JSON 字符串，若参数为 null 则返回 "null"，转换出错时返回错误信息
     */
    public static String bundleToJsonStr(Bundle bundle) {
        // A null bundle yields the four-character text "null", so log lines still show that the
        // bundle was missing.
        if (bundle == null) {
            return "null";
        }

        // A JSONException is turned into a message string rather than thrown, so logging a reply
        // can never interrupt result handling.
        try {
            JSONObject jsonObject = new JSONObject();
            appendBundleContents(bundle, jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            return "Error converting Bundle to JSON: " + e.getMessage();
        }
    }

    private static void appendBundleContents(Bundle bundle, JSONObject jsonObject)
            throws JSONException {
        // Recurses into nested Bundles to any depth. Parcelable arrays and ArrayLists become JSON
        // arrays of each element's toString(). Anything else is put as is, and null becomes
        // JSONObject.NULL so the key still appears. Example: {RESULT=0L, DESCRIPTION="ok"} gives
        // {"RESULT":0,"DESCRIPTION":"ok"}, with key order following keySet().
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                JSONObject nestedJson = new JSONObject();
                appendBundleContents((Bundle) value, nestedJson);
                jsonObject.put(key, nestedJson);
            } else if (value instanceof Parcelable[]) {
                Parcelable[] parcelables = (Parcelable[]) value;
                JSONArray array = new JSONArray();
                for (Parcelable p : parcelables) {
                    array.put(p.toString()); // 根据实际需求调整转换逻辑
                }
                jsonObject.put(key, array);
            } else if (value instanceof ArrayList) {
                ArrayList<?> list = (ArrayList<?>) value;
                JSONArray array = new JSONArray();
                for (Object item : list) {
                    array.put(item != null ? item.toString() : null);
                }
                jsonObject.put(key, array);
            } else {
                jsonObject.put(key, value != null ? value : JSONObject.NULL);
            }
        }
    }

    // 缩进生成方法
    private static String getIndent(int depth) {
        // Returns two spaces per level: depth 3 gives six spaces, and depth 0 or a negative depth
        // gives an empty string.
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            indent.append("  ");
        }
        return indent.toString();
    }

    /**
     * 分三个请求码  一个处理支付结果  一个只处理打印  一个处理撤销结果
     */
    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never consulted. The outcome comes only from RESULT in the returned
        // bundles, and request codes without a case are ignored.
        switch (requestCode) {
            case GONG_SHANG_REQUESTCODE:
                // Restores the order from the copy pay() stored when this instance's field is
                // empty, for example when a new instance receives the reply.
                if (payOrder == null) {
                    payOrder = LocalStoreSingleton.getInstance().getChargePayOrderSubmitE();
                }
                if (data != null) {
                    // 获取Extra的数据
                    Bundle resultData = data.getExtras();
                    if (resultData != null) {
                        // 获取请求TransData返回的baseResult
                        Bundle baseRslt = resultData.getBundle("baseResult");
                        // 获取请求TransData返回的transResult
                        Bundle transRslt = resultData.getBundle("transResult");
                        // Both bundles are serialized before branching so that each branch can log
                        // the full reply. A missing bundle logs as "null".
                        String baseLog = bundleToJsonStr(baseRslt);
                        String transLog = bundleToJsonStr(transRslt);

                        if (baseRslt != null) {
                            // 获取result
                            Log.d(TAG, baseLog + transLog);
                            // Bundle.getLong gives 0 when RESULT is absent, and 0 takes the
                            // success branch below.
                            Long result = baseRslt.getLong("RESULT");
                            String desc = baseRslt.getString("DESCRIPTION");
                            if (payOrder == null) {
                                payOrder = LocalStoreSingleton.getInstance().getChargePayOrderSubmitE();
                            }
                            // 若交易成功，同步服务器
                            if (0 == result) {
                                LogCat.logOnServer(mActivity, "工行标准版pos回调," + payOrder.OrderNo, baseLog + transLog);

                                String transTime = baseRslt.getString("TRANS_TIME");
                                // transRslt is passed twice: it is the source of the reference and
                                // trace numbers, and it is also the bundle that receives
                                // TRANS_TIME and is stored as JSON.
                                syncPay(transRslt, transTime, transRslt);//同步服务器
                            } else {
                                LogCat.logOnServer(mActivity, "工行标准版pos回调:" + payOrder.OrderNo, baseLog + transLog);
                                // 交易失败，显示描述信息
                                toastShow(desc);
                                // Every failure path of a payment ends on the order-detail screen,
                                // with IsUnusual set to true.
                                gotoOrderDetail(mActivity, payOrder);
                            }
                        } else {
                            toastShow("result为空");
                            LogCat.logOnServer(mActivity, "工行标准版pos回调:" + payOrder.OrderNo, "result为空");
                            gotoOrderDetail(mActivity, payOrder);
                        }
                    } else {
                        toastShow("extras为空" + payOrder.OrderNo);
                        LogCat.logOnServer(mActivity, "工行标准版pos回调:", "extras为空");
                        gotoOrderDetail(mActivity, payOrder);
                    }
                } else {
                    toastShow("data为空");
                    LogCat.logOnServer(mActivity, "工行标准版pos回调:" + payOrder.OrderNo, "data为空");
                    gotoOrderDetail(mActivity, payOrder);
                }
                break;
            case GONG_SHANG_SERVICE_PRINT_REQUESTCODE://打印返回
                if (data != null) {
                    // 获取Extra的数据
                    Bundle resultData = data.getExtras();
                    // 获取请求TransData返回的baseResult
                    Bundle baseRslt = resultData.getBundle("baseResult");
                    // 获取请求TransData返回的transResult
                    Bundle transRslt = resultData.getBundle("transResult");
                    String baseLog = bundleToJsonStr(baseRslt);
                    String transLog = bundleToJsonStr(transRslt);

                    // 获取result
                    Bundle rsltBundle = baseRslt != null ? baseRslt : resultData;
                    Long result = rsltBundle.getLong("RESULT");
                    String desc = rsltBundle.getString("DESCRIPTION");
                    if (result == 0) {
                        try {
                            LogCat.logOnServer(mActivity, "工行标准版pos打印回调", baseLog + transLog);

                            // sPrintTime is 2 only after a manual receipt print. It is reset to
                            // -999 first so that the follow-up's own reply does not print again.
                            // Trace: print() sets sIsPrinted true and prints with isAutoPrint
                            // false, which sets 2. The reply sees 2, resets it, and prints again
                            // with isAutoPrint true and count+1, which sets -999.
                            if (sPrintTime == 2) {
                                LogCat.logOnServer(mActivity, "工行标准版pos打印次数", "TONGLIAN_USDK_SERVICE_PRINT_REQUESTCODE " + sPrintTime + " sIsPrinted " + sIsPrinted);
                                sPrintTime = -999;
                                if (mOrderDetailList == null || mOrderDetailList.isEmpty()) {
                                    return;
                                }
                                showLoading(mActivity, "打印中");
                                printOwnerPayOrder(mActivity, mOrderDetailList, true, mPrintCount + 1, mBillUrl);
                                // Cleared only after the follow-up call, because
                                // printOwnerPayOrder checks sIsPrinted on entry. Further receipt
                                // prints are then blocked until print() sets it again.
                                sIsPrinted = false;//置为禁止打印状态
                                hideLoading(2000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 交易失败，显示描述信息
                        toastShow(desc);
                    }
                } else {
                    toastShow("工行打印服务出错！" );
                    gotoOrderDetail(mActivity, payOrder);
                }
                break;
            // A successful refund only notifies the listener. Nothing is synced to the server
            // here, and failures only show a toast.
            case REQUESTCODE_REFUND://退款返回
                if (data != null) {
                    // 获取Extra的数据
                    Bundle resultData = data.getExtras();
                    if (resultData != null) {
                        // 获取请求TransData返回的baseResult
                        Bundle baseRslt = resultData.getBundle("baseResult");
                        // 获取请求TransData返回的transResult
                        Bundle transRslt = resultData.getBundle("transResult");
                        String baseLog = bundleToJsonStr(baseRslt);
                        String transLog = bundleToJsonStr(transRslt);

                        if (baseRslt != null) {
                            // 获取result
                            Log.d(TAG, baseLog + transLog);
                            Long result = baseRslt.getLong("RESULT");
                            String desc = baseRslt.getString("DESCRIPTION");
                            // 若撤销成功，通知监听
                            if (0 == result) {
                                if (mListener != null) {
                                    mListener.onOrderRefundsSuccess();
                                }
                            } else {
                                toastShow("撤销失败" + desc);
                            }
                        } else {
                            toastShow("撤销失败");
                        }
                    }
                } else {
                    toastShow("撤销失败");
                }
                break;
        }
    }

    /**
     * Builds a new bundle on each call, carrying the same caller name and version number for every
     * request.
     */
    private static Bundle getCtrlData() {
        Bundle ctrlData = new Bundle();
        ctrlData.putString("APP_NAME", "收费易");
        ctrlData.putLong("BANKPAY_VER", 1011000);
        return ctrlData;
    }

    @Override
    public void pay(ChargePayOrderSubmitE payOrder, int payType) {
        // The order is kept in the field and in the singleton before launching, so the reply can
        // still find it if this field is empty when the reply arrives.
        this.payOrder = payOrder;
        LocalStoreSingleton.getInstance().storeChargePayOrderSubmitE(payOrder);

        Bundle reqData = new Bundle();
        // The map mirrors the request only for the server log below and is not sent to the payment
        // app.
        HashMap hashMap = new HashMap();

        // Converts yuan to cents by rounding rather than truncating. Example: 19.99 * 100.0 is
        // 1998.9999999999998 in double, which rounds to 1999, whereas a cast would give 1998.
        hashMap.put("AMOUNT", Math.round(payOrder.PayAmount * 100.0));
        hashMap.put("BILL_INFO", payOrder.OrderNo);
        reqData.putLong("AMOUNT", Math.round(payOrder.PayAmount * 100.0));
        reqData.putString("BILL_INFO", payOrder.OrderNo);

        ArrayList<String> txns = new ArrayList<String>();

        // Only card and code payments are mapped. Any other type shows a toast and returns without
        // launching, although the order has already been stored.
        if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CARD) {
            txns.add("PURCHASE");
        } else if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CODE) {
            txns.add("QRPURCHASE");
        } else {
            toastShow("payType not supported");
            return;
        }
        hashMap.put("TRANS_LIST", txns);
        reqData.putStringArrayList("TRANS_LIST", txns);

        LogCat.logOnServer(mActivity, "工行标准版pos支付," + payOrder.OrderNo, new JSONObject(hashMap));

        Intent intent = new Intent();
        Bundle ctrlData = getCtrlData();
        // One MULTI_PURCHASE request whose TRANS_LIST holds a single entry, which limits the
        // payment app to that one method.
        intent.setAction("com.icbc.smartpos.transservice.startTrans");
        intent.putExtra("transType", "MULTI_PURCHASE");
        intent.putExtra("ctrlData", ctrlData);
        intent.putExtra("transData", reqData);
        mActivity.startActivityForResult(intent, GONG_SHANG_REQUESTCODE);
    }

    /**
     * Sends a fixed one-cent QR purchase for bill "123" with the payment request code, so its
     * reply goes through the payment branch of setOnActivityResult.
     */
    private void test() {
        Bundle ctrlData = new Bundle();
        ctrlData.putString("APP_NAME", "收费易");          // 调用方的名称
        ctrlData.putLong("BANKPAY_VER", 1011000);

        Bundle reqData = new Bundle();
        reqData.putLong("AMOUNT", 1);           // 金额，单位为分
        reqData.putString("BILL_INFO", "123"); // 订单号
        ArrayList<String> txns = new ArrayList<String>();
        txns.add("QRPURCHASE");
        reqData.putStringArrayList("TRANS_LIST", txns);

        Intent intent = new Intent();
        intent.setAction("com.icbc.smartpos.transservice.startTrans");
        intent.putExtra("transType", "MULTI_PURCHASE");
        intent.putExtra("ctrlData", ctrlData);
        intent.putExtra("transData", reqData);
        mActivity.startActivityForResult(intent, GONG_SHANG_REQUESTCODE);
    }

    //撤销
    @Override
    public void refundsOrder(ChargePayOrderDetailE payOrder) {
        // Only OrderNo is carried over from the detail record; the refund branch of
        // setOnActivityResult does not read payOrder.
        this.payOrder = new ChargePayOrderSubmitE();
        this.payOrder.OrderNo = payOrder.OrderNo;// 撤销时需用到原单的商户单号

        Intent intent = null;
        try {
            Bundle reqData = new Bundle();
            // ThirdTransData holds the JSON that syncPay wrote from transResult, which is where
            // AMOUNT, REF_NO and QRCODE_ORDER are read from. optLong and optString give 0 and ""
            // when a key is missing. Any exception is printed and shown as a failure toast: no
            // intent is sent and the listener is not called.
            JSONObject json = new JSONObject(payOrder.ThirdTransData);
            reqData.putLong("AMOUNT", json.optLong("AMOUNT"));
            reqData.putString("BILL_INFO", this.payOrder.OrderNo);
            reqData.putString("OLD_REF_NO", json.optString("REF_NO"));

            String transLog = bundleToJsonStr(reqData);

            LogCat.logOnServer(mActivity, "工行标准版pos撤销," + this.payOrder.OrderNo, transLog);//订单号确认

            intent = new Intent();
            Bundle ctrlData = getCtrlData();
            intent.setAction("com.icbc.smartpos.transservice.startTrans");
            // A PayTypeName containing 卡 is sent as POS_VOID; every other name is sent as QRREFUND
            // with the original QR order. OLD_REF_NO, set above, stays in the request in both
            // cases. A null PayTypeName throws and ends in the catch.
            if (payOrder.PayTypeName.contains("卡")) {
                intent.putExtra("transType", "POS_VOID");
                reqData.putString("OLD_REF_NO", json.optString("REF_NO"));
            } else {
                intent.putExtra("transType", "QRREFUND");
                reqData.putString("OLD_QRCODE_ORDER", json.optString("QRCODE_ORDER"));
            }
            intent.putExtra("ctrlData", ctrlData);
            intent.putExtra("transData", reqData);
            mActivity.startActivityForResult(intent, REQUESTCODE_REFUND);
        } catch (Exception e) {
            e.printStackTrace();
            toastShow("撤销失败");
        }
    }

    //主动打印
    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        // A null or empty list prints nothing and leaves the saved print state unchanged.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        mOrderDetailList = lstOrder;
        // The first order alone supplies the print count and bill URL for the whole list.
        final ChargePayOrderDetailE order = lstOrder.get(0);
        this.payOrder = new ChargePayOrderSubmitE();

        // Two asynchronous lookups are chained: first the print count, then the bill URL, and only
        // then the print. The values are saved here for the follow-up copy sent by the print
        // callback.
        getPrintCount(mActivity, order, new OnGetPrintCountListener() {
            @Override
            public void callback(final int pCount) {
                getWappayUrl(order, new OnGetBillUrlListener() {
                    @Override
                    public void callback(String billUrl) {
                        // Must be set before printOwnerPayOrder, which sends nothing while the
                        // flag is false.
                        sIsPrinted = true;//置为可打印
                        showLoading(mActivity, "打印中");
                        mBillUrl = billUrl;
                        mPrintCount = pCount;
                        printOwnerPayOrder(mActivity, lstOrder, false, pCount, billUrl);
                        hideLoading(2000);
                    }
                });

            }
        });
    }

    /**
     * 打印账页
     */
    public static void printChargeOrder(Activity activity, List<ChargeQueryDetailHouseE> printData, String printFile, boolean isSubAccount) {
        // Static, so no instance is needed. It does not check sIsPrinted or change sPrintTime, and
        // its reply arrives under the print request code in whichever instance handles the
        // activity result.
        Bundle reqData = new Bundle();

        GongHangPrintContent printContent = new GongHangPrintContent();
        List<String> extraPrintLst = new ArrayList<>();

        ArrayList<String> lstPrint = printContent.printChargeOrder(printData, printFile, isSubAccount);
        reqData.putStringArrayList("PRINT_DATA", lstPrint);
        Intent intent = new Intent();
        Bundle ctrlData = getCtrlData();
        intent.setAction("com.icbc.smartpos.transservice.devices");
        intent.putExtra("cmd", "START_PRINT");
        intent.putExtra("ctrlData", ctrlData);
        intent.putExtra("transData", reqData);

        activity.startActivityForResult(intent, GONG_SHANG_SERVICE_PRINT_REQUESTCODE);//打印返回
    }

    /*
     * 收费凭条打印
     */
    public static void printOwnerPayOrder(Activity activity, List<ChargePayOrderDetailE> lstOrderPrint, boolean isAutoPrint, int printCount, String billUrl) {
        // Set before the sIsPrinted check, so even a call that prints nothing changes sPrintTime.
        // A manual call (isAutoPrint false) sets 2, which arms one follow-up in the print
        // callback.
        sPrintTime = isAutoPrint ? -999 : 2;//自动打印  只打印一次
        if (sIsPrinted) {
            Bundle reqData = new Bundle();

            GongHangPrintContent printContent = new GongHangPrintContent();
            List<String> extraPrintLst = new ArrayList<>();

            ArrayList<String> lstPrint = printContent.printOwnerPayOrder(lstOrderPrint, isAutoPrint, printCount, billUrl);
            reqData.putStringArrayList("PRINT_DATA", lstPrint);
            Intent intent = new Intent();
            Bundle ctrlData = getCtrlData();
            intent.setAction("com.icbc.smartpos.transservice.devices");
            intent.putExtra("cmd", "START_PRINT");
            intent.putExtra("ctrlData", ctrlData);
            intent.putExtra("transData", reqData);

            activity.startActivityForResult(intent, GONG_SHANG_SERVICE_PRINT_REQUESTCODE);
        }
    }

    /*
     * 变更详情
     */
    public static void printChangingDetail(Activity activity, ChargeChangingItemSumE changingE) {
        // Follows the same pattern as printChargeOrder, with the lines built from a single change
        // summary and sent regardless of sIsPrinted.
        Bundle reqData = new Bundle();

        GongHangPrintContent printContent = new GongHangPrintContent();
        List<String> extraPrintLst = new ArrayList<>();

        ArrayList<String> lstPrint = printContent.printChangingDetail(changingE);
        reqData.putStringArrayList("PRINT_DATA", lstPrint);
        Intent intent = new Intent();
        Bundle ctrlData = getCtrlData();
        intent.setAction("com.icbc.smartpos.transservice.devices");
        intent.putExtra("cmd", "START_PRINT");
        intent.putExtra("ctrlData", ctrlData);
        intent.putExtra("transData", reqData);

        activity.startActivityForResult(intent, GONG_SHANG_SERVICE_PRINT_REQUESTCODE);
    }

    /**
     * Sends the digital bill lines for the given orders to the printer. It does not check
     * sIsPrinted, so it prints even when receipt printing is blocked.
     */
    public static void printDigitalBill(Activity activity, List<ChargePayOrderDetailE> lstOrderPrint) {
        Bundle reqData = new Bundle();

        GongHangPrintContent printContent = new GongHangPrintContent();
        List<String> extraPrintLst = new ArrayList<>();

        ArrayList<String> lstPrint = printContent.printDigitalBill(lstOrderPrint);
        reqData.putStringArrayList("PRINT_DATA", lstPrint);
        Intent intent = new Intent();
        Bundle ctrlData = getCtrlData();
        intent.setAction("com.icbc.smartpos.transservice.devices");
        intent.putExtra("cmd", "START_PRINT");
        intent.putExtra("ctrlData", ctrlData);
        intent.putExtra("transData", reqData);

        activity.startActivityForResult(intent, GONG_SHANG_SERVICE_PRINT_REQUESTCODE);
    }

    //工行跳转收费账单明细
    private void gotoOrderDetail(Activity activity, ChargePayOrderSubmitE payOrder) {
        // Opens the detail screen for the order number with IsUnusual set to true, so the screen
        // is told that the payment did not complete normally.
        Intent i = new Intent(activity, ChargePayOrderDetailActivity.class);
        i.putExtra("OrderNo", payOrder.OrderNo);
        i.putExtra("IsUnusual", true);
        activity.startActivityForResult(i, GONG_SHANG_REQUESTCODE_DETAIL);
    }

    //同步收费结果
    private void syncPay(Bundle transData, String date, Bundle transRslt) {
        // 同步服务器
        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        try {
            String transNo = transData.getString("TRACE_NO");//交易流水号
            orderSync.SquareTypeID = getSquareTypeID(transData);
            orderSync.BillNo = transData.getString("REF_NO");
            orderSync.PayDate = formatOld(date);
            // TRANS_TIME is added before serializing so that ThirdTransData carries the time.
            // refundsOrder later reads AMOUNT, REF_NO and QRCODE_ORDER from this JSON.
            transRslt.putString("TRANS_TIME", date);
            orderSync.ThirdTransData = bundleToJsonStr(transRslt);

            orderSync.Remark = "";
            orderSync.payChannelNo = transNo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is told of success only inside the callback passed to submitPaySuccess.
        submitPaySuccess(mActivity, orderSync, new Runnable() {
            @Override
            public void run() {
                mListener.onPaySuccess(orderSync);
            }
        });
    }

    /**
     * Starts at "111". QR_TYPE 3 or 4 maps to "112" or "113". Only when neither matches is
     * CARD_TYPE checked, where 1 or 2 maps to "114" or "115". Missing keys read as 0 and keep the
     * default. Example: QR_TYPE 0 and CARD_TYPE 2 give "115".
     */
    private String getSquareTypeID(Bundle resultData) {
        String squareTypeID = "111";
        try {
            Long qrType = resultData.getLong("QR_TYPE");//二维扫码相关
            if (qrType == 3) {
                squareTypeID = "112";
            } else if (qrType == 4) {
                squareTypeID = "113";
            }
        } catch (Exception e) {

        }

        if ("111".equals(squareTypeID)) {
            try {
                Long cardType = resultData.getLong("CARD_TYPE");
                if (1 == cardType) {
                    squareTypeID = "114";
                } else if (2 == cardType) {
                    squareTypeID = "115";
                }
            } catch (Exception e) {
            }
        }
        return squareTypeID;
    }


    /**
     * 将 yyyyMMddHHmmss 格式的时间字符串转换为 yyyy-MM-dd HH:mm:ss 格式
     *
     * @param date yyyyMMddHHmmss 格式的时间字符串
     * @return 格式化后的时间字符串
     */
    public String formatOld(String date) {
        // Any length other than 14, or null, returns the literal "Invalid date format", and
        // syncPay stores that literal as PayDate. SimpleDateFormat is lenient by default, so
        // out-of-range fields roll over; month 13 becomes January of the next year.
        if (date == null || date.length() != 14) {
            return "Invalid date format";
        }

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            return outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "Parse error";
        }
    }

    private String parseCenterPayResponse(List<CenterPayResponse> list) {
        if (list != null && list.size() > 0) {
            // Only the first response's subOrders are read, and a missing or empty list returns
            // "".
            List<CenterPayResponse.SubOrders> subOrders = list.get(0).subOrders;
            ChargeWrapperSubAcctBean bean = new ChargeWrapperSubAcctBean();
            if (subOrders != null && subOrders.size() > 0) {
                for (CenterPayResponse.SubOrders temp : subOrders) {
                    // A single sub-order missing its amount or mid makes the whole result "", not
                    // just that entry.
                    if (TextUtils.isEmpty(temp.totalAmount) || TextUtils.isEmpty(temp.mid)) {
                        return "";
                    }

                    BigDecimal amount = new BigDecimal(temp.totalAmount);
                    // Amounts arrive in cents and are scaled to two decimals with HALF_UP: "1234"
                    // gives "12.34" and "5" gives "0.05". A non-numeric amount makes BigDecimal
                    // throw NumberFormatException, which propagates.
                    String amountStr = amount.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).toString();
                    ChargeWrapperSubAcctBean.SubAcctBean subAcct = new ChargeWrapperSubAcctBean.SubAcctBean(temp.mid, amountStr);
                    bean.SUB_ACCT.add(subAcct);
                }
                return GsonUtils.toJson(bean);
            }
        }
        return "";
    }


    //工行暂无第三方订单查询接口
    public void queryOrderStatus(Activity activity, final ChargePayOrderDetailE tempOrder) {
        // Only shows a toast saying no order query is available; the order is not looked up.
        try {
            toastShow("工行暂无第三方订单查询接口");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; cancel requests have no effect with this payment app.
     */
    @Override
    public void cancelOrder(ChargePayOrderDetailE payOrder) {

    }
}
