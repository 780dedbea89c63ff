/*
 * Picks a payment integration by checking which payment app is installed on the device, and holds
 * the helpers that every integration shares. getInstance returns the chosen subclass. That
 * subclass implements pay, refund, cancel, print and activity-result handling against its own app.
 * The static helpers post toasts, dialogs and HUD dismissal through one lazily created Handler.
 * Network helpers either call back asynchronously or run a synchronous HttpTask on
 * ThreadPoolHelper and return to the UI with runOnUiThread. Payment results go to the server
 * through submitPaySuccess or submitPaySuccessAhc, each of which runs the caller's action from its
 * finish handling.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayConfigE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.SplitMode;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicV10E;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import info.wangchen.simplehud.SimpleHUD;
import info.wangchen.simplehud.SimpleHUDDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 实现第三方支付功能
 *
 */
public abstract class ThirdPayUtils {

    /**
     * Countdown HUD used by waitPaySuccess. showDelayMessage creates it on demand and
     * hideDelayMessage sets it back to null, so each wait builds a fresh one.
     */
    private SimpleHUDDialog delayDialog;
    /**
     * Host activity given to the constructor. It is used to build dialogs and HttpTask instances,
     * and showDelayMessage does nothing while it is null.
     */
    public Activity mActivity;

    /**
     * Reference to the local store, taken once at construction.
     */
    public LocalStoreSingleton mUserInfo;

    /**
     * Single Toast shared by every instance. toastShow creates it once and afterwards only swaps
     * its text, so a new message replaces the visible one instead of queuing another toast.
     */
    public static Toast mToast;
    /**
     * Receiver for payment outcome callbacks, held here for subclasses.
     */
    public ThirdOnPayListener mListener;


    public ThirdPayUtils(Activity context) {
        mActivity = context;
        mUserInfo = LocalStoreSingleton.getInstance();
    }

    public abstract void print(List<ChargePayOrderDetailE> orders);

    // 拆账配置
    protected SplitMode splitMode;

    public abstract void setThirdOnPayListener(ThirdOnPayListener listener);

    public abstract void pay(ChargePayOrderSubmitE payInfo, int payType);

    public abstract void refundsOrder(ChargePayOrderDetailE payInfo);

    public abstract void cancelOrder(ChargePayOrderDetailE payInfo);

    public abstract void setOnActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Shared Handler for all posted UI work in the static helpers; getHandler creates it on first
     * use.
     */
    private static Handler mHandler;

