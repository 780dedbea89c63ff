/*
 * Runs the payment and after-payment steps for selected unpaid charges in an Activity. It filters
 * the chosen charges and builds a ChargePayOrderSubmitE from them. It then gets an order number
 * from the server and routes payment by the chosen pay type to a scan or QR screen, a cash screen,
 * or a ThirdPayUtils terminal handler. The same instance also cancels and refunds existing orders,
 * issues invoices, prints and queries order status. Server replies arrive through onHttpSuccess,
 * keyed by request code, and child screens report through onActivityResult, so the host Activity
 * must forward both; outcomes go to the OnResultListener. The payOrder field is shared state:
 * setOrderRequestData, setOrderOperateData and queryOrderStatus rebuild it, and later callbacks
 * read its number, amount and pay type.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.brirador.delegate.bean.baiwang.InvoiceTitleBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargePayBillPrintAlertDialog;
import com.brirador.wygljava.activity.charge.ChargePayBillShowAlertDialog;
import com.brirador.wygljava.activity.charge.ChargePayBillTypeAlertDialog;
import com.brirador.wygljava.activity.charge.ChargePayCashActivity;
import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.activity.charge.ChargePayOrderShowAlertDialog;
import com.brirador.wygljava.activity.charge.ChargePayQrCodeActivity;
import com.brirador.wygljava.activity.charge.ChargePayTypePopWindow;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailActivity;
import com.brirador.wygljava.activity.charge.ChargeUnPayDetailActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge_Sql;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountDTO;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountDetailDTO;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeGetRuleE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayBankE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayConfigE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitResultE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSelectCustomerE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeZJOrderE;
import com.brirador.wygljava.agent.data.entity.charge.PreRuleResponse;
import com.brirador.wygljava.agent.data.entity.charge.TempDetailReq;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdPayUtils.ThirdOnPayListener;
import com.brirador.wygljava.agent.util.Printer.PrinterUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;
import com.brirador.wygljava.fragment.charge.ChargePreAddFragment;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;
import com.brirador.wygljava.views.basic_views.PasswordAuthDialog;
import com.ums.AppHelper;
import com.xkw.saoma.MipcaActivityCapture;

import info.wangchen.simplehud.SimpleHUD;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Stateful per Activity: one instance keeps the charges, discounts and pay type of the payment in
 * progress between the user's choices and the asynchronous replies that finish it.
 */
public class ChargePayUtils {
    /**
     * Builds the payload for every online request; each request bean gets this object as its t and
     * the prepared Data from one of its methods.
     */
    private B_ChargePay bllOn;
    /**
     * Local order store, written by the terminal callbacks with OrderStatus 1 after a payment and
     * 3 after a refund.
     */
    private B_Charge_Sql bllOff;
    private Activity activity;
    private Toast toast;
    /**
     * Filtered copy made by getCheckedChargeList, read later by setOrderRequestData,
     * setNongHangYJLData and the amount check in setPayType.
     */
    private List<ChargeQueryUnpayE> lstCharge;
    /**
     * Order being paid, refunded or queried; the terminal listener and the onActivityResult and
     * onHttpSuccess branches read its OrderNo, PayAmount and PayType after it is rebuilt.
     */
    private ChargePayOrderSubmitE payOrder;
    /**
     * Set only by thirdRefundsOrder; the 5109 reply reads it to start the terminal refund after
     * the cloud refund, and null there means there is no order to refund on the terminal.
     */
    private ChargePayOrderDetailE orderDetailEForRefund;

    /**
     * Pay types offered on this device; a list of exactly one makes selectPayType skip the popup.
     */
    private List<ChargePayTypeE> lstPayType;
    /**
     * Restored in initPayType from the stored pay type ID and stays null until setPayType runs if
     * no entry matches that ID.
     */
    private ChargePayTypeE currentPayType;
    /**
     * Fixed amount from the caller; null makes setOrderRequestData fall back to getPayAmount over
     * lstCharge.
     */
    private Double payAmount;
    /**
     * Extra discount and detail lists from the pay overloads, copied into payOrder; the
     * single-list pay overload resets all four to empty so values from a previous payment are not
     * sent again.
     */
    private List<ChargeDiscountDTO> discountDTOList = new ArrayList<ChargeDiscountDTO>();
    private List<TempDetailReq> tempDetailReqList = new ArrayList<TempDetailReq>();
    private List<PreRuleResponse> preDiscountDetail = new ArrayList<PreRuleResponse>();
    private List<ChargeDiscountDetailDTO> chargeDiscountDetail = new ArrayList<ChargeDiscountDetailDTO>();
    /**
     * Request codes for child screens. The QR-code display screen is started with the literal 10,
     * which equals PAY_BY_SCAN.
     */
    private final int PAY_BY_CASH = 9;
    private final int PAY_BY_SCAN = 10;
    private final int PAY_BY_QR = 11;
    private final int PAY_SUCCESS = 12;
    /**
     * Receives final outcomes; setOnResultListener also wires the terminal callbacks that forward
     * to it.
     */
    private OnResultListener listener;

    /**
     * doRequest answers asynchronously through onHttpSuccess, while doSyncRequest blocks and is
     * used only on worker threads here.
     */
    private HttpTask httpTask;
    /**
     * Shared terminal helper from ThirdPayUtils.getInstance; patchSign, queryOrderStatus and
     * reprintTicket cast it to a concrete subclass chosen by which payment app is installed.
     */
    private ThirdPayUtils thirdPayUtils;
    /* 开具发票请求的上次提交时间，用于限制重复提交 */
    private static long lastRequestTime = 0;

    /**
     * Kept as a field so onActivityResult can push a chosen customer or invoice title into the
     * open dialog and the 5110 reply can dismiss it.
     */
    private ChargePayBillTypeAlertDialog billTypeAlertDialog;
    private ChargeSelectCustomerE customerE;
    /**
     * When true, setPayType refuses to pay an existing order whose stored amount differs from the
     * recomputed one.
     */
    private boolean isCheckOrderAmount;
    /**
     * Bank chosen in selectPayBank and copied into payOrder.PayBankID; stays null when app setting
     * 64 is 0 and no bank is asked for.
     */
    private String PayBankID;

    /**
     * Filled by the refund-reason dialog and sent with every later refund request from this
     * instance, so the last entered reason is reused.
     */
    private String RefundReason;

    /**
     * Order matters: activity must be set before initPayType and thirdInit because both read it.
     */
    public ChargePayUtils(Activity activity, HttpTask httpTask) {
        this.activity = activity;
        this.httpTask = httpTask;

        bllOn = new B_ChargePay();
        bllOff = B_Charge_Sql.getInstance(activity);
        initPayType();
        thirdInit();
    }

    /**
     * Full overload: keeps every discount input and the caller's amount, then runs the common flow
     * without the order-amount check.
     */
    public void pay(View view, List<ChargeQueryUnpayE> lstCharge, List<ChargeDiscountDTO> discountDTOList, Double payAmount, List<TempDetailReq> tempDetailReqList, List<PreRuleResponse> preDiscountDetail, List<ChargeDiscountDetailDTO> chargeDiscountDetail) {
        this.discountDTOList = discountDTOList;
        this.payAmount = payAmount;
        this.tempDetailReqList = tempDetailReqList;
        this.preDiscountDetail = preDiscountDetail;
        this.chargeDiscountDetail = chargeDiscountDetail;
        pay(view, lstCharge, false);
    }

    /**
     * Same as the full overload except chargeDiscountDetail is reset to an empty list.
     */
    public void pay(View view, List<ChargeQueryUnpayE> lstCharge, List<ChargeDiscountDTO> discountDTOList, Double payAmount, List<TempDetailReq> tempDetailReqList, List<PreRuleResponse> preDiscountDetail) {
        this.discountDTOList = discountDTOList;
        this.payAmount = payAmount;
        this.tempDetailReqList = tempDetailReqList;
        this.preDiscountDetail = preDiscountDetail;
        this.chargeDiscountDetail = new ArrayList<>();
        pay(view, lstCharge, false);
    }

    /**
     * 支付
     */
    public void pay(View view, List<ChargeQueryUnpayE> lstCharge) {
        // Clears every per-payment extra so a previous call's discounts or fixed amount are not
        // reused; a null payAmount makes the amount come from getPayAmount.
        this.preDiscountDetail = new ArrayList<>();
        this.discountDTOList = new ArrayList<>();
        this.tempDetailReqList = new ArrayList<>();
        this.chargeDiscountDetail = new ArrayList<>();
        this.payAmount = null;
        pay(view, lstCharge, false);
    }

