/*
 * Shows a dialog for a list of charge bills, one bill per page, with a QR code, the invoice number
 * and buttons to print or view the electronic invoice. show stores the list, opens the dialog and
 * builds its view, then setDialogView fills the shared view for one position and rebinds every
 * listener, so paging with the previous and next buttons calls setDialogView again on the same
 * view. The print button picks a terminal-specific print path by checking installed packages in a
 * fixed order. The first installed package that matches wins, and most paths show a loading HUD
 * that a timer hides after three seconds.
 */
package com.brirador.wygljava.activity.charge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.CiticPrintInfo;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdCebBankPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdCiticBankPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdGongShangPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdNongHangPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdNongHangYJLPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdQingDongPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdTongLianUSDKPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYiShengPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYinLianPayUtils;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChargePayBillShowAlertDialog extends AlertDialog {

    /**
     * Host activity, used for inflation, package checks, print helpers, starting activities and
     * HUD messages.
     */
    private Activity activity;
    /**
     * Bill list from the latest show call; the click listeners read it when they run, not when
     * they are set up.
     */
    private List<ChargePayOrderBillE> lstBill;

    public ChargePayBillShowAlertDialog(Activity context) {
        super(context, AlertDialog.THEME_TRADITIONAL);
        activity = context;
    }

    /**
     * Does nothing when the list is null or empty. A non-empty list is assumed to hold position,
     * since setDialogView calls get(position) without a bounds check.
     */
    public void show(List<ChargePayOrderBillE> lstBill, int position) {
        this.lstBill = lstBill;
        if (this.lstBill != null && !this.lstBill.isEmpty()) {
            // The dialog is shown only while the activity is not finishing, but the view is still
            // inflated and set either way.
            if (!activity.isFinishing()){
                show();
            }
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.basic_dialog_charge_pay_show_bill, null);
            setDialogView(dialogView, position);
            // Setting the content view after show() keeps AlertDialog's own layout, installed on
            // first creation, from replacing this view.
            setContentView(dialogView);
            getWindow().setWindowAnimations(R.style.PopupMenuAnimBottomInBottomOut);
        }
    }

    public void dismiss() {
        super.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void setDialogView(final View dialogView, final int position) {
        final ChargePayOrderBillE order = lstBill.get(position);

        TextView txvPayDescribe = dialogView.findViewById(R.id.txvPayDescribe);
        RelativeLayout rllQrCode = dialogView.findViewById(R.id.rllQrCode);
        ImageView imvQrCode = dialogView.findViewById(R.id.imvQrCode);
        TextView txvInfo = dialogView.findViewById(R.id.txvInfo);
        TextView txvClose = dialogView.findViewById(R.id.txvClose);
        Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);

        LinearLayout lnlPage = dialogView.findViewById(R.id.lnlPage);
        Button btnPage = dialogView.findViewById(R.id.btnPage);
        Button btnLast = dialogView.findViewById(R.id.btnLast);
        Button btnNext = dialogView.findViewById(R.id.btnNext);

        // With a bill image URL, the QR code encodes that URL and the print and view buttons are
        // shown. Without one, the QR code is drawn from BillNum but its container stays hidden and
        // both buttons are removed.
        if (!TextUtils.isEmpty(order.BillJPGUrl)) {
            setQrCode(imvQrCode, order.BillJPGUrl);
            rllQrCode.setVisibility(View.VISIBLE);
            txvPayDescribe.setVisibility(View.VISIBLE);

            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            setQrCode(imvQrCode, order.BillNum);
            rllQrCode.setVisibility(View.GONE);
            txvPayDescribe.setVisibility(View.INVISIBLE);

            btnConfirm.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }

        // Runs after the block above, so this check can hide the confirm button even when a bill
        // URL exists.
        if (!GlobalApplication.getInstance().isPackageChargeEasy(activity)) {
            btnConfirm.setVisibility(View.GONE);
        }

        // Likewise overrides the earlier visibility and removes the view-invoice button for this
        // company.
        if (GlobalApplication.getInstance().isCompanyXinNengYuan()){
            btnCancel.setVisibility(View.GONE);
        }

        txvInfo.setText("发票号码：" + order.BillNum);

        // Paging controls appear only for two or more bills. For example, with 3 bills at position
        // 0 the label reads "1/3".
        lnlPage.setVisibility(lstBill.size() > 1 ? View.VISIBLE : View.GONE);
        btnPage.setText((position + 1) + "/" + lstBill.size());

        txvClose.setOnClickListener(v -> ChargePayBillShowAlertDialog.this.dismiss());

        // The checks below run in order and only the first installed package is used, so if a
        // device has several of these packages, the earlier branch decides the print path.
        btnConfirm.setOnClickListener(v -> {
            if (lstBill == null || lstBill.isEmpty()) {
                return;
            }

            // This path prints at once on the UI thread. The HUD is hidden by a separate timer,
            // not by the print finishing.
            if (Utils.checkPackage(activity, "com.ums.tss.mastercontrol")) {
                SimpleHUD.showLoadingMessage(activity, "打印中", false, false);
                Bitmap bitmap = PrinterTemplate.printDigitalBillByYinLian(activity, lstBill.get(position).lstOrder);
                ThirdYinLianPayUtils.customPrint(this.activity, bitmap);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                    }
                }, 3000);
            } else if (Utils.checkPackage(activity, "com.landicorp.android.allinpay")) {
                SimpleHUD.showLoadingMessage(activity, "打印中", false, false);

                // Printing starts 500 ms after the HUD appears, and the HUD is hidden at 3000 ms
                // whether printing has finished or not.
                new Handler().postDelayed(() -> PrinterTemplate.printDigitalBillByTongLian(activity, lstBill.get(position).lstOrder), 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                    }
                }, 3000);

            } else if (Utils.checkPackage(activity, "com.allinpay.usdk")) {
                SimpleHUD.showLoadingMessage(activity, "打印中", false, false);

                new Handler().postDelayed(() -> ThirdTongLianUSDKPayUtils.printDigitalBill(activity, lstBill.get(position).lstOrder), 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                    }
                }, 3000);
            } else if (Utils.checkPackage(activity, "com.icbc.smartpos.bankpay")) {
                SimpleHUD.showLoadingMessage(activity, "打印中", false, false);

                new Handler().postDelayed(() -> ThirdGongShangPayUtils.printDigitalBill(activity, lstBill.get(position).lstOrder), 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                    }
                }, 3000);
            } else if (Utils.checkPackage(activity, "net.worthtech.worthcasher")) {
                SimpleHUD.showLoadingMessage(activity, "打印中", false, false);

                //打印数字小票
                new Thread(() -> {
                    HashMap<String,String> payParam = new HashMap<>();
                    String content = PrinterTemplate.printDigitalBillByYiSheng(activity, lstBill.get(position).lstOrder);
                    payParam.put("option", "print");
                    payParam.put("content", content);

                    new ThirdYiShengPayUtils(activity);
                    ThirdYiShengPayUtils.startYiShengActivity(activity, payParam, 73);
                }).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                    }
                }, 3000);
            } else if (Utils.checkPackage(activity, "com.ccb.smartpos.bankpay")) {
                SimpleHUD.showLoadingMessage(activity, "打印中", false, false);

                // Logs in to the device helper before printing; the same login call is made before
                // printing on the two packages handled by digitalBillPrintByCitic.
                CCBDeviceHelper.getInstance().login();
                PrinterTemplate.printDigitalBillByJianHang(activity, lstBill.get(position).lstOrder);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                    }
                }, 3000);
            } else if (Utils.checkPackage(activity, "com.echase.cashier")) {
                SimpleHUD.showLoadingMessage(activity, "打印中", false, false);

                new Thread(() -> {
                    HashMap<String,String> payParam = new HashMap<>();
                    payParam.put("string", PrinterTemplate.printDigitalBillByNongHangYJL(lstBill.get(position).lstOrder));
                    // Takes the QR text from the first entry of lstOrder, so that list must hold
                    // at least one order on this path.
                    payParam.put("qrCode", lstBill.get(position).lstOrder.get(0).BillJPGUrl);

                    new ThirdNongHangYJLPayUtils(activity);
                    ThirdNongHangYJLPayUtils.startNongHangActivity(activity, "printString", payParam, 73);
                }).start();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                    }
                }, 3000);
            } else if (Utils.checkPackage(activity, "cn.com.qdone.android.payment.xinefuplugin")) {
                // This branch shows no loading HUD. One company's devices choose between a preview
                // dialog and direct printing by device brand; others build custom print data.
                if (GlobalApplication.getInstance().isCompanyYaTai()) {
                    if (!"LANDI".equals(Build.BRAND)) {
                        PrinterTemplate.showChargeDigitalBillDialog(activity, lstBill.get(position).lstOrder);
                    } else {
                        ThirdQingDongPayUtils.printBill(activity, lstBill.get(position).lstOrder.get(0));
                    }
                } else {
                    ThirdQingDongPayUtils.CustomPrintDataE cusPrintData = new ThirdQingDongPayUtils.CustomPrintDataE();
                    cusPrintData.PrintMsg = PrinterTemplate.printDigitalBillByQingDong(lstBill.get(position).lstOrder);
                    // The QR text comes from the bill shown on the current page, which is the same
                    // entry as lstBill.get(position).
                    cusPrintData.QrCodeStr = order.BillJPGUrl;
                    ThirdQingDongPayUtils.customPrint(activity, cusPrintData);
                }
            } else if (Utils.checkPackage(activity, "cn.cebpay.national.bankcard")) {
                SimpleHUD.showLoadingMessage(activity, "打印中", false, false);

                new Handler().postDelayed(() -> ThirdCebBankPayUtils.printDigitalBill(activity, lstBill.get(position).lstOrder), 500);
                new Handler().postDelayed(() -> SimpleHUD.dismiss(), 3000);
            } else if (Utils.checkPackage(activity, "com.citicbank.xsc")) {
                // Both of these packages share digitalBillPrintByCitic.
                digitalBillPrintByCitic(position, order);
            } else if (Utils.checkPackage(activity, "com.citicbank.pos")) {
                digitalBillPrintByCitic(position, order);
            } else if (Utils.checkPackage(activity, "com.fuiou.pay.fzgpos")) {
                // no digital bill printing on this terminal
            } else if (Utils.checkPackage(activity, "com.chase.cashier")) {
                SimpleHUD.showLoadingMessage(activity, "打印中", false, false);

                new Handler().postDelayed(() -> ThirdNongHangPayUtils.printDigitalBill(activity, lstBill.get(position).lstOrder), 500);
                new Handler().postDelayed(() -> SimpleHUD.dismiss(), 3000);
            } else {
                if (GlobalApplication.getInstance().isCompanyYaTai()) {
                    PrinterTemplate.showChargeDigitalBillDialog(activity, lstBill.get(position).lstOrder);
                }
            }
        });
        // Opens the bill image URL in the in-app web view with a fixed title.
        btnCancel.setOnClickListener(v -> {
            String title = "电子发票";
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("matterTitle", title);
            intent.putExtra("matterUrl", order.BillJPGUrl);
            activity.startActivity(intent);
        });

        btnLast.setOnClickListener(view1 -> {
            // At the first page the click is ignored, so position never goes below 0.
            if (position > 0) {
                setDialogView(dialogView, position - 1);
            }
        });

        btnNext.setOnClickListener(view1 -> {
            // At the last page the click is ignored, so position never reaches lstBill.size().
            if (position < lstBill.size() - 1) {
                setDialogView(dialogView, position + 1);

            }
        });
    }

    // 中信银行打印
    private void digitalBillPrintByCitic(int position, ChargePayOrderBillE order){
        // Builds two print lists for the helper: the first holds the bill text, the second a QR
        // code of the bill URL followed by a newline entry. The HUD is hidden after 3000 ms, not
        // when printing completes.
        SimpleHUD.showLoadingMessage(activity, "打印中", false, false);

        CCBDeviceHelper.getInstance().login();

        // Bill text uses the same template as one of the other terminal paths above.
        String content = PrinterTemplate.printDigitalBillByQingDong(lstBill.get(position).lstOrder);
        CiticPrintInfo print = new CiticPrintInfo();
        print.type = "内容";
        print.size = 1;
        print.position = 0;
        print.color = 5;
        print.message = content;

        CiticPrintInfo print1 = new CiticPrintInfo();
        print1.type = "二维码";
        print1.color = 5;
        print1.position = 1;
        print1.message = order.BillJPGUrl;
        // QR layout values are 300 by 300 with an offset of 50, passed to the helper unchanged.
        print1.offset = 50;
        print1.width = 300;
        print1.height = 300;

        CiticPrintInfo print2 = new CiticPrintInfo();
        print2.type = "内容";
        print2.size = 1;
        print2.position = 0;
        print2.color = 5;
        // A newline-only content entry placed after the QR code in the second list.
        print2.message = "\n";

        List<CiticPrintInfo> lst = new ArrayList<>();
        lst.add(print);

        List<CiticPrintInfo> lst1 = new ArrayList<>();
        lst1.add(print1);
        lst1.add(print2);
        ThirdCiticBankPayUtils.customPrint(activity, lst, lst1);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.dismiss();
            }
        }, 3000);
    }

    /**
     * Draws the QR code at 210 dp, converted to pixels for this activity. If no bitmap comes back,
     * the ImageView keeps its previous image, which after paging may belong to another bill.
     */
    private void setQrCode(ImageView imvQrCode, String qrCode) {
        Bitmap bitmap = BitmapUtils.getBitmapFromQrCodeStr(qrCode, Utils.dp2px(activity, 210));
        if (bitmap != null) {
            imvQrCode.setImageBitmap(bitmap);
        }
    }
}