    /**
     * new Handler() binds to the Looper of the thread that calls first. That call must therefore
     * come from a thread with a Looper, normally the main thread, or later posts will not reach
     * the UI.
     */
    protected static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * 根据设备判断出来使用银行的支付
     */
    public static ThirdPayUtils getInstance(Activity activity) {
        // Package checks run in this fixed order and the first installed package wins. A device
        // with several payment apps gets the earliest match, and a device with none gets the
        // implementation from the final else branch.
        ThirdPayUtils thirdPayUtils = null;

        if(Utils.checkPackage(activity, "com.ums.tss.mastercontrol")) {

            // Inside this branch the company ID chooses between two implementations: ID "147" gets
            // one, and every other ID gets the other.
            if("147".equals(LocalStoreSingleton.getInstance().getCompanyID())){
                thirdPayUtils = new ThirdWenZhouPayUtils(activity);
            }else{
                thirdPayUtils = new ThirdYinLianPayUtils(activity);//银联支付工具类
            }
        } else if (Utils.checkPackage(activity, "com.hxb.smartpos.bankpay")) {
            thirdPayUtils = new ThirdBaiFuPayUtils(activity);//百富支付工具类
        } else if (Utils.checkPackage(activity, "cn.com.qdone.android.payment.xinefuplugin")) {
            thirdPayUtils = new ThirdQingDongPayUtils(activity);
        } else if (Utils.checkPackage(activity, "com.landicorp.android.allinpay")) {
            thirdPayUtils = new ThirdTongLianPayUtils(activity);//通联支付支付工具类
        } else if (Utils.checkPackage(activity, "com.allinpay.usdk")) {
            thirdPayUtils = new ThirdTongLianUSDKPayUtils(activity);//通联USDK支付支付工具类
        } else if (Utils.checkPackage(activity, "com.icbc.smartpos.bankpay")) {
            thirdPayUtils = new ThirdGongShangPayUtils(activity);//工商银行支付工具类
        } else if (Utils.checkPackage(activity, "net.worthtech.worthcasher")) {
            thirdPayUtils = new ThirdYiShengPayUtils(activity);//易生支付工具类
        } else if (Utils.checkPackage(activity, "com.ccb.smartpos.bankpay")) {

            // Same kind of company split as above, keyed on ID "172".
            if("172".equals(LocalStoreSingleton.getInstance().getCompanyID())){
                thirdPayUtils = new ThirdJianHangYJLPayUtils(activity);
            }else{
                thirdPayUtils = new ThirdJianHangPayUtils(activity);//建行支付工具类
            }

        } else if (Utils.checkPackage(activity, "com.echase.cashier")) {
            thirdPayUtils = new ThirdNongHangYJLPayUtils(activity); //农行支付工具类
        } else if (Utils.checkPackage(activity, "cn.cebpay.national.bankcard")) {
            thirdPayUtils = new ThirdCebBankPayUtils(activity); //光大银行支付工具类
        } else if (Utils.checkPackage(activity, "com.citicbank.xsc")) {
            thirdPayUtils = new ThirdYaTaiCiticBankPayUtils(activity);
        } else if (Utils.checkPackage(activity, "com.citicbank.pos")) {
            thirdPayUtils = new ThirdCiticBankPayUtils(activity); //中信银行SmartPOS支付工具类
        } else if (Utils.checkPackage(activity, "com.fuyousf.android.fuious")) {
            thirdPayUtils = new ThirdFuiou7ShenPayUtils(activity);
        } else if (Utils.checkPackage(activity, "com.fuiou.pay.fzgpos")) {
            thirdPayUtils = new ThirdFuiouPayUtils(activity); //富友支付工具类
        } else if (Utils.checkPackage(activity, "com.chase.cashier")) {
            thirdPayUtils = new ThirdNongHangPayUtils(activity); // 农行支付工具类
        } else {
            thirdPayUtils = new ThirdTongLianWyglUtils(activity);
        }

        return thirdPayUtils;
    }

    /**
     * 格式化金额
     *
     * @param price   金额
     * @param pattern pattern
     * @return 返回字符串
     */
    public String formatAmount(double price, String pattern) {
        // The amount is rounded to two decimals by Utils.getRound and then scaled by 100, giving a
        // whole number of hundredths; for example, a rounded 12.35 becomes 1235.
        BigDecimal b1 = new BigDecimal(Utils.getRound(price, 2));
        b1 = b1.multiply(new BigDecimal("100"));
        // A null or empty pattern falls back to "#", which prints the number with no grouping and
        // no decimals, so 1235 is returned as "1235".
        if (TextUtils.isEmpty(pattern)) {
            pattern = "#";
        }
        DecimalFormat myFormat = new DecimalFormat(pattern);
        // If getRound yields a double, the BigDecimal holds its exact binary value, which for
        // 12.35 is slightly below it. Times 100 that is 1234.99..., and HALF_UP still formats it
        // as "1235".
        myFormat.setRoundingMode(RoundingMode.HALF_UP);
        return myFormat.format(b1);
    }

    /**
     * Runs the task on the calling thread and turns any Exception into a toast showing its
     * message. Errors are not caught and still propagate.
     */
    public static void safeRun(Runnable runnable){
        try {
            runnable.run();
        } catch (Exception e) {
            toastShow("发生异常：" + e.getMessage());
        }
    }