    /**
     * 支付
     */
    public void pay(View view, List<ChargeQueryUnpayE> lstCharge, boolean isCheckOrderAmount) {
        // App setting 64 decides the first step: 0 goes straight to pay type selection, any other
        // value asks for a bank first and then selects the pay type.
        this.lstCharge = getCheckedChargeList(lstCharge);
        this.isCheckOrderAmount = isCheckOrderAmount;
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(64) == 0) {
            selectPayType(view);
        } else {
            selectPayBank(view);
        }
    }

    /**
     * Opens the unpaid detail screen instead of paying; the field keeps the filtered list while
     * the intent carries the list as passed.
     */
    public void pay(List<ChargeQueryUnpayE> lstCharge) {
        this.lstCharge = getCheckedChargeList(lstCharge);
        Intent intent = new Intent(activity, ChargeUnPayDetailActivity.class);
        intent.putExtra("lstCharge", (Serializable) lstCharge);
        activity.startActivityForResult(intent, ChargeQueryDetailActivity.GOTO_UNPAY_ORDER_DETAIL);
    }

    /**
     * 选择支付方式
     */
    public void selectPayType(View view) {
        // With a single pay type the order is built at once with no popup.
        if (lstPayType.size() == 1) {
            setPayType(0);
        } else {
            showPayPopWindow(view);
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(List<ChargePayOrderDetailE> lstOrder) {
        // Only the first order of the list is cancelled; null or empty lists do nothing.
        if (lstOrder != null && !lstOrder.isEmpty()) {
            ChargePayOrderDetailE orderDetailE = lstOrder.get(0);
            cancelOrder(orderDetailE.OrderNo);
        }
    }

    public void cancelOrder(String orderNo) {
        runRunnableDoOrderCancel(orderNo);
    }

    /**
     * 退款
     */
    public void refundsOrder(final List<ChargePayOrderDetailE> lstOrder) {
        // Company ID "197" goes straight to the confirm step; others fetch the pay config first so
        // a cancel password can be checked.
        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            refundsOrderConfirm(lstOrder, 0);
        } else {
            ThirdPayUtils.getPayConfig(activity, false, new ThirdPayUtils.OnGetPayConfigListener() {
                @Override
                public void onSuccess(ChargePayConfigE response) {
                    // A correct password submits the refund directly without the yes/no confirm;
                    // failing to load the config falls back to that confirm step.
                    PasswordAuthDialog.show(activity, null, "请输入撤销密码", "验证", "取消", response.CancelPassword, new PasswordAuthDialog.OnActionListener() {
                        @Override
                        public void onConfirm() {
                            refundsOrderSubmit(lstOrder, 0);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void onFailed() {
                    refundsOrderConfirm(lstOrder, 0);
                }
            });
        }
    }

    private void refundsOrderConfirm(List<ChargePayOrderDetailE> lstOrder, int reType) {
        // Most builds show a yes/no prompt; the isPackageChargeEasyYS build instead requires a
        // refund reason, which RefundReason keeps for the request.
        if (!GlobalApplication.getInstance().isPackageChargeEasyYS(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提醒");
            builder.setMessage("确定要撤销交易吗？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    refundsOrderSubmit(lstOrder, reType);
                }
            });
            builder.show();
        } else {
            DialogManager.getInstance().showCenterEditDialog(activity, "退款原因", "请输入退款原因...", new OnDialogClickListener() {
                @Override
                public void onClick(com.brirador.delegate.dialog.AlertDialog alertDialog, View view) {
                    EditText editText = (EditText) alertDialog.getView(R.id.et_dialog_content);
                    // Stored before validation, so an empty entry leaves RefundReason empty and
                    // the dialog stays open with a toast until text is entered.
                    RefundReason = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(RefundReason)) {
                        toastShow("请输入退款原因！");
                    } else {
                        refundsOrderSubmit(lstOrder, reType);
                        alertDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Only the first order is refunded; an empty or null list does nothing.
     */
    private void refundsOrderSubmit(List<ChargePayOrderDetailE> lstOrder, int reType) {
        if (lstOrder != null && !lstOrder.isEmpty()) {
            ChargePayOrderDetailE orderDetailE = lstOrder.get(0);
            // Rebuilds payOrder from this order so thirdRefundsOrder and the terminal refund
            // callbacks read its number, amount and pay type.
            setOrderOperateData(orderDetailE);

            // Normalises dots to dashes, then dashes to slashes, so a time stored as yyyy.MM.dd or
            // yyyy-MM-dd reaches getDateNormalFormatShort as yyyy/MM/dd and can be compared with
            // today.
            String chargeDate = orderDetailE.OrderPayTime;
            if (chargeDate.contains("."))
                chargeDate = chargeDate.replace(".", "-");
            chargeDate = chargeDate.replace("-", "/");
            chargeDate = DataUtils.getDateNormalFormatShort(chargeDate);

            // Branches are tried in order, first match wins: a non-empty source other than "pos机"
            // is refused; PayType 8 for company "40" off the SaaS server uses the flagged refund;
            // a day-closed order on SaaS (not isLvCheng) and an order not paid today on SaaS go to
            // the cloud refund; non-terminal orders and PayType 4 or 110 also go to the cloud; the
            // rest go through thirdRefundsOrder.
            if (!TextUtils.isEmpty(orderDetailE.SourceIncome) && !"pos机".equals(orderDetailE.SourceIncome))
                toastShow("不允许撤销非POS交易!");
            else if (orderDetailE.PayType == 8 && "40".equals(LocalStoreSingleton.getInstance().getCompanyID()) && !HttpTask.getIsSaasServer()) {
                // Short precinct name is preferred, falling back to the full name when empty; the
                // same choice repeats in the cloud refund branches.
                String precinctName = TextUtils.isEmpty(orderDetailE.PrecinctShortName) ? orderDetailE.PrecinctName : orderDetailE.PrecinctShortName;
                runRunnableDoOrderRefundsForGuangDa(orderDetailE.OrderNo, orderDetailE.OrderAmount, precinctName, orderDetailE.PayType, orderDetailE.chyy);
            } else if ("1".equals(orderDetailE.isDayClosing) && HttpTask.getIsSaasServer() && !GlobalApplication.getInstance().isLvCheng()) { //已生成日结，走云端退款
                String precinctName = TextUtils.isEmpty(orderDetailE.PrecinctShortName) ? orderDetailE.PrecinctName : orderDetailE.PrecinctShortName;
                runRunnableDoOrderRefunds(orderDetailE.OrderNo, orderDetailE.OrderAmount, precinctName, orderDetailE.PayType, orderDetailE.chyy);
            } else if (!chargeDate.equals(DataUtils.getNowToFormatShort()) && HttpTask.getIsSaasServer()) {
                String precinctName = TextUtils.isEmpty(orderDetailE.PrecinctShortName) ? orderDetailE.PrecinctName : orderDetailE.PrecinctShortName;
                runRunnableDoOrderRefunds(orderDetailE.OrderNo, orderDetailE.OrderAmount, precinctName, orderDetailE.PayType, orderDetailE.chyy);
            } else if (!isThirdPay(orderDetailE) || orderDetailE.PayType == 4 || orderDetailE.PayType == 110)
            {
                String precinctName = TextUtils.isEmpty(orderDetailE.PrecinctShortName) ? orderDetailE.PrecinctName : orderDetailE.PrecinctShortName;
                runRunnableDoOrderRefunds(orderDetailE.OrderNo, orderDetailE.OrderAmount, precinctName, orderDetailE.PayType, orderDetailE.chyy);
            } else
                thirdRefundsOrder(orderDetailE);
        }
    }

    /**
     * 补签
     */
    public void patchSign(Activity activity, List<ChargePayOrderDetailE> lstOrder) {
        // Signature handling depends on which payment app is installed; with neither app present
        // nothing happens.
        if (Utils.checkPackage(activity, "cn.com.qdone.android.payment.xinefuplugin")) {
            ((ThirdQingDongPayUtils) thirdPayUtils).patchSignature(activity, lstOrder);
        } else if (Utils.checkPackage(activity, "net.worthtech.worthcasher")) {
            ((ThirdYiShengPayUtils) thirdPayUtils).uploadSignPic(activity, lstOrder);
        }
    }

    /**
     * 查询状态
     */
    public void queryOrderStatus(Activity activity, ChargePayOrderDetailE orderDetailE) {
        // Replaces payOrder with just this order number so terminal callbacks that read
        // payOrder.OrderNo report the queried order.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = orderDetailE.OrderNo;
        // Checks run top to bottom and only the first match queries; installed apps and company
        // IDs are mixed in this chain, and the bank-app branch for company "172" does nothing for
        // other companies.
        if (Utils.checkPackage(activity, "net.worthtech.worthcasher")) {
            ((ThirdYiShengPayUtils) thirdPayUtils).queryYiShengOrderStatus(activity, orderDetailE.OrderNo);
        } else if (Utils.checkPackage(activity, "com.echase.cashier")) {
            ((ThirdNongHangYJLPayUtils) thirdPayUtils).queryNongHangYJLOrderStatus(orderDetailE.OrderNo);
        } else if (Utils.checkPackage(activity, "com.landicorp.android.allinpay")) {
            ((ThirdTongLianPayUtils) thirdPayUtils).queryTongLianOrderStatus(activity, orderDetailE);
        } else if (Utils.checkPackage(activity, "com.allinpay.usdk")) {
            ((ThirdTongLianUSDKPayUtils) thirdPayUtils).queryTongLianUSDKOrderStatus(activity, orderDetailE);
        } else if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            ((ThirdYinLianPayUtils) thirdPayUtils).queryYinLianHDOrderStatus(activity, orderDetailE.OrderNo);
        } else if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            ((ThirdYinLianPayUtils) thirdPayUtils).queryYinLianLCOrderStatus(activity, orderDetailE.OrderNo);
        } else if (Utils.checkPackage(activity, "com.ccb.smartpos.bankpay")) {
            //建行：仅特定公司查询
            if ("172".equals(LocalStoreSingleton.getInstance().getCompanyID()))
                ((ThirdJianHangYJLPayUtils) thirdPayUtils).queryJianHangOrderStatus(activity, orderDetailE.OrderNo);
        } else if (Utils.checkPackage(activity, "cn.com.qdone.android.payment.xinefuplugin")) {
            ((ThirdQingDongPayUtils) thirdPayUtils).queryOrderStatus(activity, orderDetailE.OrderNo, orderDetailE.OrderTime, null);
        } else if (Utils.checkPackage(activity, "cn.cebpay.national.bankcard")) {
            ((ThirdCebBankPayUtils) thirdPayUtils).queryOrderStatus(activity, orderDetailE.OrderNo);
        } else if (Utils.checkPackage(activity, "com.ums.tss.mastercontrol")) {
            ((ThirdYinLianPayUtils) thirdPayUtils).queryYinLianLCOrderStatus(activity, orderDetailE.OrderNo);
        } else if (Utils.checkPackage(activity, "com.citicbank.xsc")) {
            ((ThirdYaTaiCiticBankPayUtils) thirdPayUtils).queryOrderStatus(activity, orderDetailE);
        } else if (Utils.checkPackage(activity, "com.citicbank.pos")) {
            ((ThirdCiticBankPayUtils) thirdPayUtils).queryOrderStatus(activity, orderDetailE);
        } else if (Utils.checkPackage(activity, "com.fuyousf.android.fuious")) {
            ((ThirdFuiou7ShenPayUtils) thirdPayUtils).queryOrderStatus(activity, orderDetailE);
        } else if (Utils.checkPackage(activity, "com.fuiou.pay.fzgpos")) {
            ((ThirdFuiouPayUtils) thirdPayUtils).queryOrderStatus(activity, orderDetailE);
        } else if (Utils.checkPackage(activity, "com.chase.cashier")) {
            ((ThirdNongHangPayUtils) thirdPayUtils).queryOrderStatus(activity, orderDetailE);
        } else if (Utils.checkPackage(activity, "com.icbc.smartpos.bankpay")) {
            ((ThirdGongShangPayUtils) thirdPayUtils).queryOrderStatus(activity, orderDetailE);
        }
    }

    /**
     * 重打小票
     */
    public void reprintTicket(Activity activity, List<ChargePayOrderDetailE> lstOrder, boolean isCash) {
        ((ThirdYiShengPayUtils) thirdPayUtils).reprintTicket(activity, lstOrder, isCash);
    }

    /**
     * 打印票据
     */
    public void print(PrinterUtils printUtil, List<ChargePayOrderDetailE> lstOrder, boolean isCash) {
        // The first order decides between terminal printing and the local printer; a null
        // printUtil with a non-terminal order prints nothing.
        if (lstOrder != null && !lstOrder.isEmpty()) {
            if (isThirdPay(lstOrder.get(0)))
                thirdPrint(lstOrder);
            else if (printUtil != null)
                printUtil.print(activity, isCash);
        }
    }

    /**
     * 开具发票
     */
    public void issueBill(final List<ChargePayOrderDetailE> lstOrder, final String chargeDetailIDList, final int billType, int sslkjly) {
        // The dialog is created before the finishing check, so the field can hold a dialog that is
        // never shown.
        if (lstOrder != null && !lstOrder.isEmpty()) {
            billTypeAlertDialog = new ChargePayBillTypeAlertDialog(activity);
            if (activity == null || activity.isFinishing()) {
                return;
            }
            billTypeAlertDialog.show(lstOrder, new ChargePayBillPrintAlertDialog.OnActionListener() {
                @Override
                public void confirm(ChargePayBillE billE) {
                    // The caller's sslkjly value is copied into the bill before submit; the bill
                    // is always issued for the first order's number.
                    billE.sslkjly = sslkjly;
                    runRunnableDoPrintBill(lstOrder.get(0).OrderNo, chargeDetailIDList, billE);
                }
            }, billType);
        }
    }

    // 开具发票
    public void issueBill(final List<ChargePayOrderDetailE> lstOrder, final String chargeDetailIDList, final int billType) {
        // Company "2" gets the electronic invoice dialog and returns before the finishing check
        // used by the general path.
        if (lstOrder != null && !lstOrder.isEmpty()) {
            billTypeAlertDialog = new ChargePayBillTypeAlertDialog(activity);
            if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                billTypeAlertDialog.showElectronicInvoiceDialogForLC(lstOrder, new ChargePayBillPrintAlertDialog.OnActionListener() {
                    @Override
                    public void confirm(ChargePayBillE billE) {
                        runRunnableDoPrintBill(lstOrder.get(0).OrderNo, chargeDetailIDList, billE);
                    }
                });
                return;
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }
            billTypeAlertDialog.show(lstOrder, new ChargePayBillPrintAlertDialog.OnActionListener() {
                @Override
                public void confirm(ChargePayBillE billE) {
                    runRunnableDoPrintBill(lstOrder.get(0).OrderNo, chargeDetailIDList, billE);
                }
            }, billType);
        }
    }

    /**
     * 显示发票
     */
    public void showBill(List<ChargePayOrderBillE> lstBill, int index) {
        // Shows the bill at index among lstBill; the dialog is not kept in a field.
        ChargePayBillShowAlertDialog billShowAlertDialog = new ChargePayBillShowAlertDialog(activity);
        billShowAlertDialog.show(lstBill, index);
    }

    /**
     * 显示缴费单
     */
    public ChargePayOrderShowAlertDialog showOrder(String orderNo) {
        // Returned so the caller can track or dismiss the dialog it opened.
        ChargePayOrderShowAlertDialog showAlertDialog = new ChargePayOrderShowAlertDialog(activity, orderNo);
        showAlertDialog.show();
        return showAlertDialog;
    }

    /**
     * 计算应缴金额
     */
    public static double getPayAmount(List<ChargeQueryUnpayE> lstCharge) {
        // Defaults to subtracting line discounts.
        return getPayAmount(lstCharge, true);
    }

    /**
     * 计算应缴金额
     */
    public static double getPayAmount(List<ChargeQueryUnpayE> lstCharge, boolean isWithDiscount) {
        // Lines are first summed per ChargeID, and the rounding settings of the first line seen
        // for that ChargeID apply to the group. Sums go through BigDecimal built from strings:
        // lines of 10.1 and 20.2 for one ChargeID give 30.3, not the double result
        // 30.299999999999997.
        Map<Long, ChargeQueryUnpayE> mapCharge = new HashMap<>();
        BigDecimal payAmount = new BigDecimal("0");
        String streBillAmount;
        for (ChargeQueryUnpayE chargeE : lstCharge) {
            ChargeQueryUnpayE item;
            if (mapCharge.containsKey(chargeE.ChargeID))
                item = mapCharge.get(chargeE.ChargeID);
            else {
                item = new ChargeQueryUnpayE();
                item.BillAmount = 0;
                item.ChargeID = chargeE.ChargeID;
                item.Mantissa = chargeE.Mantissa;
                item.ChargeRoundType = chargeE.ChargeRoundType;
                mapCharge.put(chargeE.ChargeID, item);
            }
            // Converting each double through its string keeps the decimal value shown, rather than
            // the exact binary value a BigDecimal(double) would carry.
            item.BillAmount = new BigDecimal(item.BillAmount + "")
                    .add(new BigDecimal(chargeE.BillAmount + "")).doubleValue();
        }

        Iterator<Map.Entry<Long, ChargeQueryUnpayE>> iterator = mapCharge.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, ChargeQueryUnpayE> entryInfo = iterator.next();
            ChargeQueryUnpayE chargeE = entryInfo.getValue();
            // If any line carries a DiscountSetting, rounding is skipped for every group and the
            // raw sums are added.
            if (getIsNotRound(lstCharge) == 0) {
                streBillAmount = doChargeRound(chargeE.BillAmount, chargeE.Mantissa, chargeE.ChargeRoundType);
            } else {
                streBillAmount = chargeE.BillAmount + "";
            }
            payAmount = payAmount.add(new BigDecimal(streBillAmount));
        }

        // 优惠折扣
        if (isWithDiscount) {
            // Discounts are subtracted per line after grouping: the 30.3 group above with one line
            // whose finalAmount is 5 yields 25.3.
            for (ChargeQueryUnpayE chargeE : lstCharge) {
                if (chargeE.DiscountSetting != null)
                    payAmount = payAmount.subtract(new BigDecimal(chargeE.DiscountSetting.finalAmount + ""));
            }
        }
        return payAmount.doubleValue();
    }

    /**
     * Returns 1 as soon as one line has a DiscountSetting, else 0; the same value is sent as
     * payOrder.IsNotRound.
     */
    private static int getIsNotRound(List<ChargeQueryUnpayE> lstCharge) {
        for (ChargeQueryUnpayE chargeE : lstCharge) {
            if (chargeE.DiscountSetting != null)
                return 1;
        }
        return 0;
    }

    /* *************************** 私有方法 ******************************** */

    //小数位：1->1,2->0,其他-> 2
    public static String doV10ChargeRound(double billAmount, int mantissa, int roundType) {
        // Unknown roundType values keep 2 decimals; roundType 2 with mantissa 1 passes 0 decimals
        // to Utils.roundDown.
        int decimals = 2;
        switch (roundType) {
            case 0:
                decimals = 2;
                break;
            case 1:
                decimals = 1;
                break;
            case 2:
                decimals = 0;
                break;
        }
        // Mantissa codes here differ from doChargeRound: 0 rounds half, 1 rounds down, 2 rounds
        // up, and other codes return the amount unchanged as text.
        switch (mantissa) {
            case 0://四舍五入
                return Utils.getRound(billAmount, decimals);
            case 1://向下取整
                return Utils.roundDown(billAmount, decimals);
            case 2://向上取整
                return Utils.roundUp(billAmount, decimals);
            default:
                return billAmount + "";
        }
    }

    /**
     * Applies only when app setting 39 is 1; roundType is passed straight through as the decimal
     * count, and mantissa 0 or unknown codes leave the amount unrounded.
     */
    private static String doChargeRound(double billAmount, int mantissa, int roundType) {
        String streAmount;
        boolean isRound = LocalStoreSingleton.getInstance().getAppSettingByIndex(39) == 1;
        if (isRound) {
            switch (mantissa) {
                case 0:
                    streAmount = billAmount + "";
                    break;
                case 1://四舍五入
                    streAmount = Utils.getRound(billAmount, roundType);
                    break;
                case 2://向下取整
                    streAmount = Utils.getRoundDown(billAmount, roundType);
                    break;
                default:
                    streAmount = billAmount + "";
                    break;
            }
        } else {
            streAmount = billAmount + "";
        }
        return streAmount;
    }

    /**
     * Call this before starting a payment or refund, since it also registers the terminal
     * callbacks that forward outcomes to the listener.
     */
    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
        thirdSetListener();
    }

    /**
     * 子窗体被关闭，通知主窗体逻辑
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the local cases, every result is also passed to thirdPayUtils so terminal screens
        // can handle their own request codes.
        switch (requestCode) {
            // Result of the QR-code display screen opened with code 10 after the 5102 reply;
            // success opens the order detail for the returned order.
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    // The local payOrder read from the intent shadows the field only inside this
                    // case.
                    ChargePayOrderSubmitE payOrder = (ChargePayOrderSubmitE) data.getSerializableExtra("PayOrder");
                    gotoPayOrderDetail(payOrder.OrderNo, 0);
                } else if (listener != null) {
                    listener.onActionCanceled(payOrder.OrderNo);
                }
                break;
            // The scanner returns the customer's code in "result"; it is sent with the order, and
            // the reply comes back as 5103.
            case PAY_BY_QR:
                if (resultCode == Activity.RESULT_OK) {
                    String dynamic_id = data.getStringExtra("result");
                    submitOrderAndGetPayResult(dynamic_id);
                } else if (listener != null) {
                    listener.onActionCanceled(payOrder.OrderNo);
                }
                break;
            // Cash screen result; a success opens the order detail for the order the cash screen
            // returns.
            case PAY_BY_CASH:
                if (resultCode == Activity.RESULT_OK) {
                    ChargePayOrderSubmitE payOrder = (ChargePayOrderSubmitE) data.getSerializableExtra("PayOrder");
                    gotoPayOrderDetail(payOrder.OrderNo, 0);
                } else if (listener != null) {
                    listener.onActionCanceled(payOrder.OrderNo);
                }
                break;
            // The order detail screen opened by gotoPayOrderDetail has closed, which this class
            // treats as a completed payment.
            case PAY_SUCCESS:
                if (listener != null)
                    listener.onPaySuccess();
                break;
            // Customer picked for the invoice title; billTypeAlertDialog must already exist from
            // issueBill.
            case ChargePayBillPrintAlertDialog.SELECT_BILL_CUSTOMER:
                if (resultCode == Activity.RESULT_OK) {
                    customerE = (ChargeSelectCustomerE) data.getSerializableExtra("chargeSelectCustomer");
                    billTypeAlertDialog.updateBillTitle(customerE);
                }
                break;
            case ChargePayBillPrintAlertDialog.SELECT_BILL_NUONUO:
                if (resultCode == Activity.RESULT_OK) {
                    customerE = (ChargeSelectCustomerE) data.getSerializableExtra("chargeSelectCustomer");
                    billTypeAlertDialog.updateBillTitle(customerE);
                }
                break;
            case ChargePayBillPrintAlertDialog.SELECT_INVOICE_TITLE:
                if (resultCode == Activity.RESULT_OK) {
                    InvoiceTitleBean.Data invoiceTitle = (InvoiceTitleBean.Data) data.getSerializableExtra("invoiceTitle");
                    billTypeAlertDialog.updateBillTitle(invoiceTitle);
                }
                break;
        }
        // Runs after the switch whatever the request code was.
        thirdSetOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * HTTP请求获取到数据
     */
    public void onHttpSuccess(BaseResponseData data, String requestCode) {
        // Branches go by request code; judging by what each does, 5101 answers order creation,
        // 5102 the pay QR code, 5103 the scan-pay result, 5108 cancel, 5109 refund and 5110
        // invoice.
        List<JSONObject> lstJson;
        if (requestCode.equals("5102")) {
            lstJson = data.Record;
            if (lstJson != null && !lstJson.isEmpty()) {
                JSONObject json = lstJson.get(0);
                // The QR image path is the server URL plus "images/" plus the returned
                // Return_code, and it rides in Dynamic_id to the QR screen.
                payOrder.Dynamic_id = MenuUtils.GetServerUrl("images/") + json.getString("Return_code");
            }

            if (activity != null) {
                Intent intent = new Intent(activity, ChargePayQrCodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PayOrder", payOrder);
                intent.putExtras(bundle);
                // Code 10 is handled in onActivityResult when the QR screen closes.
                activity.startActivityForResult(intent, 10);
            }
        } else if (requestCode.equals("5103")) {
            lstJson = data.Record;
            if (lstJson != null && !lstJson.isEmpty()) {
                JSONObject json = lstJson.get(0);
                // Only Return_code "10000" counts as paid here; any other code shows a failure
                // toast and reports the order as cancelled. An empty record list does neither.
                if ("10000".equals(json.getString("Return_code")))
                    gotoPayOrderDetail(payOrder.OrderNo, 0);
                else {
                    toastShow("支付失败!");
                    if (listener != null)
                        listener.onActionCanceled(payOrder.OrderNo);
                }
            }
        } else if (requestCode.equals("5108")) {
            if (listener != null)
                listener.onOrderCancelSuccess();
        } else if (requestCode.equals("5109")) {
            // With cloud-first refunds the cloud step has just finished, so the terminal refund
            // runs next and the listener gets 1; otherwise the listener gets 0 at once. No
            // listener means nothing at all happens here.
            if (listener != null) {
                if (thirdRefundsOrderFirst()) {
                    if (orderDetailEForRefund != null) {
                        listener.onOrderRefundsSuccess(1);
                        thirdPayUtils.refundsOrder(orderDetailEForRefund);
                    } else
                        toastShow("收费易订单处理失败，退款失败");
                } else {
                    listener.onOrderRefundsSuccess(0);
                }
            }
        } else if (requestCode.equals("5110")) {
            lstJson = data.Record;
            if (lstJson != null && !lstJson.isEmpty()) {
                JSONObject json = lstJson.get(0);
                // The first record is parsed as the issued bill; an empty reply instead reports
                // success with a null bill and leaves the dialog open.
                ChargePayOrderBillE orderBill = JSON.parseObject(json.toString(), ChargePayOrderBillE.class);

                if (listener != null) {
                    listener.onPrintBillSuccess(orderBill);
                }
                if (billTypeAlertDialog != null)
                    billTypeAlertDialog.dismissAll();
            } else {
                toastShow("提交成功");
                if (listener != null) {
                    listener.onPrintBillSuccess(null);
                }
            }
        } else if (requestCode.equals("5101")) {
            // Clears any stored parking pay info once an order reply arrives, whatever its
            // content.
            LocalStoreSingleton.getInstance().storeParkingPayInfo(null);
            String orderNo = null;
            lstJson = data.Record;
            if (lstJson != null && !lstJson.isEmpty()) {
                JSONObject json = lstJson.get(0);
                ChargePayOrderSubmitResultE submitResult = JSON.parseObject(json.toString(), ChargePayOrderSubmitResultE.class);
                orderNo = submitResult.OrderNo;
                // Server-side codes from the reply are copied into payOrder so the following
                // payment step sends them.
                payOrder.PreSaleNo = submitResult.PreSaleNo;
                payOrder.CW_Code = submitResult.CW_Code;
                payOrder.CustomerCode = submitResult.CustomerCode;
                payOrder.CW_CompanyCode = submitResult.CW_CompanyCode;
            }
            // An empty order number means creation failed and the listener gets a cancel with a
            // null number.
            if (!TextUtils.isEmpty(orderNo)) {
                if (GlobalApplication.getInstance().isCompanyZhongJun()) {
                    // For isCompanyZhongJun the amount goes out in hundredths: a PayAmount of 12.5
                    // becomes 1250 before being formatted with 0 decimals.
                    double payAmount = new BigDecimal(Utils.getRound(payOrder.PayAmount, 2)).multiply(new BigDecimal("100")).doubleValue();
                    submitOrderAndGetOrderNoZJ(orderNo, Utils.getRound(payAmount, 0));
                } else
                    doPayByPayType(orderNo);
            } else {
                toastShow("订单生成失败!");
                if (listener != null)
                    listener.onActionCanceled(orderNo);
            }
        }
    }

    /**
     * 初始化支付方式
     */
    private void initPayType() {
        // Restores the last pay type the user chose; the loop stops at the first entry whose ID
        // matches.
        lstPayType = ChargePayTypeE.getPayType(activity);
        int payTypeID = LocalStoreSingleton.getInstance().getPayTypeID();
        for (ChargePayTypeE payTypeE : lstPayType) {
            if (payTypeE.ID == payTypeID) {
                currentPayType = payTypeE;
                break;
            }
        }
    }

    /**
     * 显示支付方式选择框
     */
    private void showPayPopWindow(View view) {
        if (activity != null) {
            // The popup marks currentPayType as selected and calls setPayType with the picked
            // position.
            ChargePayTypePopWindow payTypePopWindow = new ChargePayTypePopWindow(activity, lstPayType, currentPayType, new ChargePayTypePopWindow.OnItemSelectListener() {
                @Override
                public void select(int pos) {
                    setPayType(pos);
                }
            });
            payTypePopWindow.showPopupWindow(view);
        }
    }

    private void setPayType(int pos) {
        // Stores the choice so initPayType restores it next time.
        LocalStoreSingleton.getInstance().storePayTypeID(lstPayType.get(pos).ID);
        currentPayType = lstPayType.get(pos);
        //预提交订单http
        final android.os.Handler handler = new android.os.Handler();
        // Built off the UI thread because setOrderRequestData can block on a synchronous rule
        // request for PayType 8.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A false result stops here; setNongHangYJLData has already shown the reason as a
                // toast.
                if (setOrderRequestData(null)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With the amount check on, an existing order whose stored OrderAmount
                            // of 100.0 meets a recomputed PayAmount of 99.5 gets a prompt to
                            // regenerate and is not paid; an equal amount or no existing order
                            // number goes on to createOrder.
                            if (isCheckOrderAmount && lstCharge != null && !lstCharge.isEmpty() && !TextUtils.isEmpty(lstCharge.get(0).OrderNo) && lstCharge.get(0).OrderAmount != payOrder.PayAmount) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("提醒");
                                builder.setMessage("订单金额发生变化，请重新生成订单");
                                builder.setPositiveButton("确定", null);
                                builder.show();
                            } else {
                                createOrder();
                            }
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * 生成订单获取订单号
     */
    private void createOrder() {
        // An order number carried over from the first charge is reused; otherwise a new order is
        // requested and the flow resumes in the 5101 reply.
        if (payOrder != null) {
            if (!TextUtils.isEmpty(payOrder.OrderNo))
                doPayByPayType(payOrder.OrderNo);
            else
                submitOrderAndGetOrderNo();
        } else {
            toastShow("数据异常，请稍后再试！");
        }
    }

    /**
     * 根据支付方式走支付
     */
    private void doPayByPayType(String orderNo) {
        // Pay types not listed in this chain do nothing after the order number is set.
        payOrder.OrderNo = orderNo;
        // Scan types get a QR code from the server for the payer to scan; QR types open the
        // scanner so the operator can read the payer's code.
        if (currentPayType.ID == ChargePayTypeE.PAY_TYPE_ALIPAY_SCAN || currentPayType.ID == ChargePayTypeE.PAY_TYPE_WEIXIN_SCAN) {
            submitOrderAndGetPayQrCode();
        } else if (currentPayType.ID == ChargePayTypeE.PAY_TYPE_ALIPAY_QR || currentPayType.ID == ChargePayTypeE.PAY_TYPE_WEIXIN_QR) {
            if (activity != null) {
                Intent intent = new Intent(activity, MipcaActivityCapture.class);
                activity.startActivityForResult(intent, PAY_BY_QR);
            }
        } else if (currentPayType.ID == ChargePayTypeE.PAY_TYPE_CASH && Utils.checkPackage(activity, "com.citicbank.xsc")) {
            // Cash on a device with the com.citicbank.xsc app goes through the terminal instead of
            // the local cash screen.
            thirdPay();
        } else if (currentPayType.ID == ChargePayTypeE.PAY_TYPE_CASH) {
            if (activity != null) {
                Intent intent = new Intent(activity, ChargePayCashActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PayOrder", payOrder);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, PAY_BY_CASH);
            }
        } else if (currentPayType.ID == ChargePayTypeE.PAY_TYPE_QINGDONG || currentPayType.ID == ChargePayTypeE.PAY_TYPE_YINLIAN_CARD || currentPayType.ID == ChargePayTypeE.PAY_TYPE_YINLIAN_CODE || currentPayType.ID == ChargePayTypeE.PAY_TYPE_JIANHANG_CARD || currentPayType.ID == ChargePayTypeE.PAY_TYPE_JIANHANG_BE_SCAN || currentPayType.ID == ChargePayTypeE.PAY_TYPE_JIANHANG_SCAN || currentPayType.ID == ChargePayTypeE.PAY_TYPE_WYGL_ALIPAY_SCAN || currentPayType.ID == ChargePayTypeE.PAY_TYPE_WYGL_WEIXIN_SCAN) {
            // Card, code and bank scan types are all handed to the terminal helper with the
            // current pay type ID.
            thirdPay();
        }
    }

    /**
     * 提交订单并获取支付二维码
     */
    private void submitOrderAndGetPayQrCode() {
        /* 提交订单 */
        showLoadingMessage();
        // The reply comes back through onHttpSuccess as 5102.
        BaseRequestBean requestBean = bllOn.submitOrderAndGetPayQrCode(payOrder);
        httpTask.doRequest(requestBean);
    }

    /**
     * 提交订单并获取支付结果
     */
    private void submitOrderAndGetPayResult(String dynamic_id) {
        // The scanned code rides in payOrder.Dynamic_id for this request.
        payOrder.Dynamic_id = dynamic_id;
        /* 提交订单 */
        showLoadingMessage();
        BaseRequestBean requestBean = bllOn.submitOrderAndGetPayResult(payOrder);
        httpTask.doRequest(requestBean);
    }

    /**
     * 取消订单
     */
    private void runRunnableDoOrderCancel(String orderNo) {
        // The reply arrives as 5108 and is only passed on to the listener.
        showLoadingMessage();
        /* 取消订单 */
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.doOrderCancel(orderNo);
        httpTask.doRequest(requestBean);
    }

    /**
     * 退款
     */
    public void runRunnableDoOrderRefunds(String orderNo, double orderAmount, String precinctName, int payType, int chyy) {
        // Sends the last refund reason entered and the unflagged form; its reply arrives as 5109.
        showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.doOrderRefunds(orderNo, orderAmount, precinctName, payType, RefundReason, chyy, false);
        httpTask.doRequest(requestBean);
    }

    /**
     * 广大退款
     */
    public void runRunnableDoOrderRefundsForGuangDa(String orderNo, double orderAmount, String precinctName, int payType, int chyy) {
        showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        // Same request as runRunnableDoOrderRefunds but with the final flag set to true.
        requestBean.Data = bllOn.doOrderRefunds(orderNo, orderAmount, precinctName, payType, RefundReason, chyy, true);
        httpTask.doRequest(requestBean);
    }

    /**
     * 开具发票
     */
    private void runRunnableDoPrintBill(String orderNo, String chargeDetailIDList, ChargePayBillE billE) {
        showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.doPrintBill(orderNo, chargeDetailIDList, billE);
        // For isCompanyDaMingCheng a request is sent only if more than 3000 ms passed since the
        // last accepted one: sends at 0 ms and 2000 ms leave the second unsent, while one at 3500
        // ms goes out. lastRequestTime is static, so the limit spans all instances, and it moves
        // only when a request is sent.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // 该公司3秒内不重复提交
        if (GlobalApplication.getInstance().isCompanyDaMingCheng()) {
            if ((currentTime - lastRequestTime) > 3000) {
                lastRequestTime = currentTime;
                httpTask.doRequest(requestBean);
            }
        } else {
            httpTask.doRequest(requestBean);
        }
    }

    /**
     * 创建订单获取订单号
     */
    private void submitOrderAndGetOrderNo() {
        // Its reply is handled as 5101, which continues with doPayByPayType or the
        // isCompanyZhongJun step.
        showLoadingMessage();
        /* 提交订单 */
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.submitOrderAndGetOrderNo(payOrder);
        httpTask.doRequest(requestBean);
    }

    /**
     * 创建订单获取订单号
     */
    private void submitOrderAndGetOrderNoZJ(final String orderNo, final String amount) {
        // The loading message appears only after 500 ms, and hideLoading(500) later dismisses it
        // 500 ms after the reply.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.showLoadingMessage(activity, "正在创建订单...", false, false);
            }
        }, 500);

        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                /* 提交订单 */
                BaseRequestBean requestBean = new BaseRequestBean();
                requestBean.t = bllOn;
                requestBean.Data = bllOn.submitOrderAndGetOrderNoZJ(orderNo, amount);
                // Blocks the pool thread; the result is handled on the UI thread below.
                final BaseResponseData responseData = httpTask.doSyncRequest(requestBean);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(500);
                        // Success copies sce_flow_no into payOrder.expressNo and continues paying;
                        // a failed or missing reply cancels the order just created. Success with
                        // no record does neither.
                        if (responseData != null && responseData.isSuccess()) {
                            List<JSONObject> lstJson = responseData.Record;
                            if (lstJson != null && !lstJson.isEmpty()) {
                                JSONObject json = lstJson.get(0);
                                ChargeZJOrderE zjOrderE = JSON.parseObject(json.toString(), ChargeZJOrderE.class);
                                payOrder.expressNo = zjOrderE.sce_flow_no;
                                doPayByPayType(orderNo);
                            }
                        } else
                            cancelOrder(orderNo);
                    }
                });
            }
        });
    }

    /**
     * 选择开户行
     */
    private void selectPayBank(final View view) {
        // The bank list is loaded off the UI thread; a failed or empty reply returns silently and
        // the payment does not go on.
        ThreadPoolHelper.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                BaseRequestBean request = new BaseRequestBean();
                // Uses its own B_ChargePay rather than the bllOn field.
                B_ChargePay bllOn = new B_ChargePay();
                request.t = bllOn;
                request.Data = bllOn.getPayBank();
                final BaseResponseData responseData = httpTask.doSyncRequest(request);
                if (responseData == null || !responseData.isSuccess())
                    return;
                final List<JSONObject> lstJson = responseData.Record;
                if (lstJson == null || lstJson.isEmpty())
                    return;
                final List<ChargePayBankE> lstPayBank = JSON.parseArray(lstJson.toString(), ChargePayBankE.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ItemAlertDialog.ItemBuilder builder = new ItemAlertDialog.ItemBuilder(activity);
                        builder.addTitle("请选择");
                        for (final ChargePayBankE payBankE : lstPayBank) {
                            builder.addItem(payBankE.PayBankName, new ItemAlertDialog.ItemBuilder.Callback() {
                                @Override
                                public void onItemClick(String item) {
                                    // Picking a bank stores its ID for payOrder and then continues
                                    // with pay type selection.
                                    PayBankID = payBankE.PayBankID;
                                    selectPayType(view);
                                }
                            });
                        }
                        builder.create().show();
                    }
                });
            }
        });
    }

    /**
     * 抽出二维码订单必须字段
     */
    private boolean setOrderRequestData(String dynamic_id) {
        // Runs on the worker thread started in setPayType. With a null or empty lstCharge nothing
        // is built and true is returned, so createOrder works with whatever payOrder already
        // holds.
        if (lstCharge != null && !lstCharge.isEmpty()) {
            // The first charge supplies the customer, house, precinct, order number and server
            // codes for the whole order.
            ChargeQueryUnpayE chargeE = lstCharge.get(0);
            HashMap<String, String> mapItemName = new HashMap<>();
            List<String> lstPrecinct = new ArrayList<>();
            List<String> lstHouseName = new ArrayList<>();
            List<ChargeQueryDepositPayAddE> orderDepositAdd = new ArrayList<>();
            List<ChargeQueryPrePayAddE> orderPreAdd = new ArrayList<>();
            List<TempDetailReq> orderTempAdd = new ArrayList<>();
            List<ChargeDiscountSubmitE> lstDiscount = new ArrayList<>();
            String streContractNo = "";
            String strDContractNos = "";
            for (int i = 0; i < lstCharge.size(); i++) {
                ChargeQueryUnpayE tempChargeE = lstCharge.get(i);
                // Contract numbers come only from regular lines; prepayment, deposit and temporary
                // lines are left out, and fines lines go into a separate list.
                if (!TextUtils.isEmpty(tempChargeE.ContractNo) && !tempChargeE.isPrepaymentResponse() && !tempChargeE.isDepositResponse() && !tempChargeE.isTempResponse()) {
                    if (tempChargeE.IsFines)
                        strDContractNos = addString(strDContractNos, tempChargeE.ContractNo);
                    else
                        streContractNo = addString(streContractNo, tempChargeE.ContractNo);
                }

                // Billing periods are joined per item name: item X seen with periods A then B maps
                // to "A,B", which DataUtils.getSeriesFormatDate formats later.
                if (mapItemName.containsKey(tempChargeE.ChargeItemName)) {
                    String streBillDate = mapItemName.get(tempChargeE.ChargeItemName) + "," + tempChargeE.BillDate;
                    mapItemName.put(tempChargeE.ChargeItemName, streBillDate);
                } else
                    mapItemName.put(tempChargeE.ChargeItemName, tempChargeE.BillDate);

                // House numbers are collected only for isCompanyBaoLiWuYe.
                if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
                    if (!lstPrecinct.contains(tempChargeE.houseNo)) {
                        lstPrecinct.add(TextUtils.isEmpty(tempChargeE.houseNo) ? "" : tempChargeE.houseNo);
                    }
                }

                if (!lstHouseName.contains(tempChargeE.HouseName))
                    lstHouseName.add(tempChargeE.HouseName);

                //预收款
                if (tempChargeE.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE || tempChargeE.isPrepaymentResponse()) {
                    // A prepayment line takes the occurBalance of the first preDiscountDetail
                    // entry that matches its house, item, standard and quantity; with no match the
                    // converted balance stays as is.
                    ChargeQueryPrePayAddE prePayAddE = ChargePreAddFragment.unpayToPre(tempChargeE);
                    for (PreRuleResponse responseP : preDiscountDetail) {
                        if (responseP.houseId == prePayAddE.HouseID &&
                                responseP.chargeItemId == prePayAddE.ChargeItemID &&
                                responseP.chargeStandardId == prePayAddE.standardId &&
                                Objects.equals(responseP.quantity, prePayAddE.amount)) {

                            // For isHengDa with allowSharingDiscount 1 or 2, the discount is taken
                            // off: occurBalance 100 and discountAmount 10 give a Balance of 90.
                            if (GlobalApplication.getInstance().isHengDa() && (responseP.allowSharingDiscount == 1 || responseP.allowSharingDiscount == 2)) {
                                prePayAddE.Balance = new BigDecimal(responseP.occurBalance).subtract(new BigDecimal(responseP.discountAmount)).doubleValue();
                            } else {
                                prePayAddE.Balance = responseP.occurBalance;
                            }

                            break;
                        }
                    }
                    orderPreAdd.add(prePayAddE);
                }

                //押金
                if (tempChargeE.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE || tempChargeE.isDepositResponse()) {
                    // A line can land in both the prepayment and deposit lists if both checks
                    // pass, since the checks are independent.
                    ChargeQueryDepositPayAddE depositPayAddE = ChargeDepositAddFragment.unpayToDeposit(tempChargeE);
                    orderDepositAdd.add(depositPayAddE);
                }

                // 临时费项
                if (tempChargeE.isTempResponse()) {
                    // Temporary charge lines become TempDetailReq entries built by unpayToDeposit.
                    orderTempAdd.add(unpayToDeposit(tempChargeE));
                }

                // 处理优惠
                ChargeDiscountSubmitE discount = ChargeDiscountSubmitE.newItem(tempChargeE);
                // newItem can return null, which is skipped.
                if (Objects.nonNull(discount)) {
                    lstDiscount.add(discount);
                }
            }

            // Each item name is prefixed with a comma, so the result starts with one, e.g.
            // ",X<periods>,Y<periods>"; HashMap order means item order is not fixed.
            String streItemName = "";
            Set<Map.Entry<String, String>> entries = mapItemName.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String itemName = entry.getKey();
                String dateSeries = entry.getValue();
                itemName += DataUtils.getSeriesFormatDate(dateSeries);
                streItemName += "," + itemName;
            }

            String strPrecinctName = "";
            // Only the part after the first "->" of each distinct house name goes into
            // OrderAddress.
            for (String strTemp : lstHouseName)
                strPrecinctName = addString(strPrecinctName, getHouseName(strTemp));

            String houseNo = "";
            for (String s : lstPrecinct) {
                houseNo = addString(houseNo, s);
            }

            // Fines contract numbers are merged unless already present as a substring. An empty
            // fines string splits into one empty entry, which every string contains, so nothing is
            // added.
            for (String contractNo : strDContractNos.split(",")) {
                if (!streContractNo.contains(contractNo)) {
                    streContractNo = addString(streContractNo, contractNo);
                }
            }

            // Always a new object, so values from an earlier order, such as an order number, are
            // dropped.
            payOrder = new ChargePayOrderSubmitE();
            payOrder.ContractNo = streContractNo;
            payOrder.dContractNos = strDContractNos;
            // The caller's fixed amount wins over the computed total, including its discounts.
            double payAmount = this.payAmount != null ? this.payAmount : getPayAmount(lstCharge);
            payOrder.PayAmount = payAmount;
            payOrder.PrecinctShortName = TextUtils.isEmpty(chargeE.PrecinctShortName) ? chargeE.PrecinctName : chargeE.PrecinctShortName;
            payOrder.OrderAddress = strPrecinctName;
            payOrder.houseNo = houseNo;

            // Synchronised charges carry their id lists and a subject without item names; others
            // append the item names and periods.
            if (chargeE.IsSyncPay == 1) {
                payOrder.payIds = chargeE.payIds;
                payOrder.preIds = chargeE.preIds;
                payOrder.depositIds = chargeE.depositIds;
                payOrder.Subject = chargeE.CustomerName + "(" + chargeE.HouseName + ")";
            } else {
                payOrder.Subject = chargeE.CustomerName + "(" + chargeE.HouseName + ")" + streItemName;
            }
            // Sent PayType is the platform code of the chosen type, not its ID; payment routing
            // later uses currentPayType.ID.
            payOrder.PayType = currentPayType.platform;
            payOrder.Dynamic_id = dynamic_id;
            // A non-empty number here makes createOrder pay this existing order instead of
            // creating one.
            payOrder.OrderNo = chargeE.OrderNo;
            payOrder.PreSaleNo = chargeE.PreSaleNo;
            payOrder.DepositDetail = orderDepositAdd;
            payOrder.PreDetail = orderPreAdd;
            // 优惠折扣
            if (HttpTask.getIsSaasServer() && !lstDiscount.isEmpty()) {
                // On the SaaS server line discounts are sent in the V10 list; otherwise the first
                // discount's mode applies to the whole DiscountList.
                ArrayList<ChargeDiscountDTO> target = new ArrayList<>();
                for (ChargeDiscountSubmitE source : lstDiscount) {
                    target.add(new ChargeDiscountDTO(source));
                }
                payOrder.discountListV10 = target;
            } else if (!lstDiscount.isEmpty()) {
                payOrder.DiscountMode = lstDiscount.get(0).DiscountMode;
                payOrder.DiscountList = lstDiscount;
            }
            // A non-empty caller-supplied list replaces the V10 list built above.
            if (!discountDTOList.isEmpty()) {
                payOrder.discountListV10 = discountDTOList;
            }
            // Temp lines built from lstCharge win; the caller's list is used only when none were
            // built.
            payOrder.tempDetail = orderTempAdd.size() == 0 ? tempDetailReqList : orderTempAdd;
            payOrder.preDiscountDetail = preDiscountDetail;
            payOrder.chargeDiscountDetail = chargeDiscountDetail;
            payOrder.IsNotRound = getIsNotRound(lstCharge);
            payOrder.CW_CompanyCode = chargeE.CW_CompanyCode;
            payOrder.CW_Code = chargeE.CW_Code;
            payOrder.CustomerCode = chargeE.CustomerCode;
            payOrder.CustomerName = chargeE.CustomerName;
            payOrder.IsSyncPay = chargeE.IsSyncPay;
            payOrder.CustomerID = chargeE.CustomerID;
            payOrder.BillID = chargeE.BillID;
            payOrder.PushType = chargeE.PushType;
            payOrder.PayBankID = PayBankID;

            payOrder.Flag = chargeE.Flag;

            payOrder.isPayLateFee = chargeE.isPayLateFee;

            // 关联费项缴费commonId
            if (!TextUtils.isEmpty(ChargeQueryDetailActivity.chargeBundleId)) {
                // Copied from a static field of ChargeQueryDetailActivity, so it holds whatever
                // that screen last set.
                payOrder.chargeBundleId = ChargeQueryDetailActivity.chargeBundleId;
            }

            // Only the isPackageChargeEasyYS build sends the per-house remark.
            if (GlobalApplication.getInstance().isPackageChargeEasyYS(activity))
                payOrder.PayRemark = getBillRemark(lstCharge);

            // For platform 8 the result of the synchronous split-rule step decides whether payment
            // continues.
            if (payOrder.PayType == 8) {
                return setNongHangYJLData();
            }
        }
        return true;
    }

    /**
     * Builds a temporary-charge detail; the standard ID serves as both ChargeID and
     * chargeStandardId.
     */
    private TempDetailReq unpayToDeposit(ChargeQueryUnpayE item) {
        TempDetailReq entity = new TempDetailReq();
        entity.HouseID = "" + item.HouseID;
        entity.HouseName = item.HouseName;
        entity.CustomerID = item.CustomerID;
        entity.CustomerName = item.CustomerName;
        entity.ChargeID = item.standardId;
        entity.ChargeName = item.ChargeItemName;
        entity.ChargeItemID = item.ChargeItemID + "";
        entity.ChargeItemName = item.ChargeItemName;
        entity.Balance = item.BillAmount + "";
        entity.Remark = item.Remark;
        entity.isShare = item.isShare;
        entity.chargeStandardId = item.standardId;
        entity.chargeStandardName = item.standardName;
        entity.price = item.price + "";
        entity.amount = item.amount;
        // 第三方编号取合同号的第二段
        if (item.isTempResponse()) {
            // The third-party ID is the second dash-separated part of the contract number:
            // "T-889-1" gives "889".
            String[] strings = item.ContractNo.split("-");
            entity.thirdPartId = strings[1];
        }
        // A period written as yyyyMMdd-yyyyMMdd is split into start and end and reformatted to
        // yyyy-MM-dd; any other number of parts leaves both dates unset.
        if (!TextUtils.isEmpty(item.BillDate)) {
            String[] dates = item.BillDate.split("-");
            if (dates.length == 2) {
                entity.CalcStartDate = DataUtils.getDateStrFormat(dates[0], "yyyyMMdd", "yyyy-MM-dd");
                entity.CalcEndDate = DataUtils.getDateStrFormat(dates[1], "yyyyMMdd", "yyyy-MM-dd");
            }
        }
        return entity;
    }

    /***
     * 填充订单操作数据
     */
    private void setOrderOperateData(ChargePayOrderDetailE orderDetailE) {
        // Loads the order under refund into payOrder so refunds and terminal callbacks can read
        // it.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = orderDetailE.OrderNo;
        payOrder.PayAmount = orderDetailE.OrderAmount;
        payOrder.PrecinctShortName = TextUtils.isEmpty(orderDetailE.PrecinctShortName) ? orderDetailE.PrecinctName : orderDetailE.PrecinctShortName;
        payOrder.PayType = orderDetailE.PayType;
        payOrder.chyy = orderDetailE.chyy;
    }

    /**
     * 初始化农行聚合支付
     */
    private boolean setNongHangYJLData() {
        // Must run off the UI thread: it blocks on a synchronous request and reports errors
        // through toastShowUIThread. It turns the charges into split-account items and returns
        // false, with a toast, if the rules cannot be loaded or a charge group has no rule.
        List<ChargeGetRuleE> orderSplit = new ArrayList<>();
        List<ChargeGetRuleE> ruleList = new ArrayList<>();
        List<ChargeQueryUnpayE> preList = new ArrayList<>();
        List<ChargeQueryUnpayE> depositList = new ArrayList<>();
        //key:ItemID，value：打包相同ItemID的收费list合集
        HashMap<Long, List<ChargeQueryUnpayE>> combineChargeHashMap = new HashMap<>();

        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.getNongHangYJLRule();
        BaseResponseData responseData = httpTask.doSyncRequest(requestBean);
        // A null reply and a failed reply both stop payment, with different messages.
        if (responseData == null) {
            toastShowUIThread("数据异常，请稍后再试！");
            return false;
        }

        List<ChargeGetRuleE> lstRule = new ArrayList<>();
        if (responseData.isSuccess()) {
            List<JSONObject> lstJson = responseData.Record;
            if (lstJson != null && !lstJson.isEmpty())
                lstRule = JSON.parseArray(lstJson.toString(), ChargeGetRuleE.class);

            //根据inList打包、预付款、押金
            for (ChargeQueryUnpayE unpayE : lstCharge) {
                // Prepayment and deposit lines are set aside; the rest are grouped by
                // ChargeItemID.
                if (unpayE.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE) {
                    preList.add(unpayE);
                    continue;
                } else if (unpayE.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE) {
                    depositList.add(unpayE);
                    continue;
                }

                if (!combineChargeHashMap.containsKey(unpayE.ChargeItemID)) {
                    List<ChargeQueryUnpayE> lstQueryUnpay = new ArrayList<>();
                    lstQueryUnpay.add(unpayE);
                    combineChargeHashMap.put(unpayE.ChargeItemID, lstQueryUnpay);
                } else {
                    List<ChargeQueryUnpayE> lstQueryUnpay = combineChargeHashMap.get(unpayE.ChargeItemID);
                    lstQueryUnpay.add(unpayE);
                }
            }

            //匹配是否支持聚合支付
            boolean isMatch_pre = false;
            // Each match flag is set if at least one rule matched its group.
            boolean isMatch_Deposit = false;
            boolean isMatch_Chg = false;

            //处理预收款
            if (preList.size() > 0) {
                // Every rule with DataType 2 yields one item covering all prepayment lines, so two
                // such rules yield two items.
                for (ChargeGetRuleE ruleE : lstRule) {
                    if (ruleE.DataType == 2L) {
                        ChargeGetRuleE nongHangItem = createNongHangRule(ruleE, preList);
                        nongHangItem.ProductName = "预收款";
                        orderSplit.add(nongHangItem);
                        isMatch_pre = true;
                    }
                }
                if (!isMatch_pre) {
                    toastShowUIThread("该项目未开通聚合支付功能，请使用原有收费方式");
                    return false;
                }
            }

            //处理押金
            if (depositList.size() > 0) {
                // Deposit lines are treated the same way, using rules with DataType 3.
                for (ChargeGetRuleE ruleE : lstRule) {
                    if (ruleE.DataType == 3L) {
                        ChargeGetRuleE nongHangItem = createNongHangRule(ruleE, depositList);
                        nongHangItem.ProductName = "押金";
                        orderSplit.add(nongHangItem);
                        isMatch_Deposit = true;
                    }
                }
                if (!isMatch_Deposit) {
                    toastShowUIThread("该项目未开通聚合支付功能，请使用原有收费方式");
                    return false;
                }
            }

            //根据ItemID打包循环处理，每个ItemID取第一条匹配的规则
            for (Long key : combineChargeHashMap.keySet()) {
                Long itemId = key;
                // Reset per item so each group must find its own rule; the first rule with the
                // same ChargeItemID is used.
                isMatch_Chg = false;

                for (ChargeGetRuleE ruleE : lstRule) {
                    if (ruleE.ChargeItemID == itemId) {
                        ChargeGetRuleE nongHangItem = createNongHangRule(ruleE, combineChargeHashMap.get(itemId));
                        orderSplit.add(nongHangItem);
                        isMatch_Chg = true;
                        break;
                    }
                }
                // One unmatched item group rejects the whole order.
                if (!isMatch_Chg) {
                    toastShowUIThread("该项目未开通聚合支付功能，请使用原有收费方式");
                    return false;
                }
            }
            // Items are added to SplitAccInfoItems of the newly built payOrder only after every
            // group has matched.
            payOrder.SplitAccInfoItems.addAll(orderSplit);
            return true;
        } else {
            toastShowUIThread(responseData.NWErrMsg);
            return false;
        }
    }

    /**
     * @param rule   填充数据
     * @param inList 填充金额
     * @return 农行
     */
    public ChargeGetRuleE createNongHangRule(ChargeGetRuleE rule, List<ChargeQueryUnpayE> inList) {
        // Copies the merchant fields from the rule and sums the lines' amounts into SplitAmount;
        // the product name is the rule's item name unless the caller overwrites it.
        ChargeGetRuleE nongHangRule = new ChargeGetRuleE();
        nongHangRule.SubMerName = rule.SubMerName;
        nongHangRule.SubMerID = rule.SubMerID;
        nongHangRule.ProductName = rule.ChargeItemName;
        nongHangRule.OrderOrg = rule.OrderOrg;

        nongHangRule.SplitAmount = "0.0";

        // Starting from "0.0", amounts of 10.1 and 20.2 give "30.3"; an empty list leaves "0.0".
        for (ChargeQueryUnpayE queryUnpayE : inList) {
            nongHangRule.SplitAmount = "" + new BigDecimal("" + nongHangRule.SplitAmount)
                    .add(new BigDecimal(queryUnpayE.BillAmount + "")).doubleValue();
        }

        return nongHangRule;
    }

    /**
     * 获取备注
     */
    private String getBillRemark(List<ChargeQueryUnpayE> lstCharge) {
        StringBuilder remark = new StringBuilder();
        // One block per house: a header, then one name-and-amount line per charge, then a blank
        // line.
        HashMap<Long, List<ChargeQueryUnpayE>> mapQueryUnpayE = getOrderGroupByHouse(lstCharge);
        for (Long houseID : mapQueryUnpayE.keySet()) {
            List<ChargeQueryUnpayE> lstCharge2 = mapQueryUnpayE.get(houseID);
            if (!TextUtils.isEmpty(lstCharge2.get(0).PrecinctShortName) && !TextUtils.isEmpty(lstCharge2.get(0).HouseName)) {
                // Header is "short name-house" when the two differ, just the short name when
                // equal, and omitted when either is empty.
                if (!lstCharge2.get(0).PrecinctShortName.equals(lstCharge2.get(0).HouseName))
                    remark.append(lstCharge2.get(0).PrecinctShortName + "-" + lstCharge2.get(0).HouseName + "\n");
                else
                    remark.append(lstCharge2.get(0).PrecinctShortName + "\n");
            }
            //预收款/押金不取BillDate项目
            for (ChargeQueryUnpayE chargeE : lstCharge2) {
                remark.append(chargeE.ChargeItemName + "  " + Utils.getRound(chargeE.BillAmount, 2) + "\n");
                // Deposit and prepayment lines omit the billing period line.
                if (chargeE.ChargeItemTypeID != ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE && chargeE.ChargeItemTypeID != ChargeQueryUnpayE.PRE_CHARGE_TYPE)
                    remark.append(chargeE.BillDate + "\n");
            }

            remark.append("\n");
        }
        return remark.toString();
    }

    private HashMap<Long, List<ChargeQueryUnpayE>> getOrderGroupByHouse(List<ChargeQueryUnpayE> lstCharge) {
        // Lines stay in their input order within a house; house order follows the HashMap.
        HashMap<Long, List<ChargeQueryUnpayE>> mapOrder = new HashMap<>();
        for (ChargeQueryUnpayE unpayE : lstCharge) {
            long houseID = unpayE.HouseID;
            List<ChargeQueryUnpayE> lstUnpay = mapOrder.get(houseID);
            if (lstUnpay == null) {
                lstUnpay = new ArrayList<>();
                mapOrder.put(houseID, lstUnpay);
            }
            lstUnpay.add(unpayE);
        }
        return mapOrder;
    }

    /**
     * 缴费成功，跳转到订单详情
     */
    private void gotoPayOrderDetail(String orderNo, long chargeDetailID) {
        if (activity != null) {
            // If the host already is the order detail screen, only the listener is told; otherwise
            // the detail screen opens with auto print and reports back as PAY_SUCCESS.
            if (ChargePayOrderDetailActivity.class.getCanonicalName().equals(activity.getClass().getCanonicalName())) {
                if (listener != null) {
                    listener.onPaySuccess();
                }
            } else {
                Intent intent = new Intent(activity, ChargePayOrderDetailActivity.class);
                intent.putExtra("OrderNo", orderNo);
                intent.putExtra("ChargeDetailID", chargeDetailID);
                intent.putExtra("IsAutoPrint", true);
                activity.startActivityForResult(intent, PAY_SUCCESS);
            }
        }
    }

    /***
     * 在主线程显示提示
     */
    private void toastShowUIThread(final String text) {
        // Lets worker threads such as setNongHangYJLData show a toast.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toastShow(text);
            }
        });
    }

    /* *************************** 公共方法 ******************************** */

    /**
     * 字符串拼接，用于数组成员拼接成逗号分隔的字符串，如果字符串为空，则不在前面补逗号
     */
    private String addString(String oldString, String newString) {
        // An empty new value still adds a separator: "A" plus "" gives "A,".
        oldString = oldString + (TextUtils.isEmpty(oldString) ? "" : ",") + newString;
        return oldString;
    }

    /**
     * 房屋全名取最后一级房屋
     */
    private String getHouseName(String houseFullName) {
        // Keeps the text after the first "->" only: "A->B->C" becomes "B->C".
        if (!TextUtils.isEmpty(houseFullName) && houseFullName.contains("->"))
            houseFullName = houseFullName.substring(houseFullName.indexOf("->") + 2, houseFullName.length());
        return houseFullName;
    }

    /**
     * 获取选择的费项，保证合同收费只传一笔
     */
    private List<ChargeQueryUnpayE> getCheckedChargeList(List<ChargeQueryUnpayE> lstUnpay) {
        // Keeps input order. Lines without a contract number all pass; for lines with one, only
        // the first per contract number and fines flag is kept.
        List<ChargeQueryUnpayE> lstOut = new ArrayList<>();
        List<String> lstContractNo = new ArrayList<>();
        for (ChargeQueryUnpayE unpayE : lstUnpay) {
            if (!TextUtils.isEmpty(unpayE.ContractNo)) {
                // Key example: contract "C1" gives "C1~false" and "C1~true", so one regular and
                // one fines line of the same contract both survive.
                String contractKey = unpayE.ContractNo + '~' + unpayE.IsFines;
                if (!lstContractNo.contains(contractKey)) {
                    lstOut.add(unpayE);
                    lstContractNo.add(contractKey);
                }
            } else
                lstOut.add(unpayE);
        }

        return lstOut;
    }

    /**
     * 显示正在提交中
     */
    private void showLoadingMessage() {
        // Shown until hideLoading is called.
        if (activity != null) {
            SimpleHUD.showLoadingMessage(activity, "请求中,请稍候...", false, false);
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so call this from the UI thread.
     */
    public static void hideLoading(long dismissDelayMillis) {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.dismiss();
            }
        }, dismissDelayMillis);
    }

    /**
     * Toast
     */
    private void toastShow(String text) {
        // One Toast is reused and its text replaced, so quick messages replace each other instead
        // of queueing.
        if (activity != null) {
            if (toast == null)
                toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
            else
                toast.setText(text);
            toast.show();
        }
    }

    /**
     * 三方支付
     */
    private void thirdInit() {
        thirdPayUtils = ThirdPayUtils.getInstance(activity);
    }

    private void thirdPay() {
        // Uses the shared payOrder and the current pay type's ID; both must be set before this
        // runs.
        thirdPayUtils.pay(payOrder, currentPayType.ID);
    }

    private void thirdCancelOrder(ChargePayOrderDetailE orderDetailE) {
        thirdPayUtils.cancelOrder(orderDetailE);
    }

    /**
     * Reads payOrder, so setOrderOperateData must have loaded this order first, as
     * refundsOrderSubmit does. With cloud-first refunds the cloud request goes first and the 5109
     * reply starts the terminal refund; otherwise the terminal refunds directly.
     */
    private void thirdRefundsOrder(ChargePayOrderDetailE orderDetailE) {
        // 需先云端退款完成，才能调用三方接口退款
        if (thirdRefundsOrderFirst()) {
            this.orderDetailEForRefund = orderDetailE;
            // 收费易云端接口退款【非手机原路返回】
            runRunnableDoOrderRefunds(payOrder.OrderNo, payOrder.PayAmount, payOrder.PrecinctShortName, payOrder.PayType, payOrder.chyy);
        } else {
            // 调用收费机手机原路返回
            this.orderDetailEForRefund = null;
            thirdPayUtils.refundsOrder(orderDetailE);
        }
    }

    /**
     * 使用三方机等打印
     */
    private synchronized void thirdPrint(List<ChargePayOrderDetailE> lstOrder) {
        // Synchronized so two print calls on the same instance do not run the terminal print at
        // once.
        thirdPayUtils.print(lstOrder);
    }

    /**
     * 为三方机设置回调接口
     */
    private void thirdSetListener() {
        // Called from setOnResultListener. Successful terminal payments are stored with status 1
        // before opening the detail screen; unstable ones open the detail screen without being
        // stored.
        thirdPayUtils.setThirdOnPayListener(new ThirdOnPayListener() {
            @Override
            public void onPaySuccess(ChargePayOrderSyncE orderSyncE) {
                //处理回调
                orderSyncE.OrderStatus = 1;

                bllOff.storeOrder(orderSyncE);
                gotoPayOrderDetail(orderSyncE.OrderNo, 0);
            }

            @Override
            public void onPayUnstable(ChargePayOrderSyncE orderSyncE) {
                gotoPayOrderDetail(orderSyncE.OrderNo, 0);
            }

            @Override
            public void onActionCanceled() {
                // Reads listener without a check, so setOnResultListener must have been given a
                // listener.
                listener.onActionCanceled(payOrder == null ? "" : payOrder.OrderNo);
            }

            @Override
            public void onOrderCancelSuccess() {
                listener.onOrderCancelSuccess();
            }

            //退款
            @Override
            public void onOrderRefundsSuccess() {
                //退款成功后，缴费数据需要被修改上传
                ChargePayOrderSyncE orderSyncE = new ChargePayOrderSyncE(payOrder);
                //处理回调
                orderSyncE.OrderStatus = 3;

                // 三方返回退款成功后，保存退款状态并调用云端退款接口
                bllOff.storeOrder(orderSyncE);
                // After the terminal refund the order is stored with status 3 and the cloud refund
                // is sent using the payOrder loaded by setOrderOperateData.
                runRunnableDoOrderRefunds(payOrder.OrderNo, payOrder.PayAmount, payOrder.PrecinctShortName, payOrder.PayType, payOrder.chyy);

            }

            // Background refunds store status 3 and report isThird 0 without a cloud request.
            @Override
            public void OnBackgroundRefundsSuccess() {
                //退款成功后，缴费数据需要被修改上传
                ChargePayOrderSyncE orderSyncE = new ChargePayOrderSyncE(payOrder);
                //处理回调
                orderSyncE.OrderStatus = 3;

                bllOff.storeOrder(orderSyncE);
                if (listener != null) {
                    listener.onOrderRefundsSuccess(0);
                }
            }

        });
    }

    private void thirdSetOnActivityResult(int requestCode, int resultCode, Intent data) {
        thirdPayUtils.setOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取支付实体
     */
    public ChargePayOrderSubmitE getPayOrder() {
        return payOrder;
    }

    /**
     * 获取三方结果
     */
    public String getThirResult(Intent data) {
        // Returns "empty" for a null intent or when neither app below is installed. If both are
        // installed, the second result replaces the first.
        String res = "empty";
        if (data == null)
            return res;
        if (isUSDKTongLian()) {
            Bundle bundle = data.getExtras();
            if (bundle != null)
                res = (String) bundle.getSerializable("RESPONSE");
        }
        if (isYinLian()) {
            // The filtered result map is serialised to JSON with Gson; a null map keeps the
            // earlier value.
            Map<String, String> resultMap = AppHelper.filterTransResult(data);
            Gson g = new Gson();
            if (resultMap != null)
                res = g.toJson(resultMap);
        }
        return res;
    }

    public boolean isThirdPay(ChargePayOrderDetailE orderDetailE) {
        // Several checks depend only on installed apps or the company ID, not on the order, so on
        // such a device every order counts as a terminal order.
        return isQingDong(orderDetailE) || isYinLian() || isBaiFu(orderDetailE) || isTongLian() || isWenZhou() || isUSDKTongLian() || isYiSheng() || isJianHang() || isNongHangYJL() || isCebBank()
                || isCiticBank()
                || isFuiou()
                || isNongHang()
                || isGongHang();
    }

    /**
     * 是否需先云端退款，再调用收费机退款
     */
    public static boolean thirdRefundsOrderFirst() {
        // Companies that need the cloud refund before the terminal refund.
        return GlobalApplication.getInstance().isCompanyLangShi() || GlobalApplication.getInstance().isHengDa();
    }

    public boolean isQingDong(ChargePayOrderDetailE orderDetailE) {
        // Pay type 6 counts as this terminal whatever apps are installed.
        return orderDetailE.PayType == 6;
    }

    public boolean isYinLian() {
        return Utils.checkPackage(activity, "com.ums.tss.mastercontrol");
    }

    public boolean isBaiFu(ChargePayOrderDetailE orderDetailE) {
        // Requires both pay type 7 or 4 and the matching app.
        return (orderDetailE.PayType == 7 || orderDetailE.PayType == 4) && Utils.checkPackage(activity, "com.hxb.smartpos.bankpay");
    }

    public boolean isTongLian() {
        return Utils.checkPackage(activity, "com.landicorp.android.allinpay");
    }

    public boolean isUSDKTongLian() {
        return Utils.checkPackage(activity, "com.allinpay.usdk");
    }

    public boolean isWenZhou() {
        // Decided by company ID "147" alone.
        return "147".equals(LocalStoreSingleton.getInstance().getCompanyID());
    }

    public boolean isYiSheng() {
        return Utils.checkPackage(activity, "net.worthtech.worthcasher");
    }

    public boolean isJianHang() {//建行
        return Utils.checkPackage(activity, "com.ccb.smartpos.bankpay");
    }

    public boolean isNongHangYJL() {
        return Utils.checkPackage(activity, "com.echase.cashier");
    }

    public boolean isCebBank() {//光大
        return Utils.checkPackage(activity, "cn.cebpay.national.bankcard");
    }

    public boolean isCiticBank() {//中信
        return Utils.checkPackage(activity, "com.citicbank.pos");
    }

    public boolean isCiticBankYaTai() {//亚泰中信
        return Utils.checkPackage(activity, "com.citicbank.xsc");
    }

    public boolean isFuiou() {//富友
        return Utils.checkPackage(activity, "com.fuiou.pay.fzgpos") || Utils.checkPackage(activity, "com.fuyousf.android.fuious");
    }

    public boolean isNongHang() {//中国农行
        return Utils.checkPackage(activity, "com.chase.cashier");
    }

    public boolean isGongHang() {//中国工行
        return Utils.checkPackage(activity, "com.icbc.smartpos.bankpay");
    }

    /**
     * 返回结果监听
     */
    public interface OnResultListener {
        void onPaySuccess();

        /**
         * orderNo can be null or empty when no order was created.
         */
        void onActionCanceled(String orderNo);

        void onOrderCancelSuccess();

        /**
         * 1 means a terminal refund follows the finished cloud refund; 0 means nothing more
         * follows.
         */
        void onOrderRefundsSuccess(int isThird);

        /**
         * A null bill means the server accepted the request but returned no bill record.
         */
        void onPrintBillSuccess(ChargePayOrderBillE orderBillE);

    }
}
