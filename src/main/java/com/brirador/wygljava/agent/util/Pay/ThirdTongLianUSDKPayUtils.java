/*
 * Drives a POS payment plugin app (package PLUGIN_PKGNAME) from an Activity for sales, voids,
 * order queries, reprints, a split-mode setting and receipt printing. Each request builds string
 * fields with a BUSINESS_ID, turns them into JSON under the "REQUEST" extra and starts the
 * plugin's MainActivity for a result. The host Activity must pass its results to
 * setOnActivityResult: request-code 71 responses go to onTongLianUSDKActivityResult, which syncs
 * payments, reports voids, stores a merchant id or opens the order-detail screen; code 73
 * responses chain a second receipt copy. The current order is kept in payOrder and in
 * LocalStoreSingleton, and the static flags sIsPrinted and sPrintTime coordinate the two copies.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.CenterPayResponse;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayConfigE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeWrapperSubAcctBean;
import com.brirador.wygljava.agent.data.entity.charge.SplitMode;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.logic.charge.TongLianPrintContent;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three request codes are used: 71 for every plugin transaction, query and setting, 72 for the
 * order-detail screen, and 73 for the print service. Only 71 and 73 are handled in
 * setOnActivityResult.
 */
public class ThirdTongLianUSDKPayUtils extends ThirdPayUtils {

    // 通联调起标准版pos请求码
    private static final int TONGLIAN_USDK_REQUESTCODE = 71;
    // 通联调起标准pos订单详情请求码
    public static final int TONGLIAN_USDK_REQUESTCODE_DETAIL = 72;
    // 通联调起标准pos后台打印请求码
    private static final int TONGLIAN_USDK_SERVICE_PRINT_REQUESTCODE = 73;

    private static final String TAG = "ThirdTongLianUSDKPay";
    //标准版pos包名
    public static final String PLUGIN_PKGNAME = "com.allinpay.usdk";
    //标准、通信内置版pos统一BUSINESS_ID
    private static final String BUSI_SALE_BANK = "100100003";
    /**
     * The two sale-query IDs are never sent from this class; they are only compared against the
     * BUSINESS_ID of a returned response.
     */
    private static final String BUSI_SALE_BANK_QUERY = "100100002";
    private static final String BUSI_SALE_QR = "100300003";
    private static final String BUSI_SALE_QR_QUERY = "100300002";
    private static final String BUSI_VOID_QR = "200300001";
    private static final String BUSI_VOID_BANK = "200100001";
    private static final String BUSI_QUERY_ORDER_RESULT = "600000002";
    private static final String BUSI_MANAGER_SERVICE_PRINT = "900300003";
    private static final String BUSI_MANAGER_SERVICE_GET_BASIC_INFO = "900300005";
    private static final String BUSI_MANAGER_SERVICE_SETPARA = "900300008";
    private static final String BUSI_MANAGER_TRANS_REPRINT = "900100010";

    /**
     * The order the outstanding plugin call belongs to. pay, refundsOrder, print and
     * queryTongLianUSDKOrderStatus each replace it, and the result handler reads it to sync the
     * payment or open the detail screen.
     */
    private ChargePayOrderSubmitE payOrder;
    // 标志是否正在打印
    private static boolean sIsPrinted;
    /**
     * A value of 2 means the next successful print callback must print the follow-up copy; -999
     * means no copy is pending. Only printOwnerPayOrder sets it, from its access flag, and the
     * print callback resets it.
     */
    private static int sPrintTime = -999;
    /**
     * print saves this value, mOrderDetailList and mPrintCount so that the follow-up copy started
     * from the print callback reuses the same orders and bill URL, with the count raised by one.
     */
    private String mBillUrl;
    private List<ChargePayOrderDetailE> mOrderDetailList;
    private int mPrintCount;
    /**
     * True while a plugin reprint is outstanding. It makes the result handler ignore that
     * reprint's "00" reply instead of treating it as a sale.
     */
    private boolean isPrint = false;