    public static void toastShow(final String msg) {
        // Null or empty messages are dropped. Other messages are posted to the shared Handler, so
        // callers on worker threads can use this too.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {

                // The Toast is built once from the application context, so it does not hold on to
                // any activity.
                if (mToast == null) {
                    mToast = Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(msg);
                }

                mToast.show();
            }
        });
    }

    /**
     * Empty messages show nothing. The dialog cannot be dismissed with back and has only a
     * positive button, so the user must confirm it. With a null listener, confirming simply closes
     * it. Posting through the Handler lets worker threads call this.
     */
    public static void showDialog(final Activity activity, final String msg, final DialogInterface.OnClickListener listener) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setCancelable(false);
                b.setTitle("提醒");
                b.setMessage(msg);
                b.setPositiveButton("确定", listener);
                b.show();
            }
        });
    }

    /**
     * Same confirmation dialog with no click handler.
     */
    public static void showDialog(Activity activity, String msg) {
        showDialog(activity, msg, null);
    }

    /**
     * Not posted, so it runs on the calling thread. It pairs with hideLoading, which posts its
     * dismissal.
     */
    public static void showLoading(Context context, String msg) {
        SimpleHUD.showLoadingMessage(context, msg, false, false);
    }

    /**
     * Dismisses the HUD after delay milliseconds via the shared Handler; the helpers in this class
     * pass 500 or 1000.
     */
    public static void hideLoading(long delay) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.dismiss();
            }
        }, delay);
    }

    /**
     * Shows a countdown for about four seconds, then runs action. At 0 ms the plain waiting text
     * appears. At 1000, 2000 and 3000 ms it shows 3s, 2s and 1s while the counter drops to 0. At
     * 4000 ms the HUD is scheduled to close 500 ms later and action runs at once.
     */
    public void waitPaySuccess(final Runnable action) {
        // A one-element array lets the anonymous Runnable decrement a value captured as final.
        final int[] time = {3};

        // This Handler binds to the caller's Looper, so waitPaySuccess must be called from a
        // thread that has one, normally the UI thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (time[0] > 0) {
                    showDelayMessage("正在等待操作结果，" + time[0] + "s...");
                    time[0]--;
                    // The Runnable re-posts itself to make the one-second tick, and the chain
                    // stops only when the counter reaches zero.
                    handler.postDelayed(this, 1000);
                } else {
                    hideDelayMessage();
                    action.run();
                }
            }
        };

        showDelayMessage("正在等待操作结果...");
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Does nothing without an activity. The dialog is built once per wait and then reused, so each
     * tick only changes its text, and show() is called only when it is not already visible.
     */
    private void showDelayMessage(String msg) {
        if (mActivity == null) {
            return;
        }

        if (delayDialog == null) {
            delayDialog = SimpleHUDDialog.createDialog(mActivity);
            delayDialog.setImage(mActivity, R.drawable.simplehud_spinner);
            delayDialog.setCanceledOnTouchOutside(false);
            delayDialog.setCancelable(false);
        }
        delayDialog.setMessage(msg);
        if (!delayDialog.isShowing()) {
            delayDialog.show();
        }
    }

    /**
     * Dismissal waits 500 ms. Clearing the field afterwards makes the next showDelayMessage create
     * a new dialog.
     */
    private void hideDelayMessage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    delayDialog.dismiss();
                    delayDialog = null;
                }
            }
        }, 500);
    }

    /**
     * 通过HttpTask上传支付结果
     *
     * @param activity
     * @param pay
     */
    public static void submitPaySuccessAhc(final Activity activity, final ChargePayOrderSyncE pay, final Runnable action) {
        //显示加载框
        showLoading(activity, "正在提交操作结果...");

        // B_ChargePay turns the sync entity's fields into the request dictionary, and the whole
        // pay object is also passed as the last argument.
        final B_ChargePay payClass = new B_ChargePay();

        final HashMap<String, Object> dic = payClass.syncPaySuccess(pay.IsSyncPay, pay.Flag, pay.ContractNo, pay.OrderNo,
                pay.PayAmount, pay.BillNo, pay.PayDate, pay.PrecinctShortName, pay.SquareTypeID, pay.Remark, pay.ThirdTransData, pay.isPayLateFee, pay.payChannelNo,pay);

        // The raw BaseRequestBean carries both the business object and its data map to HttpTask.
        BaseRequestBean request = new BaseRequestBean<>();
        request.t = payClass;
        request.Data = dic;

        new HttpTask(activity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpFinish() {
                // Finishing the request hides the HUD after 500 ms and hands control back through
                // action.
                ThirdPayUtils.hideLoading(500);
                action.run();
            }

            @Override
            public void onHttpSuccess(BaseResponseData responseData, String resultCode) {
                // Only result code "5002" is handled. Any other success code leaves pay unchanged.
                switch (resultCode) {
                    case "5002":
                        List record = responseData.Record;
                        if (record != null && !record.isEmpty()) {
                            // The first record is re-serialized and parsed into the result entity.
                            // A ReturnCode other than "1000" toasts the server's message. A
                            // non-empty returned order number overwrites pay.OrderNo in place, so
                            // any code holding the same pay object sees the new number.
                            ChargePayOrderSyncE.ChargePayResultE resultE = JSON.parseObject(((JSONObject) record.get(0)).toString(), ChargePayOrderSyncE.ChargePayResultE.class);
                            if (!"1000".equals(resultE.ReturnCode)) {
                                toastShow(resultE.Message);
                            }

                            if (!TextUtils.isEmpty(resultE.getOrderNoValue())) {
                                pay.OrderNo = resultE.getOrderNoValue();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onHttpFailure(BaseResponseData responseData, String resultCode) {
                // A failure is toasted, logged locally and also sent to the server log, tagged
                // with the order number.
                toastShow(responseData.NWErrMsg);
                LogUtil.d("销账失败: " + resultCode + responseData.NWErrMsg);
                // 记录错误信息
                LogCat.logOnServer(activity, "销账失败," + pay.OrderNo, responseData.NWErrMsg);
            }
        }).doRequest(request);
    }

    /**
     * 通过CommonModel上传支付结果
     *
     * @param activity
     * @param pay
     */
    public static void submitPaySuccess(final Activity activity, final ChargePayOrderSyncE pay, final Runnable action) {
        // Same flow as submitPaySuccessAhc but through CommonModel. If building or sending the
        // request throws, the error is logged to the server and the HUD and action are still
        // handled, so the caller is not left waiting.
        try {
            //显示加载框
            showLoading(activity, "正在提交操作结果...");
            final B_ChargePay payClass = new B_ChargePay();
            final HashMap<String, Object> dic = payClass.syncPaySuccess(pay.IsSyncPay, pay.Flag, pay.ContractNo, pay.OrderNo,
                    pay.PayAmount, pay.BillNo, pay.PayDate, pay.PrecinctShortName, pay.SquareTypeID, pay.Remark, pay.ThirdTransData, pay.isPayLateFee, pay.payChannelNo,pay);
            new CommonModel().syncPaySuccess(pay.IsSyncPay, dic, new HttpObserver<List<ChargePayOrderSyncE.ChargePayResultE>>() {

                @Override
                public void onSuccess(List<ChargePayOrderSyncE.ChargePayResultE> data) {
                    // A null or empty list leaves pay untouched. Otherwise the first result is
                    // handled as in submitPaySuccessAhc: a ReturnCode other than "1000" is
                    // toasted, and a returned order number replaces pay.OrderNo.
                    if (data != null && !data.isEmpty()) {
                        ChargePayOrderSyncE.ChargePayResultE resultE = data.get(0);

                        if (!"1000".equals(resultE.ReturnCode)) {
                            toastShow(resultE.Message);
                        }

                        if (!TextUtils.isEmpty(resultE.getOrderNoValue())) {
                            pay.OrderNo = resultE.getOrderNoValue();
                        }
                    }
                }

                @Override
                public void onFailure(String errorCode, Throwable e) {
                    // Errors go to a toast, the local log and the server log under the order
                    // number.
                    toastShow(e.getMessage());
                    LogUtil.d("销账失败: " + errorCode + e.getMessage());
                    // 记录错误信息
                    LogCat.logOnServer(activity, "销账失败," + pay.OrderNo, e.getMessage());
                }

                @Override
                public void onFinish() {
                    // As in the other submit path, finishing hides the HUD after 500 ms and then
                    // runs action.
                    ThirdPayUtils.hideLoading(500);
                    action.run();
                }

            });
        } catch (Exception e) {
            LogCat.logOnServer(activity, "销账异常," + pay.OrderNo, e.getMessage());
            hideLoading(500);
            action.run();
        }
    }

    /**
     * 三方支付结果回调
     */
    public interface ThirdOnPayListener {
        void onPaySuccess(ChargePayOrderSyncE orderSyncE);

        void onPayUnstable(ChargePayOrderSyncE orderSyncE);

        void onActionCanceled();

        void onOrderCancelSuccess();

        void onOrderRefundsSuccess();

        void OnBackgroundRefundsSuccess();
    }

    /**
     * Result of the four-argument getPayConfig. When an activity is present, exactly one of these
     * methods is called, on the UI thread.
     */
    public interface OnGetPayConfigListener {
        void onSuccess(ChargePayConfigE payConfigE);

        void onFailed();
    }

    /**
     * The shorter overloads chain down to the four-argument form: toastErr defaults to true and
     * payType to 2.
     */
    public static void getPayConfig(Activity activity, final OnGetPayConfigListener listener) {
        getPayConfig(activity, true, listener);
    }

    public static void getPayConfig(Activity activity, int payType, final OnGetPayConfigListener listener) {
        getPayConfig(activity, payType, true, listener);
    }

    /**
     * payType 2 is used when no type is given.
     */
    public static void getPayConfig(Activity activity, boolean toastErr, final OnGetPayConfigListener listener) {
        getPayConfig(activity, 2, toastErr, listener);
    }

    /**
     * Shows the HUD, runs the request synchronously on ThreadPoolHelper so the UI thread is not
     * blocked, and posts the outcome back with runOnUiThread.
     */
    public static void getPayConfig(final Activity mActivity, int payType, final boolean toastErr, final OnGetPayConfigListener listener) {
        // 显示加载框
        showLoading(mActivity, "正在获取配置信息...");

        // 异步获取
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpTask task = new HttpTask(mActivity);

                // 请求
                BaseRequestBean bean = new BaseRequestBean<>();
                B_ChargePay business = new B_ChargePay();
                bean.t = business;
                // The request is built from the precinct ID held in the local store plus payType.
                bean.Data = business.getPayConfig(LocalStoreSingleton.getInstance().getPrecinctID(), payType);

                BaseResponseData result = task.doSyncRequest(bean);

                // 配置结果
                ChargePayConfigE payConfig = null;
                // A null response or an empty record list leaves payConfig null, which is reported
                // as a failure. Otherwise only the first record is parsed.
                List recordList = result != null ? result.Record : null;
                if (recordList != null && !recordList.isEmpty()) {
                    payConfig = JSON.parseObject(((JSONObject) recordList.get(0)).toString(), ChargePayConfigE.class);
                }

                // 显示在界面
                if (mActivity != null) {
                    // A final copy is needed so the inner Runnable can capture the result.
                    final ChargePayConfigE finalPayConfig = payConfig;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 隐藏
                            ThirdPayUtils.hideLoading(500);

                            // On failure a toast appears only when toastErr is true, but onFailed
                            // is called whenever a listener is given.
                            if (finalPayConfig == null) {
                                // 失败提示
                                if (toastErr) {
                                    toastShow("配置信息获取失败");
                                }
                                if (listener != null) {
                                    listener.onFailed();
                                }
                            } else {
                                // 成功回调
                                if (listener != null) {
                                    listener.onSuccess(finalPayConfig);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取打印次数
     */
    public static void getPrintCount(final Activity context, final ChargePayOrderDetailE order, final OnGetPrintCountListener listener) {
        // Looks up the order's print count off the UI thread and reacts to it back on the UI
        // thread.
        showLoading(context, "请求中,请稍候...");
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Calls the synchronous overload from the worker thread with no payment snapshot.
                final KeyValueE result = getPrintCount(context, order.OrderNo, null);
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Key is the Integer count set by the synchronous overload. A positive
                            // count with a listener hands the count over and returns early,
                            // leaving the HUD open for the listener to close. A positive count
                            // without a listener just hides the HUD. A count of zero or less
                            // toasts the message in Value and hides the HUD after 1000 ms.
                            int key = (Integer) result.Key;
                            if (key > 0) {
                                if (listener != null) {
                                    // 回调时不关闭加载框
                                    listener.callback(key);
                                    return;
                                }
                            } else {
                                toastShow("" + result.Value);
                            }
                            hideLoading(1000);
                        }
                    });
                }
            }
        });
    }


    /**
     * Waits for doSyncRequest's response, which is why the caller above runs it on
     * ThreadPoolHelper. Key holds the count and Value an error text. A null response gives 0 with
     * the default message, and a failed response gives 0 with the server's NWErrMsg. On success
     * the count is PrintCount from the first record, so PrintCount 2 gives Key 2. Value keeps the
     * default text even on success, so callers read it only when Key is not positive.
     */
    public static KeyValueE getPrintCount(Context context, String orderNo, String paySnap) {
        BaseRequestBean request = new BaseRequestBean<>();
        B_Charge charge = new B_Charge();
        request.t = charge;
        request.Data = charge.getPrintCount(orderNo, paySnap);
        HttpTask task = new HttpTask(context);
        BaseResponseData response = task.doSyncRequest(request);
        int count = 0;
        String errmsg = "获取打印次数失败";
        if (response != null) {
            if (response.isSuccess()) {
                List record = response.Record;
                if (record != null && !record.isEmpty()) {
                    PrintInfo info = JSON.parseObject(((JSONObject) record.get(0)).toJSONString(), PrintInfo.class);
                    count = info.PrintCount;
                }
            } else {
                errmsg = response.NWErrMsg;
            }
        }
        return new KeyValueE(Integer.valueOf(count), errmsg);
    }

    public interface OnGetPrintCountListener {
        void callback(int count);
    }

    /**
     * Target for fastjson parsing; only PrintCount is read from the first record.
     */
    public static class PrintInfo {
        public int PrintCount;
    }

    /**
     * Fetches parameter list "30350035" and passes the first entry's ParamValue to listener on the
     * UI thread. A null or empty list means listener is never called.
     */
    public void runRunnableGetBillUrl(final OnGetBillUrlListener listener) {
        HttpTask task = new HttpTask(mActivity);
        ParamDicTask paramDicTask = new ParamDicTask(mActivity, task);
        paramDicTask.getParamList("30350035", new ParamDicTask.OnReceiveDataListener() {
            @Override
            public void onReceive(List<ParamDicE> result) {
                if (result != null && !result.isEmpty()) {
                    final String billUrl = result.get(0).ParamValue;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.callback(billUrl);
                        }
                    });
                }
            }
        });
    }

    /**
     * Receives a URL string; getWappayUrl can pass null or an empty string.
     */
    public interface OnGetBillUrlListener {
        void callback(String url);
    }

    /**
     * 获取票据连接
     *
     * @param order    订单
     * @param listener 获取链接回调
     */
    public void getWappayUrl(final ChargePayOrderDetailE order, final OnGetBillUrlListener listener) {
        // On a SaaS server, the POS ticket setting decides whether the QR branch below is taken:
        // item code "18" turns it on, and any other code leaves it off.
        boolean isSaasQrCode = false;
        if (HttpTask.getIsSaasServer()) {
            String posChargeSmallTicketCheckOpenCode = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("POS小票是否开启开票二维码(17-否,18-是)").getDictionaryitemItemcode();
            isSaasQrCode = "18".equals(posChargeSmallTicketCheckOpenCode);
        }
        // Company "49" builds the URL from parameter list "30355010". The first entry with
        // ParamValueID 1 has "wappay.html" swapped for "web/orderDetail.html". Then the order
        // number, precinct name, database config ID, user ID and a millisecond timestamp are
        // appended. With no such entry the listener receives an empty string.
        if (LocalStoreSingleton.getInstance().getCompanyID().equals("49")) {
            HttpTask httpTask = new HttpTask(mActivity);
            ParamDicTask paramDicTask = new ParamDicTask(mActivity, httpTask);
            paramDicTask.getParamList("30355010", new ParamDicTask.OnReceiveDataListener() {
                @Override
                public void onReceive(List<ParamDicE> result) {
                    StringBuilder wapPayUrl = new StringBuilder();
                    if (result != null && !result.isEmpty()) {
                        for (ParamDicE paramDicE : result) {
                            if (paramDicE.ParamValueID == 1) {
                                wapPayUrl.append(paramDicE.ParamValue.replace("wappay.html", "web/orderDetail.html"));
                                wapPayUrl.append("?OrderNo=").append(order.OrderNo)
                                        .append("&PrecinctShortName=").append(LocalStoreSingleton.getInstance().getPrecinctName())
                                        .append("&DBID=").append(LocalStoreSingleton.getInstance().getSubDBConfigID())
                                        .append("&UserID=").append(LocalStoreSingleton.getInstance().getUserId())
                                        .append("&t=").append(new Date().getTime());
                                break;
                            }
                        }
                    }
                    listener.callback(wapPayUrl.toString());
                }
            });
        } else if (LocalStoreSingleton.getInstance().getDepartmentName().contains("新希望物业") || GlobalApplication.getInstance().isCompanyZhongNeng() || isSaasQrCode) {
            // Reached for a matching department name, the company flag from GlobalApplication, or
            // the SaaS QR setting. The H5 path comes from the V10 "posToH5url" dictionary.
            HttpTask httpTask = new HttpTask(mActivity);
            ParamDicTask paramDicTask = new ParamDicTask(mActivity, httpTask);
            paramDicTask.getV10ParamList("posToH5url", 0, new ParamDicTask.OnReceiveDataV10Listener() {
                @Override
                public void onReceive(List<ParamDicV10E> result) {
                    // This default path stays when no item matches. The loop does not break, so if
                    // several items carry that name, the last one wins.
                    String wapPayUrl = "/wappayapp/web/orderDetail.html";
                    List<ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean> listVos ;
                    if (!result.isEmpty() && result.get(0).posToH5url != null && result.get(0).posToH5url.getDictionaryitemVos()!= null && !result.get(0).posToH5url.getDictionaryitemVos().isEmpty()) {
                        listVos = result.get(0).posToH5url.getDictionaryitemVos();
                        for (ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean bean : listVos) {
                            if ("pos机扫码开票跳转H5路径".equals(bean.getDictionaryitemItemname())) {
                                wapPayUrl = bean.getDictionaryitemItemcode();
                            }
                        }
                    }
                    // The path replaces the "/api/oauth/remote/call" part of the server URL,
                    // keeping its scheme and host. When the server URL contains one particular
                    // host, a fixed path is used instead.
                    String oldUrl = HttpTask.getServerUrl("").replace("/api/oauth/remote/call", wapPayUrl);
                    String wcmUrl = oldUrl;
                    if (HttpTask.getServerUrl("").contains("https://spoc.vendor.example")) {
                        wcmUrl = HttpTask.getServerUrl("").replace("/api/oauth/remote/call", "/h5wappay/static/wappay/web/orderDetail.html");
                    }
                    // The query adds the order number, the precinct ID and a millisecond
                    // timestamp.
                    wcmUrl += "?orderNo=" + order.OrderNo
                            +"&precinctId="+LocalStoreSingleton.getInstance().getPrecinctID()
                            +"&t="+new Date().getTime();
                    listener.callback(wcmUrl);
                }
            });
        } else {
            // Any other company gets null, so listeners must handle a null URL.
            listener.callback(null);
        }
    }

    /**
     * 拆账配置
     */
    protected void divideConfig() {
        // Loads the "centerpayconfig" V10 dictionary asynchronously and sets splitMode from its
        // "分账模式" item. Until the callback runs, splitMode keeps its previous value, which is null
        // if it was never set.
        HttpTask httpTask = new HttpTask(mActivity);
        ParamDicTask paramDicTask = new ParamDicTask(mActivity, httpTask);
        paramDicTask.getV10ParamList("centerpayconfig", 0, result -> {
            // An empty list leaves splitMode unchanged.
            if (result.isEmpty()) return;

            ParamDicV10E paramDicV10E = result.get(0);
            String splitModeStr = paramDicV10E.getDictionaryItemCode(paramDicV10E.centerpayconfig, "分账模式");
            this.splitMode = SplitMode.getSplitMode(splitModeStr);
        });
    }
}
