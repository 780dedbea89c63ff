/*
 * Shows the detail of one charge payment order and offers the actions allowed for its status: pay,
 * cancel, refund (revoke), print, issue an invoice or upload a signature.
 * runRunnableGetOrderDetail sends a request through mHttpTask. The 5106 response fills lstOrder,
 * and bindData then fills the header, groups the rows into lstBill, and decides which buttons show
 * from the first row's OrderStatus. Button handlers and automatic steps call ChargePayUtils, which
 * reports back through OnResultListener, and most outcomes reload the detail. Before most actions,
 * checkOrderStatus compares the server status with a locally stored sync record and may push a
 * pending payment or refund. Flags such as isAutoPrint, isShowBill and isAutoCheckStatus are
 * one-shot switches set in one place and consumed in bindData or syncStatus.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.InvoiceReasonBean;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge_Sql;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeWenZhouPayDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdQingDongPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdWenZhouPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYiShengPayUtils;
import com.brirador.wygljava.agent.util.Printer.PrintDataService;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.agent.util.Printer.PrinterUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.VpSwipeRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class ChargePayOrderDetailActivity extends ChargeBaseActivity {

    private HomeTitleBar titleBar;
    private VpSwipeRefreshLayout swipeRefreshLayout;

    private TextView txvOrderStatus;
    private Button btnCancel, btnConfirm, btnCenter, btnPatch;
    private CardView cdvAction;

    private LinearLayout lnlOrderNo, lnlPatch;
    private TextView txvGetDZBill, txvOrderNo, txvCustomerName, txvHouseName, txvOrderPayTime,
            txvUserName, txvPayTypeName, txvPaidChargeSum, txvPaidChargeSum2;
    private FullSizeListView lsvBill, lsvOrder;

    private BillListAdapter adpBill;
    private OrderListAdapter adpOrder;

    /**
     * One entry per distinct BillNum, rebuilt by collectBills. adpBill holds this same list
     * object, so it is cleared and refilled in place rather than reassigned.
     */
    private List<ChargePayOrderBillE> lstBill;
    /**
     * Filled only from the 5106 response. Every button handler reads element 0, so they rely on
     * bindData having kept the action card hidden while this list is empty.
     */
    private List<ChargePayOrderDetailE> lstOrder;

    private B_ChargePay bllOn;
    private B_Charge bllOnCharge;
    private B_Charge_Sql bllOff;

    private PrinterUtils printerUtils;
    private ChargePayUtils payUtils;

    /**
     * True when the company ID is "4". It makes bindData auto-click the invoice button and makes
     * onBackPressed refuse to leave while that button is visible.
     */
    private boolean isGuBei = false;

    private String orderNo;
    private long chargeDetailID;
    /**
     * Read from app setting index 21. A value above 0 allows invoicing in getIsBillEnable, and the
     * values 2 or 3 also trigger automatic invoicing in bindData's auto-print step.
     */
    private int billMode;
    /**
     * One-shot flag. onPrintBillSuccess sets it when setting 78 is 0, and the next bindData clears
     * it and opens the bill view.
     */
    private boolean isShowBill = false;
    /**
     * Comma-joined DzID values of bills that have no image URL yet. bindData rebuilds it each time
     * and runRunnableGetDzBill sends it.
     */
    private String DzIDs;
    /**
     * One-shot flag taken from the intent, or set after a pay success or a sync. bindData consumes
     * it only when the status is 1 and clears it even if no printing happens.
     */
    private boolean isAutoPrint = false;

    private BroadcastReceiver updateSignBtnReceiver;
    /**
     * Copied from the first row in bindData. The handlers branch on 0 (unpaid) and 1 (paid), and
     * bindData also labels 2 to 5.
     */
    private int orderStatus;
    /**
     * When true, syncStatus runs the sync action at once with no dialog and clears the flag.
     * checkOrderStatus sets it back to true whenever the local and server statuses agree.
     */
    private boolean isAutoCheckStatus = true;
    /**
     * Intent flag. For a status-2 order it shows only the query-result button instead of hiding
     * the action card.
     */
    private boolean isSync = false;

    /**
     * Intent flag. An empty detail then leads to a pay-status query instead of an error, and an
     * unpaid order is queried automatically in bindData.
     */
    private boolean IsUnusual = false;

    @Override
    protected void onDestroy() {
        printerUtils.destroy();
        // The receiver is registered in initData, so it is dropped here to stop broadcasts from
        // reloading a destroyed screen.
        if (updateSignBtnReceiver != null) {//注销广播
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateSignBtnReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_pay_order_detail;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("详情");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        txvOrderStatus = findViewById(R.id.txvOrderStatus);
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCenter = findViewById(R.id.btnCenter);
        btnPatch = findViewById(R.id.btnPatch);
        cdvAction = findViewById(R.id.cdvAction);
        // The action card starts hidden so no button can read lstOrder.get(0) before bindData has
        // shown a loaded order.
        cdvAction.setVisibility(View.GONE);

        lnlOrderNo = findViewById(R.id.lnlOrderNo);
        lnlPatch = findViewById(R.id.lnlPatch);
        txvGetDZBill = findViewById(R.id.txvGetDZBill);
        txvOrderNo = findViewById(R.id.txvOrderNo);
        txvCustomerName = findViewById(R.id.txvCustomerName);
        txvHouseName = findViewById(R.id.txvHouseName);
        txvOrderPayTime = findViewById(R.id.txvOrderPayTime);
        txvUserName = findViewById(R.id.txvUserName);
        txvPayTypeName = findViewById(R.id.txvPayTypeName);
        txvPaidChargeSum = findViewById(R.id.txvPaidChargeSum);
        lsvBill = findViewById(R.id.lsvBill);
        lsvOrder = findViewById(R.id.lsvOrder);
        txvPaidChargeSum2 = findViewById(R.id.txvPaidChargeSum2);

        titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {

            @Override
            public void onAction() {
                onBackPressed();
            }

        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("OrderNo");
        IsUnusual = intent.getBooleanExtra("IsUnusual", false);
        chargeDetailID = intent.getLongExtra("ChargeDetailID", 0);
        isAutoPrint = intent.getBooleanExtra("IsAutoPrint", false);
        isSync = intent.getBooleanExtra("IsSync", false);

        // An unexplained setting index; its value only matters through the billMode comparisons in
        // getIsBillEnable and bindData.
        billMode = LocalStoreSingleton.getInstance().getAppSettingByIndex(21);
        isGuBei = "4".equals(LocalStoreSingleton.getInstance().getCompanyID());

        // Both print callbacks read the lstOrder field when they run, so they always print the
        // most recently bound rows.
        printerUtils = new PrinterUtils(this, new PrinterUtils.OnPrintListener() {
            @Override
            public void sunmiPrintFunc(IWoyouService e, ICallback callback) {
                PrinterTemplate.printOwnerPayOrderBySunmi(e, callback, lstOrder);
            }

            @Override
            public void bluetoothPrintFunc(PrintDataService e, Activity activity, int CPLID) {
                PrinterTemplate.printOwnerPayOrderByBluetooth(e, lstOrder, activity, CPLID);
            }
        });
        // payUtils shares this screen's mHttpTask; onHttpSuccess forwards every response to it
        // before handling this screen's own tags.
        payUtils = new ChargePayUtils(this, mHttpTask);

        lstOrder = new ArrayList<>();
        adpOrder = new OrderListAdapter(this, lstOrder);
        lsvOrder.setAdapter(adpOrder);

        lstBill = new ArrayList<>();
        adpBill = new BillListAdapter(this, lstBill);
        lsvBill.setAdapter(adpBill);

        bllOn = new B_ChargePay();
        bllOnCharge = new B_Charge();
        bllOff = B_Charge_Sql.getInstance(mActivity);

        // The first detail load; its response drives bindData, which sets up everything the
        // buttons depend on.
        runRunnableGetOrderDetail();
        registerUpdateSignBtnReceiver();

        // Only on a SaaS server; the parameter code is passed through to getBusinessParams
        // unchanged.
        if (HttpTask.getIsSaasServer()) {
            runRunnableGetBusinessParams("4012");
        }
    }


    @Override
    protected void initListener() {
        // This link is visible only when bindData found bills without images; the request reuses
        // the DzIDs built in the last bind.
        txvGetDZBill.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                runRunnableGetDzBill();
            }
        });
        btnPatch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payUtils.patchSign(ChargePayOrderDetailActivity.this, lstOrder);
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Text 撤销 means the paid state. For two company checks, the pay time (dots changed
                // to slashes) is reduced to a short date and compared with today, so an order paid
                // on another day is refused before any other check.
                if ("撤销".equals(btnCancel.getText().toString().trim())) {
                    //雅居乐、厦门邮政不能撤销非当日的订单
                    if (GlobalApplication.getInstance().isCompanyYaJuLe() || GlobalApplication.getInstance().isCompanyXiaMenYouZheng()) {
                        String parsetime = DataUtils.getDateNormalFormatShort(lstOrder.get(0).OrderPayTime.replace(".", "/"));
                        String dateStr = DataUtils.getNowToFormatShort();
                        if (!parsetime.equals(dateStr)) {
                            toastShow("无法撤销非当日交易！", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                }
                // A false result means the local sync record disagrees with the server and a sync
                // has been started or offered, so the action stops here.
                if (!checkOrderStatus(lstOrder.get(0))) {
                    return;
                }

                if ("撤销".equals(btnCancel.getText().toString().trim())) {
                    if (payUtils.isCiticBankYaTai()) {
                        toastShow("无法进行撤销操作", Toast.LENGTH_SHORT);
                    }
                }
                // For one company check, a TaxRate equal to 3 or 1 (compareTo ignores scale, so
                // 3.00 matches) asks for a reason first. The reason is stored in chyy on the first
                // row, then refundsOrder runs whatever orderStatus is.
                if (GlobalApplication.getInstance().isCompanyXiangSheng()
                        && (BigDecimal.valueOf(3).compareTo(lstOrder.get(0).TaxRate) == 0 || BigDecimal.valueOf(1).compareTo(lstOrder.get(0).TaxRate) == 0)) {
                    ChargeInvoiceReasonAlertDialog invoiceReasonAlertDialog = new ChargeInvoiceReasonAlertDialog(mActivity);
                    invoiceReasonAlertDialog.show(InvoiceReasonBean.getChyy(), 1);
                    invoiceReasonAlertDialog.setListener(chyy -> {
                        lstOrder.get(0).chyy = chyy;
                        payUtils.refundsOrder(lstOrder);
                    });

                    return;
                }
                /**
                 * 订单状态 1-已支付；0-未支付
                 */
                if (orderStatus == 1) {
                    payUtils.refundsOrder(lstOrder);
                } else if (orderStatus == 0) {
                    showConfirmDialog("提醒", "您确认取消该订单？", "确定", "取消", false, new OnDialogListener() {
                        @Override
                        public void confirm() {
                            LogCat.logOnServer(mActivity, "用户主动取消回传" + lstOrder.get(0).OrderNo, lstOrder.get(0).OrderNo);
                            payUtils.cancelOrder(lstOrder);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            }
        });

        btnConfirm.setOnClickListener(new OnNoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // The 查询支付结果 label is set in bindData for certain payment apps or synced cancelled
                // orders. This branch queries the status without first running checkOrderStatus.
                if ("查询支付结果".equals(btnConfirm.getText().toString().trim())) {
                    payUtils.queryOrderStatus(mActivity, lstOrder.get(0));
                    return;
                }
                if (!checkOrderStatus(lstOrder.get(0))) {
                    return;
                }

                /**
                 * 订单状态 1-已支付；0-未支付
                 */
                if (orderStatus == 1) {
                    if (payUtils.isYiSheng() && lstOrder.get(0).PayType != 4) {
                        payUtils.reprintTicket(ChargePayOrderDetailActivity.this, lstOrder, true);
                    } else {
                        payUtils.print(printerUtils, lstOrder, false);
                    }
                } else if (orderStatus == 0) {
                    payUtils.pay(v, getChargeList(), true);
                }
            }

        });

        btnCenter.setOnClickListener(new OnNoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (!checkOrderStatus(lstOrder.get(0))) {
                    return;
                }

                // billStatus 开票中 marks an invoice already in progress, so a second request is
                // blocked.
                if ("开票中".equals(lstOrder.get(0).billStatus)) {
                    toastShow("正在开票中,无需重复开票", Toast.LENGTH_SHORT);
                    return;
                }
                // Same tax-rate rule as the cancel button, but with a different reason list. The
                // chosen reason is passed to issueBill as an extra argument.
                if (GlobalApplication.getInstance().isCompanyXiangSheng()
                        && (BigDecimal.valueOf(3).compareTo(lstOrder.get(0).TaxRate) == 0
                        || BigDecimal.valueOf(1).compareTo(lstOrder.get(0).TaxRate) == 0)) {
                    ChargeInvoiceReasonAlertDialog invoiceReasonAlertDialog = new ChargeInvoiceReasonAlertDialog(mActivity);
                    invoiceReasonAlertDialog.show(InvoiceReasonBean.getSslkjly(), 1);
                    invoiceReasonAlertDialog.setListener(kjly -> payUtils.issueBill(lstOrder, "", 1, kjly));
                    return;
                }

                // The manual path always uses mode 1, while the automatic path in bindData passes
                // billMode.
                payUtils.issueBill(lstOrder, "", 1);
            }

        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                runRunnableGetOrderDetail();
                // The spinner stops at once; the loading message shown by
                // runRunnableGetOrderDetail covers the request that is still running.
                swipeRefreshLayout.setRefreshing(false);
            }

        });

        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {

            @Override
            public void onPaySuccess() {
                // Setting isAutoPrint before the reload makes the next bindData print once it sees
                // status 1.
                isAutoPrint = true;
                onSubmitDone();
            }

            @Override
            public void onActionCanceled(String error) {
                // After an aborted action, the order is cancelled only for these pay channels or
                // company ID 197; otherwise it stays as it was.
                if (payUtils.isYiSheng() || "197".equals(LocalStoreSingleton.getInstance().getCompanyID()) || payUtils.isUSDKTongLian()) {
                    payUtils.cancelOrder(lstOrder);
                }
            }

            @Override
            public void onOrderCancelSuccess() {
                // RESULT_OK tells the calling screen the order changed before this screen closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onOrderRefundsSuccess(int refundResult) {
                // A refundResult of 1 skips the message and just reloads.
                if (refundResult == 1) {
                    onSubmitDone();
                    return;
                }

                // Message choice: no bills gives the arrears-reversal text, every bill having an
                // image URL gives the red-invoice text, and anything else sends the user to the
                // desktop client. For example, two bills with one empty BillJPGUrl give the third
                // text. isFullRefund is checked first because isShowHJ also stays true for an
                // empty list.
                boolean isFullRefund = lstBill.isEmpty();
                boolean isShowHJ = true;
                for (ChargePayOrderBillE item : lstBill) {
                    if (TextUtils.isEmpty(item.BillJPGUrl)) {
                        isShowHJ = false;
                        break;
                    }
                }

                String msg;
                /**
                 * 没有发票：欠费冲销成功
                 * 所有发票都有图片：发票红冲成功
                 * 其余情况：账务处理请去电脑端操作
                 */
                if (isFullRefund) {
                    msg = "退款成功，欠费冲销成功！";
                } else if (isShowHJ) {
                    msg = "退款成功，发票红冲成功！";
                } else {
                    msg = "退款成功，账务处理请去电脑端操作！";
                }

                //SaaS环境下，非当日或已日结的订单需到应收中台处理退款
                if (HttpTask.getIsSaasServer() && !GlobalApplication.getInstance().isLvCheng()
                        && (!DataUtils.getDateNormalFormatShort(lstOrder.get(0).OrderPayTime.replace("-", "/")).equals(DataUtils.getNowToFormatShort())
                        || "1".equals(lstOrder.get(0).isDayClosing))) {
                    msg = "已提交退款申请，请至应收中台退款管理处理！";
                }

                showConfirmDialog("提醒", msg, "确定", null, true, new OnDialogListener() {

                    @Override
                    public void confirm() {
                        onSubmitDone();
                    }

                    @Override
                    public void cancel() {
                    }

                });
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE item) {
                // Setting 78 decides whether the reload below also opens the bill view, through
                // isShowBill.
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(78) == 0) {
                    isShowBill = true;
                }
                runRunnableGetOrderDetail();
            }

        });
    }


    public void runRunnableGetOrderDetail() {
        // The loading message stays up until onHttpFinish dismisses it.
        showLoadingMessage();

        BaseRequestBean request = new BaseRequestBean();
        request.t = bllOn;
        // orderNo starts as the intent value, but bindData overwrites it with the server's
        // OrderNo, so later reloads use that value.
        request.Data = bllOn.getOrderDetail(orderNo, chargeDetailID);
        mHttpTask.doRequest(request);
    }

    public void runRunnableGetDzBill() {
        BaseRequestBean request = new BaseRequestBean();
        request.t = bllOn;
        request.Data = bllOn.getDzBill(DzIDs);
        mHttpTask.doRequest(request);
    }

    private void runRunnableGetBusinessParams(String paramter) {
        BaseRequestBean request = new BaseRequestBean();
        request.t = bllOnCharge;
        request.Data = bllOnCharge.getBusinessParams(paramter);
        mHttpTask.doRequest(request);
    }

    /**
     * Maps each detail row to an unpaid-charge item so the pay flow can start again from this
     * screen. BillAmount takes PaidChargeSum, and BillDate joins the start and end with "-" (start
     * "A" and end "B" give "A-B").
     */
    private List<ChargeQueryUnpayE> getChargeList() {
        List<ChargeQueryUnpayE> lstCharge = new ArrayList<>();

        for (ChargePayOrderDetailE orderItem : lstOrder) {
            ChargeQueryUnpayE chargeItem = new ChargeQueryUnpayE();
            chargeItem.ContractNo = orderItem.ContractNo;
            chargeItem.BillAmount = orderItem.PaidChargeSum;
            chargeItem.ChargeItemName = orderItem.ChargeItemName;
            chargeItem.BillDate = orderItem.CalcStartDate + "-" + orderItem.CalcEndDate;
            chargeItem.PrecinctShortName = orderItem.PrecinctShortName;
            chargeItem.PrecinctName = orderItem.PrecinctName;
            chargeItem.HouseName = orderItem.HouseName;
            chargeItem.CustomerName = orderItem.CustomerName;
            chargeItem.PreSaleNo = orderItem.PreSaleNo;
            chargeItem.OrderNo = orderItem.OrderNo;
            chargeItem.OrderAmount = orderItem.OrderAmount;//订单总金额
            chargeItem.ChargeID = orderItem.ChargeID;
            chargeItem.Mantissa = orderItem.Mantissa;
            chargeItem.ChargeRoundType = orderItem.ChargeRoundType;
            chargeItem.CW_CompanyCode = orderItem.CW_CompanyCode;
            chargeItem.CW_Code = orderItem.CW_Code;
            chargeItem.CustomerCode = orderItem.CustomerCode;

            lstCharge.add(chargeItem);
        }

        return lstCharge;
    }

    private void registerUpdateSignBtnReceiver() {
        // Any local broadcast with the action below reloads the detail, so changes made elsewhere
        // show up here.
        updateSignBtnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                runRunnableGetOrderDetail();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateQingDongSignBtn");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateSignBtnReceiver, filter);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String Tag) {
        // Base handling runs first, then payUtils sees every response, including the ones this
        // screen handles.
        super.onHttpSuccess(response, Tag);
        payUtils.onHttpSuccess(response, Tag);

        if (Tag.equals("5106")) {
            List resultContent = response.Record;

            // Clearing before the parse makes a refresh replace the rows; a null or empty Record
            // leaves the list empty, and bindData handles that case.
            lstOrder.clear();
            if (resultContent != null && !resultContent.isEmpty()) {
                for (JSONObject json : (List<JSONObject>) resultContent) {
                    ChargePayOrderDetailE item = JSON.parseObject(json.toString(), ChargePayOrderDetailE.class);
                    String TransSerial = item.TransSerial;
                    if (!TextUtils.isEmpty(TransSerial)) {
                        // The serial is cut at its last dash, so "ABC-12-3" becomes "ABC-12"; a
                        // serial with no dash is kept as is.
                        if (TransSerial.contains("-")) {
                            item.TransSerial = TransSerial.substring(0, TransSerial.lastIndexOf("-"));
                        }
                    }

                    //青动支付成功但无交易流水时，支付方式显示为智能POS
                    if (item.OrderStatus == 1 && payUtils.isQingDong(item) && TextUtils.isEmpty(item.TransSerial)) {
                        item.PayTypeName = "智能POS";
                    }
                    lstOrder.add(item);
                }
            }

            bindData(lstOrder);
        } else if (Tag.equals("5113")) {
            // Another operation finished on the server, so the detail is reloaded.
            runRunnableGetOrderDetail();
        } else if (Tag.equals("8002")) {
            //是否打印收据备注
            List lst = response.Record;
            if (lst != null && !lst.isEmpty()) {
                // Only the first record counts: valueCode 1 stores "true" and anything else
                // "false". An empty record leaves the stored value unchanged.
                boolean isPrintNote = ((JSONObject) lst.get(0)).getIntValue("valueCode") == 1;
                LocalStoreSingleton.getInstance().storeChargePrintReceiptNote(String.valueOf(isPrintNote));
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData response, String Tag) {
        // Special handling needs both a code and a message. A 5106 failure with code 4000 rebinds
        // the current rows, which are empty or from the last load, and skips the base handler, as
        // does 5109, which shows the message without closing. 5110 reloads and still falls
        // through.
        if (response != null && response.NWRespCode != null && response.NWErrMsg != null) {
            if (Tag.equals("5106")) {
                if (response.NWRespCode.equals("4000")) {
                    bindData(lstOrder);
                    return;
                }
            } else if (Tag.equals("5109")) {
                showErrorData(response.NWErrMsg, false);
                return;
            } else if (Tag.equals("5110")) {
                runRunnableGetOrderDetail();
            }
        }
        super.onHttpFailure(response, Tag);
    }

    @Override
    public void onHttpFinish() {
        dialogDismiss();
    }

    private void bindData(List<ChargePayOrderDetailE> lst) {
        // With no rows, an unusual order becomes a placeholder with the intent order number and
        // the current time, and its pay status is queried. Otherwise an error dialog closes the
        // screen.
        if (lst == null || lst.isEmpty()) {
            if (IsUnusual) {
                ChargePayOrderDetailE orderItem = new ChargePayOrderDetailE();
                orderItem.OrderNo = orderNo;
                orderItem.OrderTime = DataUtils.getNowToFormatChargeV8();
                payUtils.queryOrderStatus(mActivity, orderItem);
            } else {
                String errorText = "该订单在系统中不存在！";
                showErrorData(errorText, true);
            }
            return;
        }

        boolean isCompanyHengDa = GlobalApplication.getInstance().isPackageHengDa(mActivity);
        boolean isChargeEasy = GlobalApplication.getInstance().isPackageChargeEasy(mActivity);

        boolean isCompany172 = "172".equals(LocalStoreSingleton.getInstance().getCompanyID());
        // Reset on every bind so stale IDs and the link from an earlier load do not remain.
        DzIDs = "";
        txvGetDZBill.setVisibility(View.GONE);
        String userName = "";
        ChargePayOrderDetailE orderItem = lst.get(0);
        orderNo = orderItem.OrderNo;
        orderStatus = orderItem.OrderStatus;
        // Run on every bind so a pending local payment or refund is noticed as soon as the order
        // loads. Its result is not used here.
        checkOrderStatus(orderItem);

        lnlOrderNo.setVisibility(TextUtils.isEmpty(orderItem.TransSerial) ? View.GONE : View.VISIBLE);
        txvOrderNo.setText(orderItem.TransSerial);

        // A null name becomes "" so the length checks in the masking branch below do not throw.
        if (orderItem.CustomerName == null) {
            orderItem.CustomerName = "";
        }

        // For company ID 172 the name is masked through Utils.getStarString: a two-character name
        // passes (0, 1), and any other length passes (1, length - 1).
        if (!isCompany172) {
            txvCustomerName.setText(orderItem.CustomerName);
        } else {
            String customerName;
            if (orderItem.CustomerName.length() == 2) {
                customerName = Utils.getStarString(orderItem.CustomerName, 0, 1);
            } else {
                customerName = Utils.getStarString(orderItem.CustomerName, 1, orderItem.CustomerName.length() - 1);
            }
            txvCustomerName.setText(customerName);
        }

        String houseName = orderItem.HouseName;

        // One company check shows the formatted OrderAddress when it is non-empty and the raw
        // HouseName otherwise. Every other company formats HouseName, and one of them also masks
        // it with (1, 3) when it is longer than two characters.
        if (GlobalApplication.getInstance().isCompanyYaTai()) {
            if (!TextUtils.isEmpty(orderItem.OrderAddress)) {
                houseName = getHouseNameFormatStr(orderItem.OrderAddress);
            }
        } else {
            if (houseName != null) {
                houseName = getHouseNameFormatStr(houseName);

                if (GlobalApplication.getInstance().isCompanyYaJuLe() && houseName.length() > 2) {
                    houseName = Utils.getStarString(houseName, 1, 3);
                }
            }
        }

        //保利物业合并显示所有房号
        if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
            houseName = ChargePayOrderDetailE.joinHouseNames(lst);
        }
        txvHouseName.setText(houseName);

        // Shows the order time first; the paid branch replaces it with OrderPayTime.
        txvOrderPayTime.setText(orderItem.OrderTime);
        userName = orderItem.UserName;

        txvUserName.setText(userName);

        String payTypeName = "";
        // Distinct pay-type names are joined with commas by a substring search in the text built
        // so far, then the trailing comma is removed. For example, rows X, Y, X give "X,Y".
        for (int i = 0; i < lst.size(); i++) {
            if (payTypeName.indexOf(lst.get(i).PayTypeName) == -1) {
                payTypeName += lst.get(i).PayTypeName + ",";
            }

        }
        if (payTypeName.length() > 0 && payTypeName.endsWith(",")) {
            payTypeName = payTypeName.substring(0, payTypeName.length() - 1);
        }
        txvPayTypeName.setText(payTypeName);

        // The first total is the first row's OrderAmount. The second sums every row's
        // PaidChargeSum as BigDecimal built from its string form, so 0.1 plus 0.2 gives 0.3 rather
        // than a binary double sum.
        txvPaidChargeSum.setText("¥" + Utils.getRound(orderItem.OrderAmount, 2));

        BigDecimal paidChargeSum2 = new BigDecimal("0"); //已付金额之和；欠费或预存
        for (ChargePayOrderDetailE item : lst) {
            paidChargeSum2 = paidChargeSum2.add(new BigDecimal(item.PaidChargeSum + ""));
        }
        txvPaidChargeSum2.setText("¥" + Utils.getRound(paidChargeSum2.doubleValue(), 2));

        // After grouping, each bill with a positive DzID and no image URL adds to DzIDs; for
        // example, DzIDs 5 and 8 give "5,8" once the trailing comma is cut.
        collectBills(lst);
        for (ChargePayOrderBillE item : lstBill) {
            if (item.DzID > 0 && TextUtils.isEmpty(item.BillJPGUrl)) {
                DzIDs += item.DzID + ",";
                txvGetDZBill.setVisibility(View.VISIBLE);
            }
        }
        if (!DzIDs.isEmpty()) {
            DzIDs = DzIDs.substring(0, DzIDs.length() - 1);
        }

        adpBill.notifyDataSetChanged();
        adpOrder.notifyDataSetChanged();

        // Computed before the status branches because both the button visibility and the automatic
        // invoice below use it.
        boolean isBillEnable = getIsBillEnable(lst);

        if (orderStatus == 1) {
            txvOrderPayTime.setText(orderItem.OrderPayTime);

            txvOrderStatus.setText("已支付");
            txvOrderStatus.setTextColor(Color.parseColor("#36b96e"));

            btnCancel.setText("撤销");
            btnConfirm.setText("打印小票");

            // Revoke needs setting 16 to be 0 and the revoke permission; later rules can only hide
            // it again, except the same-day rule at the end of bindData.
            boolean isCancelEnable = LocalStoreSingleton.getInstance().getAppSettingByIndex(16) == 0
                    && LocalStoreSingleton.getInstance().getChargeFuncPermission("shoufeiyi-Revoke-btn")
                    ;

            btnCancel.setVisibility(isCancelEnable ? View.VISIBLE : View.GONE);

            // With setting 47 equal to 1, no bill number and neither package check true, the
            // invoice button shows directly; otherwise it depends on isBillEnable and the package
            // check.
            if (LocalStoreSingleton.getInstance().getAppSettingByIndex(47) == 1
                    && !GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)
                    && !isCompanyHengDa
                    && TextUtils.isEmpty(orderItem.BillNum)
            ) {
                btnCenter.setVisibility(View.VISIBLE);

            } else {
                btnCenter.setVisibility(isBillEnable && !isCompanyHengDa ? View.VISIBLE : View.GONE);
            }
            // The print button hides when the first package check is true or the second is false.
            btnConfirm.setVisibility(isCompanyHengDa || !isChargeEasy ? View.GONE : View.VISIBLE);

            cdvAction.setVisibility(View.VISIBLE);

            // A linked refund order (non-zero refOrderID) or a negative paid sum hides revoke and
            // invoice.
            if (orderItem.refOrderID != 0 || paidChargeSum2.doubleValue() < 0) {//退费单不让撤销和开票
                btnCancel.setVisibility(View.GONE);
                btnCenter.setVisibility(View.GONE);
            }

            // When a day limit is configured and positive, the whole days from midnight of the pay
            // day to now are counted, truncated. With a limit of 3, an order paid two days ago at
            // 23:00 and checked at 10:00 counts 2 days and keeps revoke; at 3 days it hides.
            if (btnCancel.getVisibility() == View.VISIBLE) {
                LocalStoreSingleton localStoreSingleton = LocalStoreSingleton.getInstance();
                String paramter = "移动端订单可撤销间隔时间(单位：天)";
                String days = localStoreSingleton.getPosChargeEasyParamByName(paramter).getDictionaryitemItemcode();
                if (!TextUtils.isEmpty(days) && !"未配置".equals(days)) {//配置了可撤销天数时，超期不允许撤销
                    int beforeDays = Integer.valueOf(days);
                    long timeStamp = new Date().getTime();
                    Date payDate = DataUtils.getDate(orderItem.OrderPayTime);
                    long timeMidnight = DataUtils.getMidnight(payDate.getTime());
                    long intervalMillis = Math.abs(timeStamp - timeMidnight);
                    long OMG = TimeUnit.DAYS.convert(intervalMillis,
                            TimeUnit.MILLISECONDS);
                    LogUtil.d("OMG=" + OMG);
                    if (beforeDays > 0 && OMG >= beforeDays) {
                        btnCancel.setVisibility(View.GONE);
                    }
                }

            }

        } else if (orderStatus == 0) {
            txvOrderStatus.setText("未支付");
            txvOrderStatus.setTextColor(Color.RED);

            btnCancel.setText("取消订单");
            btnConfirm.setText("去支付");

            btnCancel.setVisibility(View.VISIBLE);
            btnCenter.setVisibility(View.GONE);

            cdvAction.setVisibility(View.VISIBLE);

            if (Utils.checkPackage(this, "net.worthtech.worthcasher")
                    || "197".equals(LocalStoreSingleton.getInstance().getCompanyID())
                    || "2".equals(LocalStoreSingleton.getInstance().getCompanyID())
                    || Utils.checkPackage(this, "com.echase.cashier")
                    || Utils.checkPackage(this, "com.allinpay.usdk")
                    || Utils.checkPackage(this, "com.landicorp.android.allinpay")
                    || Utils.checkPackage(this, "com.ccb.smartpos.bankpay")
                    || Utils.checkPackage(this, "com.fuiou.pay.fzgpos")
                    || Utils.checkPackage(this, "com.chase.cashier")
                    || Utils.checkPackage(this, "com.citicbank.xsc")
                    || Utils.checkPackage(this, "com.citicbank.pos")
                    || (Utils.checkPackage(this, "cn.com.qdone.android.payment.xinefuplugin") && GlobalApplication.getInstance().isCompanyYaTai())
                    || Utils.checkPackage(this, "com.ums.tss.mastercontrol")) {
                btnConfirm.setText("查询支付结果");
            }

            // For company ID 197 or one installed app, unpaid orders cannot be cancelled here.
            if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) || Utils.checkPackage(this, "com.echase.cashier")) {
                btnCancel.setVisibility(View.GONE);
            }

            // An unusual unpaid order is queried automatically on every bind.
            if (IsUnusual) {
                payUtils.queryOrderStatus(mActivity, lst.get(0));
            }
        } else if (orderStatus == 2) {
            txvOrderStatus.setText("已取消");
            txvOrderStatus.setTextColor(Color.parseColor("#666666"));

            if (isSync) {
                cdvAction.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnCenter.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.VISIBLE);
                btnConfirm.setText("查询支付结果");
            } else {
                cdvAction.setVisibility(View.GONE);
            }
        } else if (orderStatus == 3) {
            txvOrderStatus.setText("已退款");
            txvOrderStatus.setTextColor(Color.parseColor("#666666"));

            cdvAction.setVisibility(View.GONE);

        } else if (orderStatus == 4) {
            txvOrderStatus.setText("支付中");
            txvOrderStatus.setTextColor(Color.parseColor("#666666"));

            cdvAction.setVisibility(View.GONE);
        } else if (orderStatus == 5) {
            txvOrderStatus.setText("已撤销");
            txvOrderStatus.setTextColor(Color.parseColor("#666666"));

            cdvAction.setVisibility(View.GONE);
        } else {
            txvOrderStatus.setText("异常状态");
            txvOrderStatus.setTextColor(Color.parseColor("#666666"));

            cdvAction.setVisibility(View.GONE);
        }

        // Runs after every status branch, so an invoice in progress always hides the invoice
        // button.
        if ("开票中".equals(orderItem.billStatus)) {
            btnCenter.setVisibility(View.GONE);
        }
        // Consumes the flag from onPrintBillSuccess and opens the first bill.
        if (isShowBill) {
            isShowBill = false;
            payUtils.showBill(lstBill, 0);
        }

        // For one company check, an order without an uploaded signature shows the upload button.
        if (GlobalApplication.getInstance().isCompanyLangShi() && !ThirdYiShengPayUtils.getSignPicIsUpload(lst)) {
            lnlPatch.setVisibility(View.VISIBLE);
            btnPatch.setText("上传电签");
        }
        // Auto-print happens once, after a pay success, a sync or an intent request. It is skipped
        // for company ID 132, TongLian and one package check. Setting 70 equal to 0 prints; for
        // isYiSheng with IsUnusual it reprints and passes that choice as a flag.
        if (isAutoPrint && (orderStatus == 1)) {
            isAutoPrint = false;
            if (!"132".equals(LocalStoreSingleton.getInstance().getCompanyID()) && !payUtils.isTongLian() && !GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
                //根据本地设置是否自动打印
                int isAutoPirnt = LocalStoreSingleton.getInstance().getAppSettingByIndex(70);
                if (payUtils.isYiSheng() && IsUnusual) {
                    if (isAutoPirnt == 0) {
                        payUtils.reprintTicket(this, lst, true);
                    } else {
                        payUtils.reprintTicket(this, lst, false);
                    }
                } else {
                    if (isAutoPirnt == 0) {
                        payUtils.print(printerUtils, lst, true);
                    }
                }

            }

            // Automatic invoicing uses billMode itself as the mode, only for 2 or 3.
            if (isBillEnable && !isCompanyHengDa && (billMode == 2 || billMode == 3)) {
                payUtils.issueBill(lst, "", billMode);
            }
            //自动上传电签
            if (GlobalApplication.getInstance().isCompanyLangShi() && !ThirdYiShengPayUtils.getSignPicIsUpload(lst)) {
                payUtils.patchSign(mActivity, lst);
                //上传电签后就不再显示电签按钮
                lnlPatch.setVisibility(View.GONE);
            }
        }

        //信e付电签状态
        if (!TextUtils.isEmpty(orderItem.ThirdTransData) && Utils.checkPackage(this, "cn.com.qdone.android.payment.xinefuplugin")) {
            String isSign = JSON.parseObject(orderItem.ThirdTransData).getString("IsSign");
            if ("true".equals(isSign)) {
                //表示已经电签
                lnlPatch.setVisibility(View.GONE);
            } else {
                //表示没电签
                lnlPatch.setVisibility(View.VISIBLE);
            }
        }

        // For one company check this can show revoke again for an order paid today, even after the
        // rules above hid it.
        if (GlobalApplication.getInstance().isCompanyZhongJun()) {
            cancel(orderItem.OrderPayTime);
        }

        // The programmatic click runs the normal invoice handler, including checkOrderStatus and
        // the in-progress guard.
        if (isGuBei && btnCenter.getVisibility() == View.VISIBLE) {
            btnCenter.performClick();
        }

    }

    /**
     * Formats now into a timestamp string and parses it back, so both dates go through the same
     * parser before they are compared. It can only show the button, never hide it.
     */
    private void cancel(String orderPayTime) {
        Date date = new Date();
        Date dataSystem = DataUtils.getDate(DataUtils.getFormatTimestamp(date.getTime()));
        Date dataOrder = DataUtils.getDate(orderPayTime);
        if (DataUtils.isSameDate(dataSystem, dataOrder)) {
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For one package check, every row must have an empty BillNum; the first row with a BillNum
     * forces false. Otherwise one row reporting getIsBillEnable is enough. billMode must also be
     * above 0, and an empty list gives false.
     */
    private boolean getIsBillEnable(List<ChargePayOrderDetailE> lst) {
        boolean isBillMode = billMode > 0;
        boolean isBillEnable = false;
        for (ChargePayOrderDetailE orderItem : lst) {
            if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
                if (TextUtils.isEmpty(orderItem.BillNum)) {
                    isBillEnable = true;
                } else {
                    isBillEnable = false;
                    break;
                }
            } else {
                if (orderItem.getIsBillEnable()) {
                    isBillEnable = true;
                    break;
                }
            }
        }

        return isBillMode && isBillEnable;
    }

    /**
     * Groups rows by BillNum, skipping rows without one. The first row of each group supplies DzID
     * and the image fields; rows with BillNum A, B, A give two bills, with A holding two rows.
     */
    private void collectBills(List<ChargePayOrderDetailE> lstOrder) {
        lstBill.clear();

        for (ChargePayOrderDetailE item : lstOrder) {
            if (!TextUtils.isEmpty(item.BillNum)) {
                ChargePayOrderBillE chargeItem = null;
                for (ChargePayOrderBillE firsItem : lstBill) {
                    if (item.BillNum.equals(firsItem.BillNum)) {
                        chargeItem = firsItem;
                        break;
                    }
                }

                if (chargeItem == null) {
                    chargeItem = new ChargePayOrderBillE();
                    chargeItem.BillNum = item.BillNum;
                    chargeItem.DzID = item.DzID;
                    chargeItem.BillJPG = item.BillJPG;
                    chargeItem.BillJPGUrl = item.BillJPGUrl;
                    lstBill.add(chargeItem);
                }

                chargeItem.lstOrder.add(item);
            }
        }
    }

    /**
     * With no local record, or a matching one (which is cleared), the action may go on. A local 1
     * that differs starts the channel's pay sync, and a local 3 starts a refund sync unless the
     * server says 2 or this is SaaS; those cases return false. The status-2 and SaaS cases return
     * true and leave the local record in place.
     */
    private boolean checkOrderStatus(ChargePayOrderDetailE orderItem) {
        ChargePayOrderSyncE orderLocal = bllOff.readOrder(orderItem.OrderNo);
        if (orderLocal != null) {
            if (orderItem.OrderStatus == orderLocal.OrderStatus) {
                isAutoCheckStatus = true;

                //状态一致，清除本地记录
                bllOff.clearOrder(orderItem.OrderNo);
            } else {
                if (orderLocal.OrderStatus == 1) {
                    if (payUtils.isQingDong(orderItem)) {
                        trySubmitPayOnQingDong(orderLocal);
                    } else if (payUtils.isWenZhou()) {
                        trySubmitPayOnWenZhou(orderLocal);
                    } else if (payUtils.isYinLian() || payUtils.isBaiFu(orderItem) || payUtils.isTongLian() || payUtils.isYiSheng()
                            || payUtils.isUSDKTongLian() || payUtils.isJianHang() || payUtils.isNongHangYJL() || payUtils.isFuiou() || payUtils.isCebBank()
                            || payUtils.isCiticBank() || payUtils.isNongHang()) {
                        trySubmitPay(orderLocal);
                    }
                } else if (orderLocal.OrderStatus == 3) {
                    //订单已取消或SaaS环境时不同步退款
                    if (orderItem.OrderStatus == 2 || HttpTask.getIsSaasServer()) {
                        return true;
                    }
                    tryDoRefunds(orderItem);

                }

                return false;
            }
        }

        return true;
    }

    /**
     * Fetches the channel's transaction ID and settlement type into the local record before
     * resubmitting; only the success callback is handled, so a failed query leaves the record as
     * it was.
     */
    private void trySubmitPayOnQingDong(final ChargePayOrderSyncE order) {
        ThirdQingDongPayUtils thirdPay = (ThirdQingDongPayUtils) ThirdPayUtils.getInstance(mActivity);
        thirdPay.queryOrderStatus(mActivity, order.OrderNo, "", new ThirdQingDongPayUtils.OnQueryOrderStatusListener() {

            @Override
            public void onSuccess(ThirdQingDongPayUtils.QingDongOrderStatusE.BusiTransOrderListE transOrder) {
                order.BillNo = transOrder.transId;
                order.SquareTypeID = transOrder.getSquareTypeID();
                order.Remark = "callback notification timeout";
                trySubmitPay(order);
            }

        });
    }

    /**
     * Same flow as the method above, using the other channel's query and its trxid.
     */
    private void trySubmitPayOnWenZhou(final ChargePayOrderSyncE order) {
        ThirdWenZhouPayUtils.queryOrderStatus(mActivity, order.OrderNo, new ThirdWenZhouPayUtils.OnQueryOrderStatusListener() {

            @Override
            public void onSuccess(ChargeWenZhouPayDetailE detail) {
                order.BillNo = detail.getTrxid();
                order.SquareTypeID = ThirdWenZhouPayUtils.getSquareTypeID(detail);
                order.Remark = "callback notification timeout";
                trySubmitPay(order);
            }

        });
    }

    /**
     * Sends the local record as a successful payment; afterwards the reload prints once and the
     * caller gets RESULT_OK.
     */
    private void trySubmitPay(final ChargePayOrderSyncE order) {
        syncStatus("支付成功但数据未同步，请点击同步！", "同步", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ThirdPayUtils.submitPaySuccess(mActivity, order, new Runnable() {

                    @Override
                    public void run() {
                        isAutoPrint = true;
                        onSubmitDone();
                    }

                });
            }
        });
    }

    /**
     * Re-sends the refund with the first row's amount, pay type and reason, and uses the short
     * precinct name, or the full one when the short name is empty.
     */
    private void tryDoRefunds(final ChargePayOrderDetailE order) {
        syncStatus("退款成功但数据未同步，请点击同步！", "同步", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                payUtils.runRunnableDoOrderRefunds(order.OrderNo, order.OrderAmount, TextUtils.isEmpty(order.PrecinctShortName) ? order.PrecinctName : order.PrecinctShortName, order.PayType, order.chyy);
            }
        });
    }

    /**
     * The first mismatch after a status match, or on first load, syncs silently with a null
     * dialog. Later mismatches show a dialog that cannot be dismissed by tapping outside, and it
     * is shown only if the screen is not finishing.
     */
    private void syncStatus(String msg, String actionName, final DialogInterface.OnClickListener listener) {
        if (isAutoCheckStatus) {
            isAutoCheckStatus = false;
            listener.onClick(null, 0);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setCancelable(false);
            builder.setTitle("提醒");
            builder.setMessage(msg);
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton(actionName, listener);
            if (!isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * isFinish decides whether confirming the dialog also closes the screen; the not-found case
     * passes true, and the 5109 failure passes false.
     */
    private void showErrorData(String msg, final boolean isFinish) {
        showConfirmDialog("提醒", msg, "确定", null, true, new OnDialogListener() {

            @Override
            public void confirm() {
                if (isFinish) {
                    finish();
                }
            }

            @Override
            public void cancel() {
            }
        });
    }


    /**
     * Reloads and marks the result OK so the calling screen receives RESULT_OK when this one
     * closes.
     */
    private void onSubmitDone() {
        runRunnableGetOrderDetail();
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理支付页面的返回

        payUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (isGuBei) {
            if (btnCenter.getVisibility() == View.VISIBLE) {
                showConfirmDialog("提醒", "请完成该订单的发票开具再退出！！！", "确定", null, true, new OnDialogListener() {

                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Holds the same list object as lstBill, so bindData's notifyDataSetChanged is enough to
     * refresh it.
     */
    public class BillListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private List<ChargePayOrderBillE> lst;

        public BillListAdapter(Context context, List<ChargePayOrderBillE> lst) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.lst = lst;
        }

        @Override
        public int getCount() {
            return lst.size();
        }

        @Override
        public Object getItem(int position) {
            return lst.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ChargePayOrderBillE item = lst.get(position);

            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.basic_list_item_charge_pay_order_bill, null);
                holder.lnlItem = view.findViewById(R.id.lnlItem);
                holder.txvBillNum = view.findViewById(R.id.txvBillNum);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.txvBillNum.setText(item.BillNum);

            // Set again on every getView because rows are recycled; the captured position opens
            // that bill within the whole list.
            holder.lnlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payUtils.showBill(lst, position);
                }
            });

            return view;
        }

        private class ViewHolder {
            public LinearLayout lnlItem;
            public TextView txvBillNum;
        }

    }

    /**
     * showImage is read once in the constructor from a named parameter, so the list uses the value
     * current when the screen was created.
     */
    public class OrderListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private List<ChargePayOrderDetailE> lst;

        private String showImage = "";

        public OrderListAdapter(Context context, List<ChargePayOrderDetailE> lst) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.lst = lst;

            final LocalStoreSingleton localStoreSingleton = LocalStoreSingleton.getInstance();
            final String paramter = "业主端是否显示抄表读数(13-不显示，14-显示)";
            showImage = localStoreSingleton.getPosChargeEasyParamByName(paramter).getDictionaryitemItemcode();
        }

        @Override
        public int getCount() {
            return lst.size();
        }

        @Override
        public Object getItem(int position) {
            return lst.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ChargePayOrderDetailE t = lst.get(position);

            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.basic_list_item_charge_pay_order_detail, null);
                holder.txvChargeItemName = view.findViewById(R.id.txvChargeItemName);
                holder.txvCalcDate = view.findViewById(R.id.txvCalcDate);
                holder.txvOrderAmount = view.findViewById(R.id.txvOrderAmount);
                holder.iv_detail = view.findViewById(R.id.iv_detail);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            //显示读数图标：配置为显示(14)时，isShareMeterRead为1或本期读数有值才显示
            boolean isShowIv = !"1".equals(t.isShareMeterRead) && TextUtils.isEmpty(t.currentReading);

            holder.iv_detail.setVisibility(isShowIv || !"14".equals(showImage) ? View.GONE : View.VISIBLE);
            holder.txvChargeItemName.setText(t.ChargeItemName);
            String isDeposit = "";

            // A ContractNo starting with "s" gets the " (预)" suffix, but rows where isDeposit is
            // true hide the date line entirely.
            if (!TextUtils.isEmpty(t.ContractNo) && t.ContractNo.startsWith("s")) {
                isDeposit = " (预)";
            }
            holder.txvCalcDate.setText(t.CalcStartDate + "-" + t.CalcEndDate + isDeposit);
            if (t.isDeposit()) holder.txvCalcDate.setVisibility(View.GONE);
            else holder.txvCalcDate.setVisibility(View.VISIBLE);
            holder.txvOrderAmount.setText("¥" + Utils.getRound(t.PaidChargeSum, 2));
            holder.iv_detail.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // A shared-meter row shows only its amount; other rows show previous, current
                    // and used readings, with 无 for any empty value.
                    StringBuilder data = new StringBuilder();
                    if ("1".equals(t.isShareMeterRead)) {
                        data.append("公摊读数: ");
                        data.append(TextUtils.isEmpty(t.amount) ? "无" : t.amount);
                    } else {
                        data.append("上期读数: ");
                        data.append(TextUtils.isEmpty(t.previousReading) ? "无" : t.previousReading);
                        data.append("，本期读数: ");
                        data.append(TextUtils.isEmpty(t.currentReading) ? "无" : t.currentReading);
                        data.append("，实际用量: ");
                        data.append(TextUtils.isEmpty(t.currentUsed) ? "无" : t.currentUsed);
                    }
                    DialogManager.getInstance().showConfirmTitleDialog(context, "详情", data.toString(), "确认", "",
                            (dialog, dialogView) -> dialog.dismiss());
                }
            });
            return view;
        }

        private class ViewHolder {

            public TextView txvChargeItemName;
            public TextView txvCalcDate;
            public TextView txvOrderAmount;
            public ImageView iv_detail;
        }

    }

}