    public ThirdTongLianUSDKPayUtils(Activity activity) {
        super(activity);
        divideConfig();
    }

    /**
     * mListener receives onPaySuccess and onOrderRefundsSuccess from the result handling, so set
     * it before a sale or void is started.
     */
    @Override
    public void setThirdOnPayListener(ThirdOnPayListener listener) {
        mListener = listener;
    }

    /**
     * Must be called from the host Activity's onActivityResult. resultCode is not read, and
     * request code 72 falls through with no handling.
     */
    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TONGLIAN_USDK_REQUESTCODE) {
            onTongLianUSDKActivityResult(data);
        } else if (requestCode == TONGLIAN_USDK_SERVICE_PRINT_REQUESTCODE) {
            if (data != null) {
                // The plugin returns its reply as a JSON String stored as a Serializable under
                // "RESPONSE".
                String result = (String) data.getExtras().getSerializable("RESPONSE");
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        LogCat.logOnServer(mActivity, "通联标准版pos打印回调", object);

                        String REJCODE = object.getString("REJCODE");
                        // Only a successful print continues. Any other REJCODE ends the chain
                        // without printing a copy.
                        if (("00").equals(REJCODE)) {
                            // sPrintTime is 2 only after a first copy was printed with access
                            // false. Example: print arms 2, this callback resets it to -999 and
                            // prints copy printCount+1 with access true, which leaves it at -999,
                            // so the second callback stops there. sIsPrinted is still true at the
                            // call, as printOwnerPayOrder requires, and is cleared only
                            // afterwards.
                            if (sPrintTime == 2) {
                                LogCat.logOnServer(mActivity, "通联标准版pos打印次数", "TONGLIAN_USDK_SERVICE_PRINT_REQUESTCODE " + sPrintTime + " sIsPrinted " + sIsPrinted);
                                sPrintTime = -999;
                                if (mOrderDetailList == null || mOrderDetailList.isEmpty())
                                    return;
                                showLoading(mActivity, "打印中");
                                printOwnerPayOrder(mActivity, mOrderDetailList, true, mPrintCount + 1, mBillUrl);
                                sIsPrinted = false;
                                hideLoading(2000);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    toastShow("通联打印服务未成功！");
                    gotoOrderDetail(mActivity, payOrder);
                }
            } else {
                toastShow("通联打印服务出错！");
                gotoOrderDetail(mActivity, payOrder);
            }
        }
    }

    /**
     * 业主APP支付不需要设置pos机，由后台获取支付配置，然后调用pos机的银行卡或扫码支付
     *
     * @param order
     * @param payType 支付类型，银行卡：5，扫码：6
     */
    @Override
    public void pay(ChargePayOrderSubmitE order, int payType) {
        // In the package checked by isPackageChargeEasyYS, the merchant id comes from the server
        // pay config and is passed as mid. Otherwise the bank split mode first fetches split data,
        // and any other mode pays at once without BUS_INFO.
        if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
            BaseRequestBean<B_ChargePay> baseBean = new BaseRequestBean<>();
            B_ChargePay b_ChargePay = new B_ChargePay();
            baseBean.t = b_ChargePay;
            baseBean.Data = b_ChargePay.getPayConfigV10(LocalStoreSingleton.getInstance().getPrecinctID(), order.OrderNo);
            HttpTask httpTask = new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {
                @Override
                public void onHttpSuccess(BaseResponseData data, String key) {
                    // Only the response keyed "5101TL" is handled. The first record, a fastjson
                    // object, is re-serialised into ChargePayConfigE, and its cusid becomes the
                    // sub-merchant id. onHttpFailure and onHttpFinish take no action.
                    if (key.equals("5101TL")) {
                        List jsonObject = data.Record;
                        if (jsonObject != null && !jsonObject.isEmpty()) {
                            ChargePayConfigE payConfigE = JSON.parseObject(((com.alibaba.fastjson.JSONObject) jsonObject.get(0)).toJSONString(), ChargePayConfigE.class);
                            if (!TextUtils.isEmpty(payConfigE.cusid)) {
                                pay(order, payType, payConfigE.cusid, null);
                            } else {
                                toastShow("未获取到商户号");
                            }
                        } else {
                            toastShow("未获取到商户号");
                        }

                    }
                }

                @Override
                public void onHttpFailure(BaseResponseData data, String key) {

                }

                @Override
                public void onHttpFinish() {

                }
            });
            httpTask.doRequest(baseBean);

        } else {
            if (splitMode == SplitMode.BANK_MODE) {
                // setUSDKParam stores the flag this checks, so the split-mode parameter request is
                // sent only until that flag exists on the device.
                if (!LocalStoreSingleton.getInstance().hasSetPosSplitMode()) {
                    setUSDKParam();
                }
                splitTransaction(order, payType);
            } else {
                pay(order, payType, null, null);
            }
        }
    }


    /**
     * 调起标准版POS机支付
     *
     * @param order
     * @param payType 支付类型，银行卡：5，扫码：6
     */
    public void pay(ChargePayOrderSubmitE order, int payType, String mid, String busInfo) {
        // The order is saved both in the field and in local storage, so the result handler can
        // recover it if the field is null when the plugin returns.
        payOrder = order;
        LocalStoreSingleton.getInstance().storeChargePayOrderSubmitE(payOrder);
        HashMap<String, String> requestMap = new HashMap<>();

        requestMap.put("AMOUNT", formatAmount(order.PayAmount, "000000000000"));
        requestMap.put("ORDER_NO", order.OrderNo);
        // MEMO depends on the build. The company check gives "pos機-" plus the house number, other
        // builds give the short precinct name, "->" and the address, cut to 80 chars. The
        // isPackageChargeEasyYS package uses PayRemark cut to 160 chars. Example: a 95-char memo
        // keeps only chars 0–79.
        if (!GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
            if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
                requestMap.put("MEMO", "pos机-" + order.houseNo);
            } else {
                String memo = order.PrecinctShortName
                        + "->"
                        + order.OrderAddress;
                requestMap.put("MEMO", memo.length() > 80 ? memo.substring(0, 80) : memo);
            }
        } else {
            requestMap.put("MEMO", order.PayRemark.length() > 160 ? order.PayRemark.substring(0, 160) : order.PayRemark);
        }
        // Only card and QR types start the plugin. Any other type toasts and returns after
        // payOrder and its stored copy have already been replaced.
        if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CARD) { // 银行卡
            requestMap.put("BUSINESS_ID", BUSI_SALE_BANK);
        } else if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CODE) { // 扫码
            requestMap.put("BUSINESS_ID", BUSI_SALE_QR);
        } else {
            toastShow("payType not supported");
            return;
        }
        // 分账增加商户号   mid
        if (!TextUtils.isEmpty(mid)) {
            try {
                JSONObject BUS_INFO = new JSONObject();
                JSONObject SUB_MERCHANT = new JSONObject();
                SUB_MERCHANT.put("MID", mid);
                BUS_INFO.put("SUB_MERCHANT", SUB_MERCHANT.toString());
                requestMap.put("BUS_INFO", BUS_INFO.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //支持直连分账
        if (!TextUtils.isEmpty(busInfo)) {
            requestMap.put("BUS_INFO", busInfo);
        }
        safeRun(new Runnable() {
            @Override
            public void run() {
                LogCat.logOnServer(mActivity, "通联标准版pos支付," + order.OrderNo, new JSONObject(requestMap));
                startTongLianActivity(requestMap);
            }
        });
    }


    @Override
    public void refundsOrder(ChargePayOrderDetailE order) {
        // A fresh payOrder holding only OrderNo is enough for the void result to be logged and
        // matched to its order.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = order.OrderNo;

        try {
            HashMap<String, String> requestMap = new HashMap<>();
            // ThirdTransData must be JSON with a traceNo key, which is the form syncPay writes. If
            // it is not, the exception is caught and no void is sent.
            JSONObject joP = new JSONObject(order.ThirdTransData);

            requestMap.put("AMOUNT", formatAmount(order.OrderAmount, "000000000000"));
            requestMap.put("ORIG_TRACE_NO", joP.getString("traceNo"));
            // A pay type name containing "卡" selects the card void; any other name selects the QR
            // void.
            if (order.PayTypeName.contains("卡")) {
                requestMap.put("BUSINESS_ID", BUSI_VOID_BANK);
            } else {
                requestMap.put("BUSINESS_ID", BUSI_VOID_QR);
            }
            LogCat.logOnServer(mActivity, "通联标准版pos撤销," + payOrder.OrderNo, new JSONObject(requestMap));
            startTongLianActivity(requestMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void print(List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder != null && !lstOrder.isEmpty()) {
            mOrderDetailList = lstOrder;
            ChargePayOrderDetailE order = lstOrder.get(0);
            payOrder = new ChargePayOrderSubmitE();
            // In this package the plugin reprints the original transaction by traceNo. isPrint
            // marks that request so its success reply is skipped, and it is reset if
            // ThirdTransData cannot be parsed.
            if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
                isPrint = true;
                HashMap<String, String> requestMap = new HashMap<>();
                try {
                    JSONObject joP = new JSONObject(order.ThirdTransData);
                    requestMap.put("ORIG_TRACE_NO", joP.getString("traceNo"));
                    requestMap.put("BUSINESS_ID", BUSI_MANAGER_TRANS_REPRINT);
                    startTongLianActivity(requestMap);
                } catch (Exception ex) {
                    isPrint = false;
                    ex.printStackTrace();
                }
            } else {
                // Otherwise the inherited getPrintCount and getWappayUrl supply the count and bill
                // URL. This class then prints the first copy, and the print callback prints the
                // second.
                getPrintCount(mActivity, order, new OnGetPrintCountListener() {
                    @Override
                    public void callback(final int printCount) {
                        //使用sdk打印票据
                        getWappayUrl(order, new OnGetBillUrlListener() {
                            @Override
                            public void callback(final String billUrl) {
                                // printOwnerPayOrder prints nothing unless sIsPrinted is true, so
                                // the flag must be set before the call.
                                sIsPrinted = true;
                                showLoading(mActivity, "打印中");

                                mBillUrl = billUrl;
                                mPrintCount = printCount;
                                printOwnerPayOrder(mActivity, lstOrder, false, printCount, billUrl);
                                hideLoading(2000);
                            }
                        });
                    }
                });
            }
        }

    }

    // region Method 调起通联USDK插件
    private void startTongLianActivity(HashMap<String, String> requestMap) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PLUGIN_PKGNAME, PLUGIN_PKGNAME + ".MainActivity"));
        Bundle bundle = new Bundle();
        JSONObject joB = new JSONObject(requestMap);
        Log.d(TAG, joB.toString());
        bundle.putSerializable("REQUEST", joB.toString());
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, TONGLIAN_USDK_REQUESTCODE);
    }


    // endregion

    // region Method 打印服务

    /**
     * 标准版pos打印
     *
     * @param activity 活动
     * @param content  打印内容：包括标题和格式
     */
    private static void servicePrintTongLianUSDK(Activity activity, TongLianPrintContent content) {
        // Uses request code 73, so the reply reaches the print branch of setOnActivityResult. The
        // content object is serialised with Gson into PRINT_APPEND_CONTENT. If building the JSON
        // throws, the intent is still started, but without a REQUEST extra.
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(PLUGIN_PKGNAME, PLUGIN_PKGNAME + ".MainActivity"));
            Bundle bundle = new Bundle();
            try {
                JSONObject obj = new JSONObject();
                obj.put("BUSINESS_ID", BUSI_MANAGER_SERVICE_PRINT);
                obj.put("PRINT_APPEND_PAGE", "1");
                obj.put("PRINT_VERSION", "1");

                String appendContent = new Gson().toJson(content);
                obj.put("PRINT_APPEND_CONTENT", appendContent);

                bundle.putSerializable("REQUEST", obj.toString());
                LogCat.logOnServer(activity, "通联标准版pos打印请求", obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, TONGLIAN_USDK_SERVICE_PRINT_REQUESTCODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通联通讯内置版pos打印充值订单
     *
     * @param activity   活动
     * @param lstHouse   当前房间
     * @param owerName   业主名
     * @param preAccount 是否是充值订单(否则就是余额调整)
     */
    public static void printChargeOrder(Activity activity, List<ChargeQueryDetailHouseE> lstHouse, String owerName, boolean preAccount) {
        TongLianPrintContent content = new TongLianPrintContent();
        content.printChargeOrder(lstHouse, owerName, preAccount);
        servicePrintTongLianUSDK(activity, content);
    }

    /**
     * access false marks the first copy and sets sPrintTime to 2, which arms the follow-up. access
     * true marks the follow-up and sets -999. sPrintTime changes even when sIsPrinted is false and
     * nothing prints.
     */
    public static void printOwnerPayOrder(Activity activity, List<ChargePayOrderDetailE> lstOrder, boolean access,
                                          int printCount, String billUrl) {
        sPrintTime = access ? -999 : 2;
        if (sIsPrinted) {
            LogCat.logOnServer(activity, "通联标准版pos打印次数", "printOwnerPayOrder " + sPrintTime + " sIsPrinted " + sIsPrinted);
            TongLianPrintContent content = new TongLianPrintContent();
            content.printOwnerPayOrder(activity, lstOrder, access, printCount, billUrl);
            servicePrintTongLianUSDK(activity, content);
        }
    }

    /**
     * 通联通讯内置版pos打印变更明细
     *
     * @param activity   活动
     * @param changeItem 变更项项目
     */
    public static void printChangingDetail(Activity activity, ChargeChangingItemSumE changeItem) {
        TongLianPrintContent content = new TongLianPrintContent();
        content.printChangingDetail(changeItem);
        servicePrintTongLianUSDK(activity, content);
    }

    /**
     * 通联通讯内置版pos打印电子账单
     *
     * @param activity         活动
     * @param lstOrderDetailsE 订单列表
     */
    public static void printDigitalBill(Activity activity, List<ChargePayOrderDetailE> lstOrderDetailsE) {
        TongLianPrintContent content = new TongLianPrintContent();
        content.printDigitalBill(lstOrderDetailsE);
        servicePrintTongLianUSDK(activity, content);
    }

    //endregion

    // region Method 订单查询
    public void queryTongLianUSDKOrderStatus(Activity activity, ChargePayOrderDetailE order) {
        try {
            HashMap<String, String> requestMap = new HashMap<>();

            // 需要传入日期；原订单时间可能是2016.07.11等形式
            String baseDate = order.OrderTime;
            if (order.OrderTime.contains(".")) {
                baseDate = order.OrderTime.replace(".", "-");
            }
            Date oriDate = DataUtils.getDate(baseDate, "yyyy-MM-dd HH:mm:ss");
            int Month = oriDate.getMonth(); //注：oriDate.getMonth() 比实际小1
            int Day = oriDate.getDate();
            String dateStr = String.format("%02d", Month + 1) + String.format("%02d", Day);

            // payOrder receives OrderNo and PayAmount so that syncPay has a complete order if the
            // query reply is synced.
            payOrder = new ChargePayOrderSubmitE();
            payOrder.OrderNo = order.OrderNo;
            payOrder.PayAmount = order.OrderAmount;

            requestMap.put("BUSINESS_ID", BUSI_QUERY_ORDER_RESULT);
            requestMap.put("ORDER_NO", order.OrderNo);
            requestMap.put("ORIG_DATE", dateStr);

            LogCat.logOnServer(activity, "通联标准版pos订单查询,", new JSONObject(requestMap));
            startTongLianActivity(requestMap);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 调起通联USDK，查询pos机设备信息
     */
    public static void getDeviceInfo(Activity activity) {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("BUSINESS_ID", BUSI_MANAGER_SERVICE_GET_BASIC_INFO);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PLUGIN_PKGNAME, PLUGIN_PKGNAME + ".MainActivity"));
        Bundle bundle = new Bundle();
        JSONObject joB = new JSONObject(requestMap);
        Log.d(TAG, joB.toString());
        bundle.putSerializable("REQUEST", joB.toString());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, TONGLIAN_USDK_REQUESTCODE);
    }

    // endregion

    /**
     * 以分账模式设置USDK参数
     */
    public void setUSDKParam() {

        try {
            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("BUSINESS_ID", BUSI_MANAGER_SERVICE_SETPARA);

            JSONObject USDKPARAjsonObject = new JSONObject();
            USDKPARAjsonObject.put("SUBACCOUNT_MODE", "2");
            requestMap.put("USDK_PARA", USDKPARAjsonObject.toString());

            startTongLianActivity(requestMap);
            LocalStoreSingleton.getInstance().storePosSplitMode("true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen flagged IsUnusual under request code 72. A null order skips this, so
     * a path where no order was ever set opens nothing.
     */
    private void gotoOrderDetail(Activity activity, ChargePayOrderSubmitE order) {
        if (order == null) {
            return;
        }
        Intent intent = new Intent(activity, ChargePayOrderDetailActivity.class);
        intent.putExtra("OrderNo", order.OrderNo);
        intent.putExtra("IsUnusual", true);
        activity.startActivityForResult(intent, TONGLIAN_USDK_REQUESTCODE_DETAIL);
    }

    private void onTongLianUSDKActivityResult(Intent data) {
        // isPrint is copied and cleared first, so every reply, even a missing or failed one, ends
        // the reprint state.
        boolean reprint = isPrint;
        isPrint = false;
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = (String) bundle.getSerializable("RESPONSE");
                if (result != null) {
                    Log.d(TAG, result);

                    // Falls back to the stored order when the field is null. With no order at all,
                    // the reply is only logged and toasted.
                    if (payOrder == null) {
                        payOrder = LocalStoreSingleton.getInstance().getChargePayOrderSubmitE();
                    }
                    if (payOrder != null) {
                        LogCat.logOnServer(mActivity, "通联标准版pos回调," + payOrder.OrderNo, result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            if (("00").equals(jsonObject.getString("REJCODE"))) {
                                //重打印的结果不做处理
                                if (reprint) {
                                    return;
                                }
                                // Sale successes and sale-query successes both go through syncPay,
                                // which records the payment on the server.
                                if (BUSI_SALE_BANK.equals(jsonObject.getString("BUSINESS_ID"))
                                        || BUSI_SALE_QR.equals(jsonObject.getString("BUSINESS_ID"))) {   //支付成功

                                    syncPay(jsonObject);

                                } else if (BUSI_VOID_BANK.equals(jsonObject.getString("BUSINESS_ID")) ||
                                        BUSI_VOID_QR.equals(jsonObject.getString("BUSINESS_ID"))) {
                                    //撤销成功
                                    if (mListener != null) {
                                        mListener.onOrderRefundsSuccess();
                                    }

                                } else if (BUSI_SALE_BANK_QUERY.equals(jsonObject.getString("BUSINESS_ID"))
                                        || BUSI_SALE_QR_QUERY.equals(jsonObject.getString("BUSINESS_ID"))) {
                                    LogCat.logOnServer(mActivity, "通联标准版pos查询回调," + payOrder.OrderNo, result);

                                    syncPay(jsonObject);
                                } else if (BUSI_MANAGER_SERVICE_GET_BASIC_INFO.equals(jsonObject.getString("BUSINESS_ID"))) {
                                    LocalStoreSingleton.getInstance().storeChargeDeviceID(jsonObject.getString("MERCH_ID"));
                                }

                            }    //重复退款
                            else if ("XP".equals(jsonObject.getString("REJCODE"))) {
                                LogCat.logOnServer(mActivity, "通联标准版pos重复退款回调," + payOrder.OrderNo, result);
                                mListener.onOrderRefundsSuccess();
                            } else {

                                // Other codes show REJCODE_CN. Only a failed sale also opens the
                                // detail screen; failed voids and queries do not.
                                toastShow(jsonObject.getString("REJCODE_CN"));
                                //支付失败，自动查询订单详情
                                if (BUSI_SALE_BANK.equals(jsonObject.getString("BUSINESS_ID")) ||
                                        BUSI_SALE_QR.equals(jsonObject.getString("BUSINESS_ID"))) {

                                    //自动查询订单交易信息
                                    gotoOrderDetail(mActivity, payOrder);
                                }
                            }

                        } catch (JSONException ex) {
                            // Reached when the reply is not valid JSON, or when REJCODE,
                            // BUSINESS_ID or REJCODE_CN is missing, because getString throws on a
                            // missing key.
                            toastShow("支付回调异常");
                            gotoOrderDetail(mActivity, payOrder);
                        }
                    } else {
                        toastShow("payOrder为空");
                        LogCat.logOnServer(mActivity, "通联标准版pos回调:", "payOrder为空");
                    }
                } else {
                    toastShow("result为空");
                    LogCat.logOnServer(mActivity, "通联标准版pos回调:", "result为空");

                    gotoOrderDetail(mActivity, payOrder);
                }

            } else {
                toastShow("extras为空");
                LogCat.logOnServer(mActivity, "通联标准版pos回调:", "extras为空");

                gotoOrderDetail(mActivity, payOrder);
            }
        } else {
            toastShow("data为空");
            LogCat.logOnServer(mActivity, "通联标准版pos回调:", "data为空");

            gotoOrderDetail(mActivity, payOrder);
        }

    }

    /**
     * Copies fields from the plugin reply onto a sync record built from payOrder, then calls the
     * inherited submitPaySuccess, whose callback fires onPaySuccess. A missing key stops the
     * copying at that field, but the partly filled record is still submitted.
     */
    private void syncPay(JSONObject jsonObject) {
        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        String traceNo = "";
        try {
            traceNo = jsonObject.getString("TRACE_NO");

            if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
                orderSync.SquareTypeID = "112";
            } else {
                orderSync.SquareTypeID = getSquareTypeID(jsonObject);
            }
            orderSync.BillNo = jsonObject.getString("TRANS_TICKET_NO");
            // On failure getPayDate returns the PayDate already on the record, so that value is
            // kept.
            orderSync.PayDate = getPayDate(jsonObject, orderSync.PayDate);
            orderSync.Remark = jsonObject.toString(); //存放整个Json
            // Stored as {"traceNo":...}, the form refundsOrder and print later parse back to send
            // ORIG_TRACE_NO.
            orderSync.ThirdTransData = "{\"traceNo\":\"" + traceNo + "\"}";
            orderSync.payChannelNo = traceNo;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        submitPaySuccess(mActivity, orderSync, new Runnable() {
            @Override
            public void run() {
                mListener.onPaySuccess(orderSync);
            }
        });
    }

    /**
     * The CUPS substring picks the ID: WXP gives 112, ALP gives 113, YLP gives its own ID, and
     * anything else or a missing CUPS gives 111. Only the 111 case is refined by CARD_TYPE_IDENTY:
     * "0" gives 114, "1" gives 115, and any other value or a missing key stays 111.
     */
    private String getSquareTypeID(JSONObject jsonObject) {
        String squareTypeId;
        try {
            String CUPS = jsonObject.getString("CUPS");
            if (CUPS.contains("WXP")) {
                squareTypeId = "112";
            } else if (CUPS.contains("ALP")) {
                squareTypeId = "113";
            } else if (CUPS.contains("YLP")) {
                squareTypeId = "20251111";
            } else
                squareTypeId = "111";
        } catch (JSONException e) {
            squareTypeId = "111";
        }

        if ("111".equals(squareTypeId)) {
            try {
                String CARD_TYPE_IDENTY = jsonObject.getString("CARD_TYPE_IDENTY");
                if ("0".equals(CARD_TYPE_IDENTY)) {
                    squareTypeId = "114";
                } else if ("1".equals(CARD_TYPE_IDENTY)) {
                    squareTypeId = "115";
                }
            } catch (JSONException e) {
            }
        }
        return squareTypeId;
    }

    /**
     * DATE has no year, so the current year is put in front. Example: DATE "0711" and TIME
     * "093000" become "<year>0711 093000" and are reformatted as "<year>-07-11 09:30:00". A
     * missing key returns the payDate passed in, while a parse failure returns the joined string
     * unformatted.
     */
    private String getPayDate(JSONObject jsonObject, String payDate) {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            String date = jsonObject.getString("DATE");
            String time = jsonObject.getString("TIME");
            if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
                payDate = year + date + " " + time;
                Date date1 = new SimpleDateFormat("yyyyMMdd HHmmss").parse(payDate);
                payDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return payDate;
    }

    /**
     * Calls centerPay with the fixed argument "9" to get split sub-orders, then pays with the
     * resulting SUB_ACCT JSON as busInfo. An empty string means pay sends no BUS_INFO. On failure
     * the user sees a toast and no payment is started.
     */
    private void splitTransaction(final ChargePayOrderSubmitE order, final int payType) {
        new CommonModel().centerPay(order.OrderNo, "9", new HttpObserver<List<CenterPayResponse>>() {
            @Override
            public void onSuccess(List<CenterPayResponse> centerPayResponses) {
                String jsonSplitInfo = parseCenterPayResponse(centerPayResponses);
                pay(order, payType, null, jsonSplitInfo);
            }

            @Override
            public void onFailure(String title, Throwable e) {
                toastShow(title + "-" + e.getMessage());
                LogUtil.d(e.getMessage());
            }
        });
    }

    /**
     * Returns "" if the list, its first entry's subOrders, or any sub-order's amount or mid is
     * empty, so one incomplete sub-order drops the whole split. Only the first response entry is
     * read.
     */
    private String parseCenterPayResponse(List<CenterPayResponse> centerPayResponse) {
        if (centerPayResponse == null || centerPayResponse.size() <= 0) {
            return "";
        }
        List<CenterPayResponse.SubOrders> subOrders = centerPayResponse.get(0).subOrders;
        ChargeWrapperSubAcctBean wrapperSubAcctBean = new ChargeWrapperSubAcctBean();
        if (subOrders != null && subOrders.size() > 0) {
            for (CenterPayResponse.SubOrders subOrder : subOrders) {
                if (TextUtils.isEmpty(subOrder.totalAmount) || TextUtils.isEmpty(subOrder.mid)) {
                    return "";
                }
                BigDecimal totalAmount = new BigDecimal(subOrder.totalAmount);
                //转成以元为单位，保留两位小数
                totalAmount = totalAmount.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
                ChargeWrapperSubAcctBean.SubAcctBean subAcctBean = new ChargeWrapperSubAcctBean.SubAcctBean(subOrder.mid, totalAmount.toString());
                wrapperSubAcctBean.SUB_ACCT.add(subAcctBean);
            }
        } else {
            return "";
        }
        String json = GsonUtils.toJson(wrapperSubAcctBean);
        return json;
    }

    /**
     * Left empty for this POS, so callers get no callback and the plugin is not started.
     */
    @Override
    public void cancelOrder(ChargePayOrderDetailE order) {
    }

}
