/*
 * Builds the printed and on-screen output for charge payments: payment receipts, digital bills,
 * daily settlement lists and payment notices, with one variant per printer or output format. Some
 * variants drive a printer directly (Bluetooth PrintDataService, IWoyouService, the eptapi Printer
 * steps, the BaiFuPrinter and CCBDeviceHelper printers). Others return a Bitmap rendered from an
 * inflated layout, plain text, or a JSON list for another component to print. Receipt variants
 * take the header fields from the first order row, and most of them merge item rows through
 * getOrderGroup first. Text output is laid out for 32-column lines by addLine, getLengthEnd,
 * subStr, getCenter and getTwo, and getParam supplies the footer from BillEnding2 or built-in
 * defaults. The only shared state is the static stepList handed to TongLianPrinter, and the BaiFu
 * and JianHang receipt paths print the merchant copy first and post the customer copy after a
 * delay.
 */
package com.brirador.wygljava.agent.util.Printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ccb.deviceservice.aidl.printer.OnPrintListener;
import com.hxb.deviceservice.aidl.printer.IPrinter;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.my.BillPreviewAndPrintActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYinLianPayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.xkw.saoma.QRCodeUtils;

import info.wangchen.simplehud.SimpleHUD;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Every member is static, so the class is used without instances; callers pick the method that
 * matches their printer connection (Bluetooth service, binder handle, device helper) or the form
 * of output they can pass on (Bitmap, text, JSON).
 */
public class PrinterTemplate {

    /**
     * Step list for the TongLian print methods. Each of those methods assigns a new list at its
     * start, adds exactly one Printer.Step and passes the list to TongLianPrinter.startPrint, so
     * the list built for a job holds only that job's step.
     */
    private static List<Printer.Step> stepList;

    /**
     * Prints a fixed sample receipt through PrintDataService to check the Bluetooth link; none of
     * the content comes from order data. The boolean returned by the first text send is the only
     * connection test, so that send must stay the first text written after the style commands.
     */
    public static void printTestByBluetooth(PrintDataService printDataService,Activity context){
        // Alignment and double size are selected before the title so that only the title prints
        // centred and enlarged; the RESET sent after the title clears those settings before the
        // body starts.
        printDataService.selectCommand(PrintDataService.ALIGN_CENTER);
        printDataService.selectCommand(PrintDataService.DOUBLE_HEIGHT_WIDTH);

        boolean connected = printDataService.send("新视窗");
        // A false result from send means no printer is connected. runOnUiThread lets the toast be
        // shown whatever thread calls this method, and the early return keeps the rest of the
        // sample from being sent to nowhere.
        if (!connected) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "请先选择打印机", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        printDataService.send(" \n");
        printDataService.send(" \n");
        // RESET comes before ALIGN_LEFT so that the double height and width chosen for the title
        // do not carry into the detail lines.
        printDataService.selectCommand(PrintDataService.RESET);
        printDataService.selectCommand(PrintDataService.ALIGN_LEFT);
        printDataService.send("业主：李四\n");
        printDataService.send("房号：示例园区1幢1楼\n");
        printDataService.send("订单号：20170310158945788687\n");
        printDataService.send("--------------------------------");
        printDataService.selectCommand(PrintDataService.ALIGN_LEFT);
        // printThreeData and printTwoData build padded column lines; the header goes through the
        // same helper as the rows so that its columns line up with theirs.
        printDataService.send(PrintDataService.printThreeData("收费项目","计费周期","金额"));
        printDataService.send(PrintDataService.printThreeData("物业费","20170101-20170131","30.00"));
        printDataService.send(PrintDataService.printThreeData("物业费","20170201-20170228","30.00"));
        printDataService.send(PrintDataService.printThreeData("物业费","20170301-20170331","30.00"));
        printDataService.send("--------------------------------");
        printDataService.send(PrintDataService.printTwoData("数量：3","合计：￥90.00"));
        printDataService.send("收费员：admin\n");
        printDataService.send("支付方式：支付宝支付\n");
        printDataService.send("支付时间：2017.03.07 09:08\n");
        // sendpic takes the raw bytes produced by WoyouBytesUtils.getZXingQRCode, here for the
        // sample order number at size 240.
        printDataService.sendpic(WoyouBytesUtils.getZXingQRCode("20170310158945788687", 240));
        printDataService.selectCommand(PrintDataService.ALIGN_CENTER);
        printDataService.send("诚信永恒 服务第一\n");
        printDataService.send("0000-00000000\n");
        printDataService.send("保留小票在一个月内开票有效，超出作废\n");
        printDataService.send(" \n");
        printDataService.send(" \n");
        printDataService.send(" \n");
    }

    /**
     * Prints a payment receipt through the IWoyouService binder, passing callback to each styled
     * call. Header and footer fields come from the first row only; every row of lstOrder becomes
     * its own three-column line without merging, and the total is the first row's OrderAmount
     * rather than a sum of the printed amounts. A RemoteException ends printing at the failing
     * call, and everything already sent stays printed.
     */
    public static void printOwnerPayOrderBySunmi(IWoyouService printer, ICallback callback, List<ChargePayOrderDetailE> lstOrder){
        // A null or empty list prints nothing; the get(0) below relies on this check.
        if (lstOrder == null || lstOrder.isEmpty()) return;
        ChargePayOrderDetailE detailE = lstOrder.get(0);
        try {
            // Body text size; the title alone is printed at 36 through printTextWithFont.
            printer.setFontSize(24, callback);
            // Alignment 1 is used for the title and later for the QR code and footer, 0 for the
            // body lines; the same codes 0, 1, 2 appear as column alignments below.
            printer.setAlignment(1, callback);
            printer.printTextWithFont(detailE.BillTitle + "\n", "", 36, callback);
            printer.lineWrap(1, null);
            // Raw bytes from WoyouBytesUtils.getFontVerticalSpacing set the line spacing used by
            // the body; the same bytes are sent again before the footer block.
            printer.sendRAWData(WoyouBytesUtils.getFontVerticalSpacing((byte)38),callback);
            printer.setAlignment(0, callback);
            printer.printText("业主：" + detailE.CustomerName + "\n", callback);
            printer.printText("房号：" + detailE.HouseName + "\n", callback);
            printer.printText("订单号：" + detailE.OrderNo + "\n", callback);
            printer.printText("-------------------------------\n", callback);
            // Item-row widths {7, 17, 7} differ from the header widths {8, 15, 8} passed in the
            // next call; both add up to 31 columns, so header and rows span the same width.
            int columnMaxWidth[] = {7, 17, 7};
            int columnAlignment[] = {0,1,2};
            // The array starts as the header labels and is reused as the row buffer in the loop,
            // so every pass must overwrite all three entries.
            String[] columnTextArray = { "收费项目", " 计费周期", "金额" };
            printer.printColumnsText(columnTextArray,
                    new int[]{8, 15, 8}, columnAlignment, callback);
            for(ChargePayOrderDetailE orderDetailE : lstOrder) {
                // A name wider than 7 units (WoyouBytesUtils.getBytesLength) does not fit the
                // first column: it is printed alone on a left-aligned line and the row below
                // leaves that column empty. Example: a name of width 10 prints on its own line,
                // then a row of an empty first column, the period and the amount.
                if (WoyouBytesUtils.getBytesLength(orderDetailE.ChargeItemName) > columnMaxWidth[0]) {
                    printer.setAlignment(0, callback);
                    printer.printText(orderDetailE.ChargeItemName + "\n", callback);
                    // Resetting to an empty string matters because the array still holds the
                    // previous row's name otherwise.
                    columnTextArray[0] = "";
                } else {
                    columnTextArray[0] = orderDetailE.ChargeItemName;
                }
                // The period is the start and end dates joined by a hyphen, printed as stored.
                columnTextArray[1] = orderDetailE.CalcStartDate + "-" + orderDetailE.CalcEndDate;
                columnTextArray[2] = Utils.getRound(orderDetailE.PaidChargeSum, 2);
                printer.printColumnsText(columnTextArray,
                        columnMaxWidth, columnAlignment, callback);
            }
            printer.setAlignment(0, callback);
            printer.printText("-------------------------------\n", callback);
            // Summary row: the count is the number of raw rows, the total is the first row's
            // OrderAmount; widths 16 and 15 again make 31 columns, with the total right-aligned.
            String columnTextArray2[] = { "数量：" + lstOrder.size() , "合计：￥" + Utils.getRound(detailE.OrderAmount, 2) };
            int columnMaxWidth2[] = {16,15};
            int columnAlignment2[] = {0,2};
            printer.printColumnsText(columnTextArray2, columnMaxWidth2,columnAlignment2,callback);
            printer.sendRAWData(WoyouBytesUtils.getFontVerticalSpacing((byte)38),callback);
            printer.setAlignment(0, callback);
            // Footer lines are left-aligned again after the summary columns; the pay type is
            // printed with a fixed suffix appended.
            printer.printText("收费员：" + detailE.UserName + "\n", callback);
            printer.printText("支付方式：" + detailE.PayTypeName + "支付\n", callback);
            printer.printText("支付时间：" + detailE.OrderPayTime + "\n", callback);
            printer.setAlignment(1, callback);
            // QR code of OrderNo sent as raw bytes at size 240 while alignment 1 is active,
            // followed by the three footer texts in the same alignment.
            printer.sendRAWData(WoyouBytesUtils.getZXingQRCode(detailE.OrderNo, 240),callback);
            // String concatenation turns a null BillEnding1, BillEnding2 or Remark into the text
            // null on paper, so these fields are expected to be filled.
            printer.printText(detailE.BillEnding1 + "\n", callback);
            printer.printText(detailE.BillEnding2 + "\n", callback);
            printer.printText(detailE.Remark + "\n", callback);
            // Three blank lines end the receipt; null here means no status callback for the feed.
            printer.lineWrap(3, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a payment receipt to a Bluetooth printer through PrintDataService. Like the
     * IWoyouService variant it prints one line per raw row, header fields from the first row and
     * that row's OrderAmount as the total. eventType decides how a missing connection is reported:
     * 2 opens BillPreviewAndPrintActivity with the extra type set to 2, 1 shows a toast, and any
     * other value returns silently.
     */
    public static void printOwnerPayOrderByBluetooth(PrintDataService printDataService, List<ChargePayOrderDetailE> lstOrder, Activity context,int eventType){
        // A null or empty list sends nothing, not even the connection check, so no missing-printer
        // message appears in that case.
        if (lstOrder == null || lstOrder.isEmpty()) return;
        ChargePayOrderDetailE detailE = lstOrder.get(0);
        // RESET first so that settings left from an earlier job do not reach the title; double
        // size and centring then apply to the title only.
        printDataService.selectCommand(PrintDataService.RESET);
        printDataService.selectCommand(PrintDataService.DOUBLE_HEIGHT_WIDTH);
        printDataService.selectCommand(PrintDataService.ALIGN_CENTER);

        // Sending the title doubles as the connection check; nothing after it is sent when it
        // fails.
        boolean connected = printDataService.send(detailE.BillTitle);
        if (!connected) {
            if(eventType == 2){
                // The activity is started directly from the calling thread, while the toast below
                // is posted to the UI thread.
                Intent intent = new Intent(context, BillPreviewAndPrintActivity.class);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }

            if(eventType == 1) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请先选择打印机", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return;
        }
        printDataService.send(" \n");
        printDataService.send(" \n");
        // RESET clears the title's double size before the left-aligned body.
        printDataService.selectCommand(PrintDataService.RESET);
        printDataService.selectCommand(PrintDataService.ALIGN_LEFT);
        printDataService.send("业主：" + detailE.CustomerName + "\n");
        printDataService.send("房号：" + detailE.HouseName + "\n");
        printDataService.send("订单号：" + detailE.OrderNo + "\n");
        printDataService.send("--------------------------------");
        printDataService.selectCommand(PrintDataService.ALIGN_LEFT);
        printDataService.send(PrintDataService.printThreeData("收费项目","计费周期","金额"));
        // Rows are not merged here, so one charge item billed over several periods appears on
        // several lines, each with its own period and amount.
        for(ChargePayOrderDetailE item : lstOrder) {
            printDataService.send(PrintDataService.printThreeData(item.ChargeItemName,item.CalcStartDate + "-" + item.CalcEndDate,Utils.getRound(item.PaidChargeSum, 2)));
        }
        printDataService.send("--------------------------------");
        // The count is lstOrder.size() of raw rows and the total comes from the first row,
        // matching the IWoyouService variant.
        printDataService.send(PrintDataService.printTwoData("数量：" + lstOrder.size(),"合计：￥" + Utils.getRound(detailE.OrderAmount, 2)));
        printDataService.send("收费员：" + detailE.UserName + "\n");
        printDataService.send("支付方式：" + detailE.PayTypeName + "支付\n");
        printDataService.send("支付时间：" + detailE.OrderPayTime + "\n");
        // The QR image encodes OrderNo; centring is selected after it, so the three footer lines
        // are centred.
        printDataService.sendpic(WoyouBytesUtils.getZXingQRCode(detailE.OrderNo, 240));
        printDataService.selectCommand(PrintDataService.ALIGN_CENTER);
        printDataService.send(detailE.BillEnding1 + "\n");
        printDataService.send(detailE.BillEnding2 + "\n");
        printDataService.send(detailE.Remark + "\n");
        // Three blank lines end the receipt.
        printDataService.send(" \n");
        printDataService.send(" \n");
        printDataService.send(" \n");
    }

    /**
     * Renders the HD receipt layout into a Bitmap and delivers it through printPrepared.onPrepared
     * instead of returning it; the rendering happens before this method returns. Items are grouped
     * by house through getOrderGroupByHouse, and each house gets a name line, a header row, one
     * row per merged item and a remark line. isCustomerPart chooses the sub-title and switches the
     * QR block and signature line; times is shown as the print count.
     */
    public static void printOwnerPayOrderByYinLianHD(final Context context, final List<ChargePayOrderDetailE> lstOrder, final boolean isCustomerPart, int times, String qrCodeUrl, final ThirdYinLianPayUtils.IPrintPrepared printPrepared){
        // For a null or empty list nothing is rendered and printPrepared is never called, so a
        // caller waiting on the callback has to handle that case itself.
        if (lstOrder == null || lstOrder.isEmpty()) return;

        ChargePayOrderDetailE detailE = lstOrder.get(0);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the view tree exists only to be drawn into the bitmap and
        // is never shown on screen.
        View contentView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_hd, null);

        TextView txvBillSubTitle = (TextView) contentView.findViewById(R.id.txvBillSubTitle);
        TextView txvCustomerName = (TextView) contentView.findViewById(R.id.txvCustomerName);
        LinearLayout lnlItemParent = (LinearLayout) contentView.findViewById(R.id.lnlItemParent);
        LinearLayout lnlQrCode = (LinearLayout) contentView.findViewById(R.id.lnlQrCode);
        LinearLayout lylt_qr_code = (LinearLayout) contentView.findViewById(R.id.lylt_qr_code);
        TextView txvOrderAmount = (TextView) contentView.findViewById(R.id.txvOrderAmount);
        TextView txvBillEnding1 = (TextView) contentView.findViewById(R.id.txvBillEnding1);

        TextView txvMerchantNo = (TextView) contentView.findViewById(R.id.txvMerchantNo);
        TextView txvTerminalNo = (TextView) contentView.findViewById(R.id.txvTerminalNo);

        TextView txvUserName = (TextView) contentView.findViewById(R.id.txvUserName);
        TextView txvPayTypeName = (TextView) contentView.findViewById(R.id.txvPayTypeName);
        TextView txvBillAmount = (TextView) contentView.findViewById(R.id.txvBillAmount);
        TextView txvOrderPayTime = (TextView) contentView.findViewById(R.id.txvOrderPayTime);
        TextView txvTransSerial = (TextView) contentView.findViewById(R.id.txvTransSerial);
        TextView txvSign = (TextView) contentView.findViewById(R.id.txvSign);
        TextView txvPrintCount = (TextView) contentView.findViewById(R.id.txvPrintCount);
        ImageView iv_logo = contentView.findViewById(R.id.iv_logo);
        ImageView ivQrCode = contentView.findViewById(R.id.iv_qr_code);
        final TextView txvBillTitle = (TextView) contentView.findViewById(R.id.txvBillTitle);
        //商户号、终端号
        try {
            // ThirdTransData is parsed with fastjson; merchant number, terminal number and
            // merchant name fill the layout only when it yields a non-empty object. A
            // JSONException is caught and logged, and the three views then keep whatever the
            // layout defines.
            JSONObject json = JSON.parseObject(detailE.ThirdTransData);
            if (json != null && !json.isEmpty()) {
                String merchantNo = json.getString("merchantNo");//商户号
                String terminalNo = json.getString("terminalNo");//终端号
                String billEnding = json.getString("merchantName");//账单底部商户名称
                txvMerchantNo.setText(merchantNo);
                txvTerminalNo.setText(terminalNo);
                // The merchant name from ThirdTransData is shown in the BillEnding1 view, so this
                // layout never displays the row's own BillEnding1.
                txvBillEnding1.setText(billEnding);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The customer copy shows the QR block and hides the signature line; the merchant copy
        // does the opposite, as set a few lines below.
        txvBillSubTitle.setText(isCustomerPart ? "客户留存" : "商户留存");
        lnlQrCode.setVisibility(isCustomerPart?View.VISIBLE:View.GONE);

        // For one specific CompanyName the logo is swapped and the QR block hidden. This runs
        // after the isCustomerPart visibility above, so it overrides it; moving it earlier would
        // let the customer setting win.
        if("恒大健康集团".equals(detailE.CompanyName)){
            iv_logo.setImageResource(R.drawable.icon_logo_hk);
            lnlQrCode.setVisibility(View.GONE);
        }
        txvCustomerName.setText(detailE.CustomerName);
        // The order amount appears twice, plain and with an RMB prefix; both come from the first
        // row's OrderAmount, not from the item rows.
        txvOrderAmount.setText(Utils.getRound(detailE.OrderAmount, 2));
        txvUserName.setText(detailE.UserName);
        txvPayTypeName.setText(detailE.PayTypeName + "支付");
        txvBillAmount.setText("RMB " + Utils.getRound(detailE.OrderAmount, 2));
        txvOrderPayTime.setText(detailE.OrderPayTime);
        txvTransSerial.setText(detailE.TransSerial);
        // Only the merchant copy shows the signature line.
        txvSign.setVisibility(isCustomerPart?View.GONE:View.VISIBLE);
        // times is the print counter supplied by the caller and appears as the ordinal of this
        // print.
        txvPrintCount.setText("第" + times + "次打印");

        // getOrderGroupByHouse returns a HashMap, so the house sections follow hash order, not the
        // order of lstOrder.
        HashMap<String, List<ChargePayOrderDetailE>> houseOrder = getOrderGroupByHouse(lstOrder);
        for(String houseName : houseOrder.keySet()) {
            List<ChargePayOrderDetailE> lstHouseOrder = houseOrder.get(houseName);
            //房号
            TextView txvLstHouseName = new TextView(context);
            // Text sizes are in px (COMPLEX_UNIT_PX) and LayoutParams margins are pixels too, so
            // the rendered receipt does not scale with screen density.
            LinearLayout.LayoutParams houseTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            houseTitleParams.setMargins(0, 5, 0, 0);
            txvLstHouseName.setLayoutParams(houseTitleParams);
            txvLstHouseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvLstHouseName.setTextColor(Color.BLACK);
            txvLstHouseName.setTypeface(Typeface.SERIF);
            txvLstHouseName.setText("房号: " + houseName);
            lnlItemParent.addView(txvLstHouseName);

            //房屋表头
            LinearLayout lnlHeader = new LinearLayout(context);
            // Header row: three columns of weight 1 each with WRAP_CONTENT width, so the row's
            // spare width is shared equally; the amount header is pushed right by Gravity.RIGHT.
            LinearLayout.LayoutParams houseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            houseParams.setMargins(0, 5, 0, 0);
            lnlHeader.setLayoutParams(houseParams);
            lnlHeader.setOrientation(LinearLayout.HORIZONTAL);
            //收费项目
            TextView txvItemName = new TextView(context);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameParams.weight = 1;
            txvItemName.setLayoutParams(nameParams);
            txvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemName.setTextColor(Color.BLACK);
            txvItemName.setTypeface(Typeface.SERIF);
            txvItemName.setText("收费项目");
            lnlHeader.addView(txvItemName);
            //计费周期
            TextView txvCalcCycle = new TextView(context);
            LinearLayout.LayoutParams cycleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cycleParams.weight = 1;
            txvCalcCycle.setLayoutParams(cycleParams);
            txvCalcCycle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvCalcCycle.setTextColor(Color.BLACK);
            txvCalcCycle.setTypeface(Typeface.SERIF);
            txvCalcCycle.setText("计费周期");
            lnlHeader.addView(txvCalcCycle);
            //金额
            TextView txvAmount = new TextView(context);
            LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            amountParams.weight = 1;
            amountParams.gravity = Gravity.RIGHT;
            txvAmount.setLayoutParams(amountParams);
            txvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvAmount.setTextColor(Color.BLACK);
            txvAmount.setTypeface(Typeface.SERIF);
            txvAmount.setText("金额");
            lnlHeader.addView(txvAmount);
            lnlItemParent.addView(lnlHeader);

            //一条条收费记录
            Set<String> remarkSet = new HashSet<>();
            // When isHengDa() is true, split rows are folded into their parent rows by
            // mergeChargePayOrderDetail. The rows here are the new objects made by getOrderGroup,
            // so the caller's list items are not changed by that merge.
            if(GlobalApplication.getInstance().isHengDa()){
                lstHouseOrder = mergeChargePayOrderDetail(lstHouseOrder);
            }
            // Each merged item becomes one horizontal row: a weighted name column and an amount
            // column.
            for(ChargePayOrderDetailE item : lstHouseOrder){
                LinearLayout lnlItem = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 5, 0, 0);
                lnlItem.setLayoutParams(params);
                lnlItem.setOrientation(LinearLayout.HORIZONTAL);
                //收费项目
                TextView txvName = new TextView(context);
                LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpName.weight = 1;
                txvName.setLayoutParams(lpName);
                txvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                txvName.setTextColor(Color.BLACK);
                txvName.setTypeface(Typeface.SERIF);
                // Rows for which isDeposit() is true show only the name; other rows add the
                // calculation period as a second line in the same TextView.
                if(!item.isDeposit())
                    txvName.setText(item.ChargeItemName + "\n" + item.CalcStartDate + "-" + item.CalcEndDate);
                else
                    txvName.setText(item.ChargeItemName);
                lnlItem.addView(txvName);
                //金额
                TextView txvItemAmount = new TextView(context);
                // The amount view is MATCH_PARENT in height so it spans both lines of a two-line
                // name; having no weight, it keeps its own width and the name column takes the
                // rest.
                LinearLayout.LayoutParams lpAmount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                txvItemAmount.setLayoutParams(lpAmount);
                txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                txvItemAmount.setTextColor(Color.BLACK);
                txvItemAmount.setTypeface(Typeface.SERIF);
                // Per-item amount is the merged PaidChargeSum, which can differ from the row
                // amounts in lstOrder when rows were combined.
                txvItemAmount.setText(Utils.getRound(item.PaidChargeSum, 2));
                lnlItem.addView(txvItemAmount);
                lnlItemParent.addView(lnlItem);
                //备注
                if (!TextUtils.isEmpty(item.ChargeRemark))
                    remarkSet.add(item.ChargeRemark);
            }

            TextView txvRemark = new TextView(context);
            LinearLayout.LayoutParams remarkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txvRemark.setLayoutParams(remarkParams);
            txvRemark.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvRemark.setTextColor(Color.BLACK);
            txvRemark.setTypeface(Typeface.SERIF);
            txvRemark.setText("备注: " + setToString(remarkSet));
            // The remark line is always built and added, but only shown when the stored
            // getChargePrintReceiptNote setting is true; an empty set still gives the label
            // followed by nothing.
            if (LocalStoreSingleton.getInstance().getChargePrintReceiptNote())
                txvRemark.setVisibility(View.VISIBLE);
            else
                txvRemark.setVisibility(View.GONE);
            lnlItemParent.addView(txvRemark);
        }

        // When the precinct's takeover type name matches this value, logo and QR block are both
        // hidden. This comes after the other visibility settings, so it overrides both
        // isCustomerPart and the company check.
        if("物业收并购".equals(LocalStoreSingleton.getInstance().getPrecinctTakeOverTypeName())){
            iv_logo.setVisibility(View.GONE);
            lnlQrCode.setVisibility(View.GONE);
        }

        // The payment QR is generated from qrCodeUrl at dp2px(160); whether it is seen depends
        // only on lylt_qr_code, which follows isCustomerPart.
        Bitmap bitmapFromQrCodeStr = BitmapUtils.getBitmapFromQrCodeStr(qrCodeUrl, Utils.dp2px(context, 160));
        ivQrCode.setImageBitmap(bitmapFromQrCodeStr);
        if(isCustomerPart){
            lylt_qr_code.setVisibility(View.VISIBLE);
        }else {
            lylt_qr_code.setVisibility(View.GONE);
        }

        // Final step: the filled layout is rendered and handed to printPrepared.
        printOwnerPayOrderByYinLianHD_setLogo(context, detailE, contentView, iv_logo, txvBillTitle, printPrepared);

    }

    /**
     * Folds split rows into the rows they belong to. Rows with billChargeItemId above 0 are split
     * rows; all others are kept rows, both keyed by orderDetailId and ChargeItemID joined with an
     * underscore, and only kept rows are returned. A split row's PaidChargeSum is added to the
     * first kept row, found while scanning kept rows, whose key is a scanned row's orderDetailId
     * plus the split row's billChargeItemId and whose CalcStartDate and CalcEndDate equal the
     * split row's. Kept rows are changed in place, duplicate keys keep the later row, and the
     * order follows HashMap iteration.
     */
    public static List<ChargePayOrderDetailE> mergeChargePayOrderDetail(List<ChargePayOrderDetailE> lstOrder) {
        //用 收费订单收费项id 和 收费项id 组合得到key
        Map<String, ChargePayOrderDetailE> mapGroup = new HashMap<>();
        Map<String, ChargePayOrderDetailE> mapSplitGroup = new HashMap<>();

        for (ChargePayOrderDetailE item : lstOrder) {
            String groupId = item.orderDetailId + "_" + item.ChargeItemID;
            // Example: kept row A (orderDetailId 5, ChargeItemID 10, 100.00) and split row B
            // (orderDetailId 5, ChargeItemID 11, billChargeItemId 10, 20.00, same period) give
            // keys 5_10 and 5_11; the scan finds 5_10, A becomes 120.00 and the result is [A].
            if (item.billChargeItemId > 0) {
                mapSplitGroup.put(groupId, item);
            } else {
                mapGroup.put(groupId, item);
            }
        }

        for (ChargePayOrderDetailE item : mapSplitGroup.values()) {
            for (ChargePayOrderDetailE posOrder : mapGroup.values()) {
                // The lookup key pairs the scanned kept row's orderDetailId with the split row's
                // billChargeItemId, so the loop tries each orderDetailId present among the kept
                // rows until a matching row with the same period turns up.
                ChargePayOrderDetailE findGroup = mapGroup.get(posOrder.orderDetailId + "_" + item.billChargeItemId);
                if (findGroup == null) {
                    continue;
                }
                // Only a row covering exactly the same period absorbs the split amount; break
                // stops after the first such row so the amount is added once. Split rows with no
                // match are simply left out of the result.
                if (findGroup.CalcEndDate.equals(item.CalcEndDate) && findGroup.CalcStartDate.equals(item.CalcStartDate)) {
                    // BigDecimal.valueOf goes through Double.toString, so adding 0.1 and 0.2 gives
                    // 0.3 rather than 0.30000000000000004 before the result is turned back into a
                    // double.
                    findGroup.PaidChargeSum = BigDecimal.valueOf(findGroup.PaidChargeSum).add(BigDecimal.valueOf(item.PaidChargeSum)).doubleValue();
                    break;
                }
            }
        }
        // A new list of the kept rows; split rows never appear in it, whether or not their amount
        // was merged.
        List<ChargePayOrderDetailE> lstReturn = new ArrayList<>(mapGroup.values());
        return lstReturn;
    }

    /**
     * Renders the lnlContent subtree of the inflated layout with BitmapUtils.getBitmapFromView and
     * passes the result straight to printPrepared on the calling thread.
     */
    private static void printOwnerPayOrderByYinLianHD_setLogo(Context context, final ChargePayOrderDetailE detailE, View contentView,
                                                     ImageView iv_logo, final TextView txvBillTitle,
                                                     ThirdYinLianPayUtils.IPrintPrepared printPrepared) {
        Bitmap bitmap = BitmapUtils.getBitmapFromView(contentView.findViewById(R.id.lnlContent));
        printPrepared.onPrepared(bitmap);
    }

    /**
     * Fills the standard receipt layout and returns it rendered as a Bitmap, or null for a null or
     * empty list. Header fields come from the first row; item rows are the merged rows from
     * getOrderGroup with their remarks joined by semicolons. Flags from GlobalApplication and
     * LocalStoreSingleton switch rows and labels, eventType matters only in the isPackageZM
     * branch, and a QR block is added only when qrCodeUrl is non-empty.
     */
    public static Bitmap printOwnerPayOrderByYinLian(Context context, List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int times, int eventType, String qrCodeUrl){
        if (lstOrder == null || lstOrder.isEmpty()) return null;
        ChargePayOrderDetailE detailE = lstOrder.get(0);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.a_charge_pay_yinlian_print, null);

        TextView txvBillTitle = (TextView) contentView.findViewById(R.id.txvBillTitle);
        TextView txvBillSubTitle = (TextView) contentView.findViewById(R.id.txvBillSubTitle);
        LinearLayout lnlCustomerName = (LinearLayout) contentView.findViewById(R.id.lnlCustomerName);
        TextView txvCustomerName = (TextView) contentView.findViewById(R.id.txvCustomerName);//业主
        TextView txvCustomer = (TextView) contentView.findViewById(R.id.txvCustomer);
        TextView txvHouseName = (TextView) contentView.findViewById(R.id.txvHouseName);
        LinearLayout lnlItemParent = (LinearLayout) contentView.findViewById(R.id.lnlItemParent);
        TextView txvOrderAmount = (TextView) contentView.findViewById(R.id.txvOrderAmount);
        LinearLayout lnlBillEnding1 = (LinearLayout) contentView.findViewById(R.id.lnlBillEnding1);
        TextView txvBillEnding1 = (TextView) contentView.findViewById(R.id.txvBillEnding1);
        TextView txvUserName = (TextView) contentView.findViewById(R.id.txvUserName);
        TextView txvPayTypeName = (TextView) contentView.findViewById(R.id.txvPayTypeName);
        TextView txvOrderPayTime = (TextView) contentView.findViewById(R.id.txvOrderPayTime);
        TextView txvTransSerial = (TextView) contentView.findViewById(R.id.txvTransSerial);
        LinearLayout lnlBillNum = (LinearLayout) contentView.findViewById(R.id.lnlBillNum);
        TextView txvBillNum = (TextView) contentView.findViewById(R.id.txvBillNum);
        TextView txvBillEnding2 = (TextView) contentView.findViewById(R.id.txvBillEnding2);
        TextView txvSign = (TextView) contentView.findViewById(R.id.txvSign);
        TextView txvPrintCount = (TextView) contentView.findViewById(R.id.txvPrintCount);
        LinearLayout lnlRemark = (LinearLayout) contentView.findViewById(R.id.lnlRemark);
        TextView txvRemark = (TextView) contentView.findViewById(R.id.txvRemark);
        //二维码
        LinearLayout lnlQrCode = (LinearLayout) contentView.findViewById(R.id.lnlQrCode);
        ImageView ivQrCode = contentView.findViewById(R.id.iv_qr_code);
        //商户号、参考号、终端号
        TextView tvMerchantNo = contentView.findViewById(R.id.tvMerchantNo);
        TextView tvRefNo = contentView.findViewById(R.id.tvRefNo);
        TextView tvTerminalNo = contentView.findViewById(R.id.tvTerminalNo);
        LinearLayout lyly_MerchantNo = contentView.findViewById(R.id.lyly_MerchantNo);
        LinearLayout lyly_TerminalNo = contentView.findViewById(R.id.lyly_TerminalNo);
        LinearLayout lyly_RefNo = contentView.findViewById(R.id.lyly_RefNo);


        // Each third-party row is shown only when its ThirdTransData value is non-empty and
        // removed with GONE otherwise, so a missing key leaves no empty row in the image.
        if(!TextUtils.isEmpty(detailE.getValueFromThirdTransData("merchantNo"))){
            lyly_MerchantNo.setVisibility(View.VISIBLE);
            tvMerchantNo.setText(detailE.getValueFromThirdTransData("merchantNo"));
        } else {
            lyly_MerchantNo.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(detailE.getValueFromThirdTransData("refNo"))){
            lyly_RefNo.setVisibility(View.VISIBLE);
            tvRefNo.setText(detailE.getValueFromThirdTransData("refNo"));
        } else {
            lyly_RefNo.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(detailE.getValueFromThirdTransData("terminalNo"))){
            lyly_TerminalNo.setVisibility(View.VISIBLE);
            tvTerminalNo.setText(detailE.getValueFromThirdTransData("terminalNo"));
        } else {
            lyly_TerminalNo.setVisibility(View.GONE);
        }

        // Default sub-title per copy; the isPackageZM branch below can replace it for the merchant
        // copy.
        txvBillSubTitle.setText(isCustomerPart ? "客户留存" : "商户留存");
        // App setting 48 equal to 0 hides the owner row; any other value shows it.
        if(LocalStoreSingleton.getInstance().getAppSettingByIndex(48)==0){//打印小票区分业主
            lnlCustomerName.setVisibility(View.GONE);
        } else {
            lnlCustomerName.setVisibility(View.VISIBLE);
        }

        // In the isPackageZM branch the merchant copy's sub-title is replaced: eventType 0 gives
        // one label, any other value the other, while the customer copy keeps its label. The
        // remark row is also forced visible here.
        if(GlobalApplication.getInstance().isPackageZM(context)){
            if(!isCustomerPart) {
                if (eventType == 0) {
                    txvBillSubTitle.setText("项目留存");
                } else {
                    txvBillSubTitle.setText("财务留存");
                }
            }

            lnlRemark.setVisibility(View.VISIBLE);
        }

        // For isCompanyGuoMaoSZ the house line lists the house names of all rows joined by
        // semicolons and the remark row is forced visible; elsewhere only the first row's
        // HouseName is shown.
        if(GlobalApplication.getInstance().isCompanyGuoMaoSZ()){
            lnlRemark.setVisibility(View.VISIBLE);
            String houseName = "";
            for (ChargePayOrderDetailE order : lstOrder) {
                if(TextUtils.isEmpty(houseName))
                    houseName = order.HouseName;
                else {
                    // A name is added only when the joined text does not already contain it, which
                    // is a substring test on the whole joined string rather than a comparison with
                    // each earlier name.
                    if(!houseName.contains(order.HouseName))
                        houseName += ";" + order.HouseName;
                }
            }
            txvHouseName.setText(houseName);
        }else{
            txvHouseName.setText(detailE.HouseName);
        }

        txvCustomerName.setText(detailE.CustomerName);
        // The total is the first row's OrderAmount, not the sum of the merged item amounts drawn
        // below.
        txvOrderAmount.setText(Utils.getRound(detailE.OrderAmount, 2));
        txvBillEnding1.setText(detailE.BillEnding1);
        txvUserName.setText(detailE.UserName);
        txvPayTypeName.setText(detailE.PayTypeName + "支付");
        txvOrderPayTime.setText(detailE.OrderPayTime);
        txvTransSerial.setText(detailE.TransSerial);
        // The bill number row is made visible only when there is no BillJPGUrl and BillNum is
        // non-empty; otherwise it keeps the visibility defined in the layout.
        if(TextUtils.isEmpty(detailE.BillJPGUrl) && !TextUtils.isEmpty(detailE.BillNum)) {
            lnlBillNum.setVisibility(View.VISIBLE);
            txvBillNum.setText(detailE.BillNum);
        }
        // getParam type 1 is the customer-copy footer and type 0 the merchant-copy footer, each
        // from BillEnding2 or the built-in defaults.
        txvBillEnding2.setText(getParam(detailE,isCustomerPart?1:0));
        // Only the merchant copy shows the signature line.
        txvSign.setVisibility(isCustomerPart?View.GONE:View.VISIBLE);
        txvPrintCount.setText("第" + times + "次打印");
        //合并同项目的订单，供打印小票使用
        List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);

        // isFirst, not an emptiness test, picks the separator: the first accepted remark starts
        // the text and every later one is appended after a semicolon.
        boolean isFirst = true;
        String remark = "";
        for(ChargePayOrderDetailE item : lstOrderNew){
            LinearLayout lnlItem = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 0);
            lnlItem.setLayoutParams(params);
            lnlItem.setOrientation(LinearLayout.HORIZONTAL);
            //收费项目
            TextView txvName = new TextView(context);
            LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpName.weight = 1;
            txvName.setLayoutParams(lpName);
            txvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvName.setTextColor(Color.BLACK);
            txvName.setTypeface(Typeface.SERIF);
            // Rows for which isDeposit() is true show only the name; others add the period on a
            // second line.
            if(!item.isDeposit())
                txvName.setText(item.ChargeItemName + "\n" + item.CalcStartDate + "-" + item.CalcEndDate);
            else
                txvName.setText(item.ChargeItemName);
            lnlItem.addView(txvName);
            //金额
            TextView txvItemAmount = new TextView(context);
            // Amount spans the full row height so it lines up with a two-line name.
            LinearLayout.LayoutParams lpAmount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txvItemAmount.setLayoutParams(lpAmount);
            txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemAmount.setTextColor(Color.BLACK);
            txvItemAmount.setTypeface(Typeface.SERIF);
            txvItemAmount.setText(Utils.getRound(item.PaidChargeSum, 2));
            lnlItem.addView(txvItemAmount);
            lnlItemParent.addView(lnlItem);
            //备注内容
            if(GlobalApplication.getInstance().isCompanyGuoMaoSZ()) {
                // For isCompanyGuoMaoSZ only items whose SubjectCode is one of the three listed
                // values contribute remarks; in every other case each non-empty remark does.
                // Remarks are not de-duplicated here, unlike the HashSet used by the HD layout.
                if (!TextUtils.isEmpty(item.ChargeRemark) && ("临时缴款".equals(item.SubjectCode) || "预收款".equals(item.SubjectCode) || "押金".equals(item.SubjectCode))) {
                    if(isFirst) {
                        remark = item.ChargeRemark;
                        isFirst = false;
                    } else {
                        remark += ";" + item.ChargeRemark;
                    }
                }
            } else {
                if(!TextUtils.isEmpty(item.ChargeRemark)) {
                    if (isFirst) {
                        remark = item.ChargeRemark;
                        isFirst = false;
                    } else {
                        remark += ";" + item.ChargeRemark;
                    }
                }
            }
        }
        // The remark view is filled even when its row stays hidden by the layout.
        txvRemark.setText(remark);

        // With an empty qrCodeUrl the QR block keeps its layout visibility and no QR bitmap is
        // generated.
        if(!TextUtils.isEmpty(qrCodeUrl)) {
            lnlQrCode.setVisibility(View.VISIBLE);
            Bitmap bitmapFromQrCodeStr = BitmapUtils.getBitmapFromQrCodeStr(qrCodeUrl, Utils.dp2px(context, 160));
            ivQrCode.setImageBitmap(bitmapFromQrCodeStr);
        }

        // Only the lnlContent subtree is rendered, so views outside it in the layout never reach
        // the image.
        Bitmap bitmap = BitmapUtils.getBitmapFromView(contentView.findViewById(R.id.lnlContent));
        return bitmap;
    }

    /**
     * Same flow as printOwnerPayOrderByYinLian with the MD layout and 20 px item text, plus card
     * issuer, acquirer and number rows and an optional signature image, all taken from
     * ThirdTransData. isCustomerPart changes only the sub-title, the footer always uses getParam
     * type 0, and eventType plays no part. Returns null for a null or empty list.
     */
    public static Bitmap printOwnerPayOrderByYinLianMD(Context context, List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int times, int eventType, String qrCodeUrl){
        if (lstOrder == null || lstOrder.isEmpty()) return null;
        ChargePayOrderDetailE detailE = lstOrder.get(0);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_md, null);

        TextView txvBillTitle = (TextView) contentView.findViewById(R.id.txvBillTitle);
        TextView txvBillSubTitle = (TextView) contentView.findViewById(R.id.txvBillSubTitle);
        LinearLayout lnlCustomerName = (LinearLayout) contentView.findViewById(R.id.lnlCustomerName);
        TextView txvCustomerName = (TextView) contentView.findViewById(R.id.txvCustomerName);//业主
        TextView txvCustomer = (TextView) contentView.findViewById(R.id.txvCustomer);
        TextView txvHouseName = (TextView) contentView.findViewById(R.id.txvHouseName);
        LinearLayout lnlItemParent = (LinearLayout) contentView.findViewById(R.id.lnlItemParent);
        TextView txvOrderAmount = (TextView) contentView.findViewById(R.id.txvOrderAmount);
        LinearLayout lnlBillEnding1 = (LinearLayout) contentView.findViewById(R.id.lnlBillEnding1);
        TextView txvBillEnding1 = (TextView) contentView.findViewById(R.id.txvBillEnding1);
        TextView tvShanghu = (TextView) contentView.findViewById(R.id.tv_shanghu);
        TextView txvUserName = (TextView) contentView.findViewById(R.id.txvUserName);
        TextView txvPayTypeName = (TextView) contentView.findViewById(R.id.txvPayTypeName);
        TextView txvOrderPayTime = (TextView) contentView.findViewById(R.id.txvOrderPayTime);
        TextView txvTransSerial = (TextView) contentView.findViewById(R.id.txvTransSerial);
        LinearLayout lnlBillNum = (LinearLayout) contentView.findViewById(R.id.lnlBillNum);
        TextView txvBillNum = (TextView) contentView.findViewById(R.id.txvBillNum);
        TextView txvBillEnding2 = (TextView) contentView.findViewById(R.id.txvBillEnding2);
        TextView txvPrintCount = (TextView) contentView.findViewById(R.id.txvPrintCount);
        TextView txvRemark = (TextView) contentView.findViewById(R.id.txvRemark);
        //二维码
        LinearLayout lnlQrCode = (LinearLayout) contentView.findViewById(R.id.lnlQrCode);
        ImageView ivQrCode = contentView.findViewById(R.id.iv_qr_code);
        ImageView ivQrCodeSign = contentView.findViewById(R.id.iv_qr_code_sign);
        //商户号、参考号、终端号
        TextView tvMerchantNo = contentView.findViewById(R.id.tvMerchantNo);
        TextView tvRefNo = contentView.findViewById(R.id.tvRefNo);
        TextView tvTerminalNo = contentView.findViewById(R.id.tvTerminalNo);
        LinearLayout lyly_MerchantNo = contentView.findViewById(R.id.lyly_MerchantNo);
        LinearLayout lyly_TerminalNo = contentView.findViewById(R.id.lyly_TerminalNo);
        LinearLayout lyly_RefNo = contentView.findViewById(R.id.lyly_RefNo);
        //是不是PBOC卡
        TextView tvCardIssuerCode = contentView.findViewById(R.id.tvCardIssuerCode);
        TextView tvCardAcquirerCode = contentView.findViewById(R.id.tvCardAcquirerCode);
        TextView tvCardNo = contentView.findViewById(R.id.tvCardNo);
        LinearLayout lyly_cardIssuerCode = contentView.findViewById(R.id.lyly_cardIssuerCode);
        LinearLayout lyly_cardAcquirerCode = contentView.findViewById(R.id.lyly_cardAcquirerCode);
        LinearLayout lyly_cardNo = contentView.findViewById(R.id.lyly_cardNo);

        //获取商户号
        if(!TextUtils.isEmpty(detailE.getValueFromThirdTransData("merchantNo"))){
            lyly_MerchantNo.setVisibility(View.VISIBLE);
            tvMerchantNo.setText(detailE.getValueFromThirdTransData("merchantNo"));
        } else {
            lyly_MerchantNo.setVisibility(View.GONE);
        }
        //获取交易参考号
        if(!TextUtils.isEmpty(detailE.getValueFromThirdTransData("refNo"))){
            lyly_RefNo.setVisibility(View.VISIBLE);
            tvRefNo.setText(detailE.getValueFromThirdTransData("refNo"));
        } else {
            lyly_RefNo.setVisibility(View.GONE);
        }
        //获取终端号
        if(!TextUtils.isEmpty(detailE.getValueFromThirdTransData("terminalNo"))){
            lyly_TerminalNo.setVisibility(View.VISIBLE);
            tvTerminalNo.setText(detailE.getValueFromThirdTransData("terminalNo"));
        } else {
            lyly_TerminalNo.setVisibility(View.GONE);
        }
        //是否是PBOC的卡收款
        if(!TextUtils.isEmpty(detailE.getValueFromThirdTransData("cardIssuerCode"))){
            lyly_cardIssuerCode.setVisibility(View.VISIBLE);
            tvCardIssuerCode.setText(detailE.getValueFromThirdTransData("cardIssuerCode"));
        } else {
            lyly_cardIssuerCode.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(detailE.getValueFromThirdTransData("cardAcquirerCode"))){
            lyly_cardAcquirerCode.setVisibility(View.VISIBLE);
            tvCardAcquirerCode.setText(detailE.getValueFromThirdTransData("cardAcquirerCode"));
        } else {
            lyly_cardAcquirerCode.setVisibility(View.GONE);
        }
        // The card number row depends only on cardNo being non-empty and shows cardType in
        // parentheses in front of it; for example cardType D with cardNo 1234 prints as (D)1234.
        if(!TextUtils.isEmpty(detailE.getValueFromThirdTransData("cardNo"))){
            lyly_cardNo.setVisibility(View.VISIBLE);
            tvCardNo.setText("("+detailE.getValueFromThirdTransData("cardType")+")" +detailE.getValueFromThirdTransData("cardNo"));
        } else {
            lyly_cardNo.setVisibility(View.GONE);
        }
        //是不是有签名图片？
        if(!TextUtils.isEmpty(detailE.getValueFromThirdTransData("eSignJpeg"))){
            // eSignJpeg holds a Base64 image decoded by BitmapUtils.base64ToBitmap; without it the
            // signature image is removed with GONE so it leaves no gap.
            ivQrCodeSign.setVisibility(View.VISIBLE);
            ivQrCodeSign.setImageBitmap(BitmapUtils.base64ToBitmap(detailE.getValueFromThirdTransData("eSignJpeg")));
        } else {
            ivQrCodeSign.setVisibility(View.GONE);
        }

        txvBillSubTitle.setText(isCustomerPart ? "客户留存" : "商户留存");
        // Same rule as the other layouts: 0 hides the owner row, any other value shows it.
        if(LocalStoreSingleton.getInstance().getAppSettingByIndex(48)==0){//打印小票是否区分业主,0表示不区分，1表示区分
            lnlCustomerName.setVisibility(View.GONE);
        } else {
            lnlCustomerName.setVisibility(View.VISIBLE);
        }
        txvCustomerName.setText(detailE.CustomerName);
        // Unlike the GuoMaoSZ branch of the standard layout, only the first row's house name is
        // shown here.
        txvHouseName.setText(detailE.HouseName);
        txvOrderAmount.setText(Utils.getRound(detailE.OrderAmount, 2));
        tvShanghu.setText(TextUtils.isEmpty(detailE.merchantName) ? "" : detailE.merchantName);
        txvBillEnding1.setText(detailE.BillEnding1);
        txvUserName.setText(detailE.UserName);
        txvPayTypeName.setText(detailE.PayTypeName + "支付");
        txvOrderPayTime.setText(detailE.OrderPayTime);
        txvTransSerial.setText(detailE.TransSerial);
        // Bill number shown only for rows without a BillJPGUrl and with a BillNum, as in the
        // standard layout.
        if(TextUtils.isEmpty(detailE.BillJPGUrl) && !TextUtils.isEmpty(detailE.BillNum)) {
            lnlBillNum.setVisibility(View.VISIBLE);
            txvBillNum.setText(detailE.BillNum);
        }
        // Always the merchant-copy footer, type 0, whichever copy is being printed.
        txvBillEnding2.setText(getParam(detailE, 0));
        txvPrintCount.setText("第" + times + "次打印");

        String remark = "";
        //合并同项目的订单,供打印小票使用
        List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
        for(ChargePayOrderDetailE item : lstOrderNew){
            LinearLayout lnlItem = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 0);
            lnlItem.setLayoutParams(params);
            lnlItem.setOrientation(LinearLayout.HORIZONTAL);
            //收费项目
            TextView txvName = new TextView(context);
            LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpName.weight = 1;
            txvName.setLayoutParams(lpName);
            // Item text is 20 px here against 24 px in the other receipt layouts.
            txvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
            txvName.setTextColor(Color.BLACK);
            txvName.setTypeface(Typeface.SERIF);
            if(!item.isDeposit())
                txvName.setText(item.ChargeItemName + "\n" + item.CalcStartDate + "-" + item.CalcEndDate);
            else
                txvName.setText(item.ChargeItemName);
            lnlItem.addView(txvName);
            //金额
            TextView txvItemAmount = new TextView(context);
            LinearLayout.LayoutParams lpAmount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txvItemAmount.setLayoutParams(lpAmount);
            txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
            txvItemAmount.setTextColor(Color.BLACK);
            txvItemAmount.setTypeface(Typeface.SERIF);
            txvItemAmount.setText(Utils.getRound(item.PaidChargeSum, 2));
            lnlItem.addView(txvItemAmount);
            lnlItemParent.addView(lnlItem);
            //备注
            if (!TextUtils.isEmpty(item.ChargeRemark)) {
                // Here the separator depends on whether remark is still empty, so items without a
                // remark never add a semicolon and the first non-empty remark starts the text.
                if (TextUtils.isEmpty(remark)) {
                    remark = item.ChargeRemark;
                } else {
                    remark += ";" + item.ChargeRemark;
                }
            }
        }

        txvRemark.setText(remark);

        // As in the standard layout, a QR block is added only for a non-empty qrCodeUrl.
        if(!TextUtils.isEmpty(qrCodeUrl)) {
            lnlQrCode.setVisibility(View.VISIBLE);
            Bitmap bitmapFromQrCodeStr = BitmapUtils.getBitmapFromQrCodeStr(qrCodeUrl, Utils.dp2px(context, 160));
            ivQrCode.setImageBitmap(bitmapFromQrCodeStr);
        }

        Bitmap bitmap = BitmapUtils.getBitmapFromView(contentView.findViewById(R.id.lnlContent));
        return bitmap;
    }

    /**
     * Prints a receipt on the eptapi device by queuing one Printer.Step for TongLianPrinter. Login
     * is tried first and a failure is only logged; every early exit after it calls
     * DeviceService.logout. The step body runs only when the printer executes it, so grouping,
     * remark joining and the QR bitmap are built at print time from the captured final parameters.
     */
    public static void printOwnerPayOrderByTongLian(final Context context, final List<ChargePayOrderDetailE> lstOrder, final boolean isCustomerPart, final int times, final String qrCodeUrl){
        try {
            // Login comes before the null check, so even a call with an empty list logs in and
            // then out.
            DeviceService.login(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lstOrder == null || lstOrder.isEmpty()) {
            DeviceService.logout();
            return;
        }
        final ChargePayOrderDetailE detailE = lstOrder.get(0);

        // Any status other than 0 from TongLianPrinter.getPrinterStatus stops the job before a
        // step is queued. The toast is created directly, so this path expects to run on a thread
        // with a Looper.
        if (TongLianPrinter.getPrinterStatus()!=0) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "ERROR_PRINT", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        // A fresh list for this job, so the list passed to startPrint below holds only the step
        // added next.
        stepList = new ArrayList<>();
        if (stepList == null) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "printer has not inited!", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        stepList.add(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // At 1x1 scale a Chinese glyph of 24x24 dots is twice as wide as an ASCII glyph of
                // 24x12; auto truncation is turned off before the format is applied.
                Printer.Format mFormat = new Printer.Format();
                mFormat.setAscScale(Printer.Format.ASC_SC1x1);
                mFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                mFormat.setHzScale(Printer.Format.HZ_SC1x1);
                mFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                printer.setAutoTrunc(false);
                printer.setFormat(mFormat);

                printer.printMid("交易凭证\n");
                printer.printText("\n");

                // Copy label chosen by isCustomerPart, followed by a blank line and the first
                // row's house name.
                printer.printText(isCustomerPart ? "客户留存\n" : "商户留存\n");
                printer.printText("\n");
                printer.printText("房号: " + detailE.HouseName + "\n");
                printer.printText("--------------------------------\n");
                // The header labels are spaced by hand; each merged row below is one
                // TongLianPrinter.getTwo line of name and amount, followed by the period unless
                // isDeposit() is true.
                printer.printText("收费项目      计费周期      金额\n");
                //合并同项目的订单，供打印小票使用
                List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
                String remark = "";
                for(ChargePayOrderDetailE item : lstOrderNew){
                    // getOrderGroup runs inside the step, so the merged rows are computed when
                    // printing starts rather than when this method is called.
                    printer.printText(TongLianPrinter.getTwo(item.ChargeItemName, Utils.getRound(item.PaidChargeSum, 2)) + "\n");
                    if(!item.isDeposit())
                        printer.printText(item.CalcStartDate + "-" + item.CalcEndDate + "\n");
                    //备注
                    if (!TextUtils.isEmpty(item.ChargeRemark))
                        remark += (TextUtils.isEmpty(remark) ? "" : ";") + item.ChargeRemark;
                }
                printer.printText("--------------------------------\n");
                // The total is the first row's OrderAmount, right-aligned; it is not recomputed
                // from the merged amounts.
                printer.printText(Printer.Alignment.RIGHT, "合计: ￥" + Utils.getRound(detailE.OrderAmount, 2) + "\n");
                printer.printText("商户名称: " + detailE.BillEnding1 + "\n");
                printer.printText("收费员: " + detailE.UserName + "\n");
                printer.printText("支付方式: " + detailE.PayTypeName + "支付\n");
                printer.printText("支付时间: " + detailE.OrderPayTime + "\n");
                printer.printText("流水号: " + detailE.TransSerial + "\n");
                // The bill number is printed only for rows without a BillJPGUrl and with a
                // non-empty BillNum.
                if(TextUtils.isEmpty(detailE.BillJPGUrl) && !TextUtils.isEmpty(detailE.BillNum))
                    printer.printText("票据号码: " + detailE.BillNum + "\n");
                // The remark line is left out for isCompanyXinNengYuan; otherwise it prints, even
                // with an empty remark.
                if(!GlobalApplication.getInstance().isCompanyXinNengYuan())
                    printer.printText("备注: " + remark + "\n");
                printer.printText("\n");
                // Footer from getParam: type 1 for the customer copy, 0 for the merchant copy,
                // centred.
                printer.printText(Printer.Alignment.CENTER, getParam(detailE,isCustomerPart?1:0) + "\n");
                printer.printText("\n");
                // Only the merchant copy gets a signature line; only the customer copy can get the
                // QR code.
                if(!isCustomerPart) {
                    printer.printText("交款人签名: \n");
                    printer.printText("\n");
                }

                // The QR block needs both the customer copy and a non-empty qrCodeUrl.
                if (isCustomerPart && !TextUtils.isEmpty(qrCodeUrl)) {
                    printer.printText(Printer.Alignment.CENTER, "扫码可开票据\n");

                    int mQrCodeWidth = Utils.dp2px(context, 160);
                    Bitmap bitmapFromQrCodeStr = BitmapUtils.getBitmapFromQrCodeStr(qrCodeUrl, mQrCodeWidth);

                    // The QR bitmap is JPEG-encoded at quality 100 into memory and the bytes go to
                    // printImageNew, centred.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    //第二个参数100表示对原图保留100的质量
                    bitmapFromQrCodeStr.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    //用ByteArrayOutputStream的toByteArray方法将其转换成一个字节数组
                    byte[] qrcodeByte = stream.toByteArray();
                    printer.printImageNew(Printer.Alignment.CENTER, qrcodeByte);
                    printer.printText("\n");
                }

                // Print counter supplied by the caller, centred, then blank lines end the receipt.
                printer.printText(Printer.Alignment.CENTER, "第" + times + "次打印\n");
                printer.printText("\n\n\n\n\n");
            }
        });

        // Passes the one-step list to TongLianPrinter.startPrint; this method returns without
        // waiting for the print.
        TongLianPrinter.startPrint(stepList);
    }

    /**
     * Builds the receipt as a JSON string of the form list of type/content objects for another
     * component to print, or returns null for a null or empty list. Type 1 is used for the company
     * header, 2 for ordinary lines, 5 for a URL and 6 for the title, total, footer and print
     * count. Items go through getOrderGroup and, when isHengDa() is true,
     * mergeChargePayOrderDetail; remarks are de-duplicated through a HashSet.
     */
    public static String printOwnerPayOrderByYiSheng(Context context, List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int times){
        if (lstOrder == null || lstOrder.isEmpty()) return null;
        ChargePayOrderDetailE detailE = lstOrder.get(0);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // Company ID 197 adds a header line and, further down, a customer line; the ID is read
        // from LocalStoreSingleton at each check.
        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            add(1, "金碧物业", jsonArray);
            add(2, "", jsonArray);
        }
        // Type 6 marks the title here, as it does for the total, footer and print count below.
        add(6, "交易凭证", jsonArray);
        add(2, "", jsonArray);
        add(2, isCustomerPart ? "客户留存" : "商户留存", jsonArray);
        add(2, "", jsonArray);
        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            add(2, "客户: " + detailE.CustomerName, jsonArray);
        }
        add(2, "房号: " + detailE.HouseName, jsonArray);
        add(2, "--------------------------------", jsonArray);
        Set<String> remarkSet = new HashSet<>();
        //合并同项目的订单，供打印小票使用
        List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
        // The merge runs on the rows already copied by getOrderGroup, so the caller's list items
        // keep their amounts.
        if(GlobalApplication.getInstance().isHengDa()){
            lstOrderNew = mergeChargePayOrderDetail(lstOrderNew);
        }
        // Each merged row is a name-and-amount entry, followed by its period unless isDeposit() is
        // true.
        for(ChargePayOrderDetailE item : lstOrderNew){
            add(2, item.ChargeItemName + "  ￥" +Utils.getRound(item.PaidChargeSum, 2), jsonArray);
            if(!item.isDeposit())
                add(2, item.CalcStartDate + "-" + item.CalcEndDate, jsonArray);

            //备注
            if (!TextUtils.isEmpty(item.ChargeRemark))
                remarkSet.add(item.ChargeRemark);
        }
        add(2, "--------------------------------", jsonArray);
        // The total is the first row's OrderAmount, not a sum of the entries above.
        add(6, "合计: ￥" + Utils.getRound(detailE.OrderAmount, 2), jsonArray);
        add(2, "商户名称: " + detailE.BillEnding1, jsonArray);
        add(2, "收费员: " + detailE.UserName, jsonArray);
        add(2, "支付方式: " + detailE.PayTypeName + "支付", jsonArray);
        add(2, "支付时间: " + detailE.OrderPayTime, jsonArray);
        add(2, "流水号: " + detailE.TransSerial, jsonArray);
        // setToString joins the set with semicolons in HashSet order; an empty set leaves only the
        // label.
        add(2, "备注: " + setToString(remarkSet), jsonArray);
        add(2, "", jsonArray);
        // Footer from getParam: type 1 for the customer copy, 0 for the merchant copy.
        add(6, getParam(detailE,isCustomerPart?1:0), jsonArray);
        add(2, "", jsonArray);
        // The merchant copy gets a signature line; the customer copy instead gets the bill URL,
        // but only for company ID 221.
        if(!isCustomerPart) {
            add(2, "交款人签名: ", jsonArray);
            add(2, "", jsonArray);
        } else if("221".equals(LocalStoreSingleton.getInstance().getCompanyID())){
            // The query starts with a question mark unless billUrl already contains one, in which
            // case an ampersand is used. Example: a/b gives a/b?OrderNo=...&dbid=...&t=..., and
            // a/b?x=1 gives a/b?x=1&OrderNo=.... t is the current time in milliseconds, so each
            // print produces a different URL.
            add(5, detailE.billUrl + (detailE.billUrl.contains("?") ? "&" : "?") + "OrderNo=" + detailE.OrderNo + "&dbid=" + LocalStoreSingleton.getInstance().getSubDBConfigID() + "&t=" + new Date().getTime(), jsonArray);
        }
        add(6, "第" + times + "次打印", jsonArray);
        // The entries are wrapped under the single key list before serialising.
        jsonObject.put("list", jsonArray);
        return jsonObject.toString();
    }

    /**
     * Appends one object with keys type and content to jsonArray; the array is changed in place
     * and nothing is returned.
     */
    public static void add(int type, String content, JSONArray jsonArray) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("content", content);
        jsonArray.add(json);
    }

    /**
     * Builds the receipt as plain text for a 32-column printer, centring headings with getCenter,
     * or returns null for a null or empty list. Items are the merged rows of getOrderGroup, each
     * as a name-and-amount line followed by its period unless isDeposit() is true, and remarks are
     * joined with semicolons without de-duplication.
     */
    public static String printOwnerPayOrderByNongHangYJL(List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int times){
        if (lstOrder == null || lstOrder.isEmpty()) return null;
        ChargePayOrderDetailE detailE = lstOrder.get(0);

        // StringBuffer here, StringBuilder in the QingDong variant; both just collect the text.
        StringBuffer result = new StringBuffer();
        result.append(getCenter("交易凭证"));
        result.append("\n\n");
        result.append(isCustomerPart ? "客户留存" : "商户留存");
        result.append("\n\n");
        result.append("房号: " + detailE.HouseName);
        result.append("\n\n");
        result.append("--------------------------------");
        result.append("\n");
        String remark = "";
        // Rows are merged with getOrderGroup before printing, so one charge item in one year
        // appears once with its summed amount.
        List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
        for(ChargePayOrderDetailE item : lstOrderNew){
            result.append(item.ChargeItemName + "  ￥" + Utils.getRound(item.PaidChargeSum, 2));
            result.append("\n");
            if(!item.isDeposit()) {
                result.append(item.CalcStartDate + "-" + item.CalcEndDate);
                result.append("\n");
            }
            //备注
            if (!TextUtils.isEmpty(item.ChargeRemark)) {
                if (item == lstOrderNew.get(0))
                    remark = item.ChargeRemark;
                else
                    remark += ";" + item.ChargeRemark;
            }
        }

        result.append("--------------------------------");
        result.append("\n\n");
        // Centred total taken from the first row's OrderAmount.
        result.append(getCenter("合计: ￥" + Utils.getRound(detailE.OrderAmount, 2)));
        result.append("\n");
        result.append("商户名称: " + detailE.BillEnding1);
        result.append("\n");
        result.append("收费员: " + detailE.UserName);
        result.append("\n");
        result.append("支付方式: " + detailE.PayTypeName + "支付");
        result.append("\n");
        result.append("支付时间: " + detailE.OrderPayTime);
        result.append("\n");
        result.append("流水号: " + detailE.TransSerial);
        result.append("\n");
        result.append("备注: " + remark);
        result.append("\n\n");
        // Footer from getParam, centred as a whole; a footer containing a newline is centred by
        // its total width, not line by line as printParam does.
        result.append(getCenter(getParam(detailE,isCustomerPart?1:0)));
        result.append("\n\n");
        if(!isCustomerPart) {
            result.append("交款人签名: ");
            result.append("\n\n");
        }
        result.append(getCenter("第" + times + "次打印"));
        // Five newlines end the text so the last line clears the printer.
        result.append("\n\n\n\n\n");
        return result.toString();
    }

    /**
     * Left-pads content to centre it on a 32-unit line measured with Utils.getBytesLength: (32 -
     * width) / 2 spaces, rounded down. Example: width 8 gives 12 spaces; width 32 or more gives no
     * padding and the text is returned unchanged.
     */
    public static String getCenter(String content){
        int length = 32 - Utils.getBytesLength(content);
        String prefix = "";
        if(length > 0){
            for (int i = 0; i < length / 2; i++) {
                prefix += " ";
            }
        }
        return prefix + content;
    }

    /**
     * Prints a receipt through BaiFuPrinter.customPrint, which supplies the IPrinter to the
     * listener; lines are queued with addText and printed by startPrint at the end. A merchant
     * copy posts a second call with isCustomerPart true 6000 ms later, so a merchant call is
     * followed by the customer copy; the customer copy posts nothing more.
     */
    public static void printOwnerPayOrderByBaiFu(final Context context, final List<ChargePayOrderDetailE> lstOrder, final boolean isCustomerPart, final int times){
        if (lstOrder == null || lstOrder.isEmpty()) return;
        final ChargePayOrderDetailE detailE = lstOrder.get(0);

        BaiFuPrinter.customPrint(new BaiFuPrinter.OnPrinterListener() {
            @Override
            public void print(IPrinter printer) {
                try {
                    // Style bundles come from BaiFuPrinter.center, left and right, not from this
                    // class's own left, center and right.
                    printer.addText(BaiFuPrinter.center(), "交易凭证");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), isCustomerPart ? "客户留存" : "商户留存");
                    printer.feedLine(1);
                    // The owner name is printed unconditionally in this variant.
                    printer.addText(BaiFuPrinter.left(), "业主: " + detailE.CustomerName);
                    printer.addText(BaiFuPrinter.left(), "房号: " + detailE.HouseName);
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.left(), "收费项目   计费周期    金额");
                    //合并同项目的订单，供打印小票使用
                    List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
                    for(ChargePayOrderDetailE item : lstOrderNew){
                        // Each merged row is one BaiFuPrinter.getTwo line of name and amount,
                        // followed by the period unless isDeposit() is true.
                        printer.addText(BaiFuPrinter.left(), BaiFuPrinter.getTwo(item.ChargeItemName, Utils.getRound(item.PaidChargeSum, 2)));
                        if(!item.isDeposit())
                            printer.addText(BaiFuPrinter.left(), item.CalcStartDate + "-" + item.CalcEndDate);
                    }
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.right(), "合计: ￥" + Utils.getRound(detailE.OrderAmount, 2));
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), "商户名称: " + detailE.BillEnding1);
                    printer.addText(BaiFuPrinter.left(), "收费员: " + detailE.UserName);
                    printer.addText(BaiFuPrinter.left(), "支付方式: " + detailE.PayTypeName + "支付");
                    printer.addText(BaiFuPrinter.left(), "支付时间: " + detailE.OrderPayTime);
                    printer.addText(BaiFuPrinter.left(), "流水号: " + detailE.TransSerial);
                    printer.feedLine(1);
                    // Footer texts are fixed per copy here rather than taken from getParam.
                    if(isCustomerPart) {
                        printer.addText(BaiFuPrinter.center(), "此凭证请在1个月内换取发票");
                        printer.addText(BaiFuPrinter.center(), "跨期跨年视同不更换");
                    } else {
                        printer.addText(BaiFuPrinter.center(), "此联仅作收费依据");
                    }
                    printer.feedLine(1);
                    if(!isCustomerPart) {
                        printer.feedLine(1);
                        printer.addText(BaiFuPrinter.left(), "交款人签名: ");
                        printer.feedLine(1);
                    }

                    // The seal image is chosen by city name: one image when the name contains the
                    // first listed city, another for the second, and a default otherwise.
                    // getCityName must return non-null for contains to work.
                    String precinctName = LocalStoreSingleton.getInstance().getCityName();
                    //按城市名选择印章图片
                    int xy_logo = precinctName.contains("西宁") ? R.drawable.zhongfang_seal_xining_384x200 :
                            precinctName.contains("滨发") ? R.drawable.zhongfang_seal_binfa_384x200 : R.drawable.zhongfang_seal_yinchuan_384x200;
                    // The resource is decoded at 384 by 200, and the same size is declared in the
                    // bundle sent with the JPEG bytes to addImage.
                    Bitmap drawable = BitmapUtils.decodeSampledBitmapFromResource(context.getResources(), xy_logo, 384, 200);
                    ByteArrayOutputStream baos=new ByteArrayOutputStream();
                    drawable.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] b=baos.toByteArray();
                    Bundle bundle = new Bundle();
                    bundle.putInt("width",384);
                    bundle.putInt("height",200);
                    printer.addImage(bundle,b);

                    printer.addText(BaiFuPrinter.center(), "第" + times + "次打印");
                    printer.feedLine(6);

                    // new Handler() uses the Looper of the thread running print(), so print() must
                    // run on a thread that has one; the same holds for the delayed call below.
                    printer.startPrint(BaiFuPrinter.getOnPrintListener(new Handler()));

                    // The customer copy is started through this same method with isCustomerPart
                    // true, which ends the chain because that path posts nothing further; it
                    // rebuilds the whole receipt from the same list.
                    if (!isCustomerPart) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                printOwnerPayOrderByBaiFu(context, lstOrder, true, times);
                            }
                        }, 6000);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the receipt as text for a 32-column printer, using addLine for wrapping and alignment
     * (type 0 centred, 1 right-aligned, no type left as is), or returns null for a null or empty
     * list. Each merged row puts its amount right-aligned on the last line of its wrapped name.
     * The footer comes from printParam, which centres each line of the getParam text.
     */
    public static String printOwnerPayOrderByQingDong(List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int times){
        if (lstOrder == null || lstOrder.isEmpty()) return null;
        ChargePayOrderDetailE detailE = lstOrder.get(0);

        StringBuilder result = new StringBuilder();
        result.append(addLine("交易凭证", 0) + "\n");
        result.append("\n");
        result.append(addLine(isCustomerPart ? "客户留存" : "商户留存") + "\n");
        result.append("\n");

        // Only setting value 1 prints the owner line; any other value omits it, including values
        // for which the layout variants, which test for 0, would show it.
        if(LocalStoreSingleton.getInstance().getAppSettingByIndex(48)==1){//打印小票是否区分业主,0不区分，1区分
            result.append(addLine("业主: " + detailE.CustomerName) + "\n");
        }

        result.append(addLine("房号: " + detailE.HouseName) + "\n");
        result.append("--------------------------------\n");
        result.append("收费项目    计费周期        金额\n");
        // For company ID 201 a usage line follows each row whose UseDegrees is above 0, formatted
        // with #,##0.0000, so 1234.5 prints as 1,234.5000; merged rows already carry the summed
        // UseDegrees from getOrderGroup.
        List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
        for(ChargePayOrderDetailE item : lstOrderNew){
            // The amount is right-aligned into 32 minus the width of the name's last wrapped line
            // (getLengthEnd). Example: a name of width 10 leaves 22 columns, so an amount of width
            // 6 gets 16 spaces and the line totals 32; a name of exactly 32 leaves 0, so the
            // amount moves to the next line, right-aligned in 32.
            result.append(addLine(item.ChargeItemName) + addLine(Utils.getRound(item.PaidChargeSum, 2), 1, 32 - getLengthEnd(item.ChargeItemName, 32)) + "\n");
            if (!item.isDeposit())
                result.append(item.CalcStartDate + "-" + item.CalcEndDate + "\n");
            // 用量大于0时打印用量
            if ("201".equals(LocalStoreSingleton.getInstance().getCompanyID()) && item.UseDegrees > 0)
                result.append("用量：" + new DecimalFormat("#,##0.0000").format(item.UseDegrees) + "\n");
        }

        result.append("--------------------------------\n");
        // Right-aligned total from the first row's OrderAmount.
        result.append(addLine("合计: ￥" + Utils.getRound(detailE.OrderAmount, 2), 1) + "\n");
        result.append("\n");
        result.append(addLine("商户名称: " + detailE.BillEnding1) + "\n");
        result.append(addLine("收费员: " + detailE.UserName) + "\n");
        result.append(addLine("支付方式: " + detailE.PayTypeName + "支付") + "\n");
        result.append(addLine("支付时间: " + detailE.OrderPayTime) + "\n");
        result.append(addLine("流水号: " + detailE.TransSerial) + "\n");
        result.append("\n");
        // printParam appends the chosen footer as one centred line per newline it contains: type 1
        // for the customer copy, 0 for the merchant copy.
        printParam(detailE,result,isCustomerPart?1:0);
        result.append("\n");
        if(!isCustomerPart) {
            result.append("\n");
            result.append(addLine("交款人签名: ") + "\n");
            result.append("\n");
        }
        result.append("\n");
        // Centred print counter; unlike the other text variants no blank feed lines follow it.
        result.append(addLine("第" + times + "次打印", 0) + "\n");
        return result.toString();
    }

    /**
     * Prints a receipt with the printer from CCBDeviceHelper, returning at once if none is
     * available. For a merchant copy a second call with isCustomerPart true is posted 5000 ms
     * later. onFinish logs out only for the customer copy, so the session is still open for that
     * second call, while onError logs out for either copy.
     */
    public static void printOwnerPayOrderByJianHang(final Activity context, final List<ChargePayOrderDetailE> lstOrder, final boolean isCustomerPart, final int times){
        if (lstOrder == null || lstOrder.isEmpty()) return;
        ChargePayOrderDetailE detailE = lstOrder.get(0);

        com.ccb.deviceservice.aidl.printer.IPrinter printer = CCBDeviceHelper.getInstance().getPrinter();
        if(printer == null) return;
        try {
            printer.addText(center(), "交易凭证");
            printer.feedLine(1);
            printer.addText(left(), isCustomerPart ? "客户留存" : "商户留存");
            printer.feedLine(1);
            printer.addText(left(), "房号: " + detailE.HouseName);
            printer.addText(left(), "--------------------------------");
            printer.addText(left(), "收费项目   计费周期    金额");
            // Merged rows, each printed as one getTwo line of name and amount padded to 32 units,
            // followed by the period unless isDeposit() is true.
            List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
            for(ChargePayOrderDetailE item : lstOrderNew){
                printer.addText(left(), getTwo(item.ChargeItemName, Utils.getRound(item.PaidChargeSum, 2)));
                if(!item.isDeposit())
                    printer.addText(left(), item.CalcStartDate + "-" + item.CalcEndDate);
            }
            printer.addText(left(), "--------------------------------");
            // Right-aligned total from the first row's OrderAmount.
            printer.addText(right(), "合计：￥" + Utils.getRound(detailE.OrderAmount, 2));
            printer.feedLine(1);
            printer.addText(left(), "商户名称: " + detailE.BillEnding1);
            printer.addText(left(), "收费员: " + detailE.UserName);
            printer.addText(left(), "支付方式: " + detailE.PayTypeName + "支付");
            printer.addText(left(), "支付时间: " + detailE.OrderPayTime);
            printer.addText(left(), "流水号: " + detailE.TransSerial);
            printer.feedLine(1);
            // For isCompanyYaJuLe fixed footer texts per copy replace the getParam footer.
            if (GlobalApplication.getInstance().isCompanyYaJuLe()) {
                if(isCustomerPart) {
                    printer.addText(center(), "此联可在1个月内换取发票");
                    printer.addText(center(), "超出作废");
                } else {
                    printer.addText(center(), "此联仅作收费依据");
                }
            } else {
                printer.addText(center(), getParam(detailE, isCustomerPart ? 1 : 0));
            }

            printer.feedLine(1);
            // Only the merchant copy gets the signature line.
            if(!isCustomerPart) {
                printer.addText(left(), "交款人签名: ");
                printer.feedLine(1);
            }

            printer.addText(center(), "第" + times + "次打印");
            printer.feedLine(6);

            // The listener is a binder stub, so its callbacks can arrive off the UI thread; that
            // is why the toast below is posted with runOnUiThread.
            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {
                    //客户联打印完成后才登出
                    if(isCustomerPart)
                        CCBDeviceHelper.getInstance().logout();
                }

                @Override
                public void onError(final int i) throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                    // BaiFuPrinter.getErrorMsg turns the error code into text; an empty result
                    // skips both the HUD dismissal and the toast, but logout has already happened.
                    final String msg = BaiFuPrinter.getErrorMsg(i);
                    if(!TextUtils.isEmpty(msg)) {
                        SimpleHUD.dismiss();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

            //商户联打印后再打印客户联
            if (!isCustomerPart) {
                // new Handler() binds to the calling thread's Looper. The customer copy is posted
                // right after startPrint is called, not from onFinish, so it is not tied to the
                // merchant copy completing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        printOwnerPayOrderByJianHang(context, lstOrder, true, times);
                    }
                }, 5000);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the digital-bill layout with a QR code of BillJPGUrl and returns the Bitmap, or null
     * for a null or empty list. Unlike the receipts, the total is the sum of the merged rows'
     * PaidChargeSum rather than OrderAmount, and the footer is getParam type 2.
     */
    public static Bitmap printDigitalBillByYinLian(Context context, List<ChargePayOrderDetailE> lstOrder){
        if (lstOrder == null || lstOrder.isEmpty()) return null;
        ChargePayOrderDetailE detailE = lstOrder.get(0);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_digital_bill, null);

        TextView txvBillTitle = (TextView) contentView.findViewById(R.id.txvBillTitle);
        TextView txvCustomerName = (TextView) contentView.findViewById(R.id.txvCustomerName);//业主
        TextView txvHouseName = (TextView) contentView.findViewById(R.id.txvHouseName);
        LinearLayout lnlItemParent = (LinearLayout) contentView.findViewById(R.id.lnlItemParent);
        TextView txvOrderAmount = (TextView) contentView.findViewById(R.id.txvOrderAmount);
        TextView txvBillEnding1 = (TextView) contentView.findViewById(R.id.txvBillEnding1);
        TextView txvUserName = (TextView) contentView.findViewById(R.id.txvUserName);
        TextView txvPayTypeName = (TextView) contentView.findViewById(R.id.txvPayTypeName);
        TextView txvOrderPayTime = (TextView) contentView.findViewById(R.id.txvOrderPayTime);
        TextView txvTransSerial = (TextView) contentView.findViewById(R.id.txvTransSerial);
        TextView txvBillEnding2 = (TextView) contentView.findViewById(R.id.txvBillEnding2);

        ImageView imvQrCode = (ImageView) contentView.findViewById(R.id.imvQrCode);

        txvCustomerName.setText(detailE.CustomerName);
        txvHouseName.setText(detailE.HouseName);
        txvBillEnding1.setText(detailE.BillEnding1);
        txvUserName.setText(detailE.UserName);
        txvPayTypeName.setText(detailE.PayTypeName + "支付");
        txvOrderPayTime.setText(detailE.OrderPayTime);
        txvTransSerial.setText(detailE.TransSerial);
        // Type 2 selects the digital-bill footer, the third entry of the defaults or of the
        // BillEnding2 overrides.
        txvBillEnding2.setText(getParam(detailE, 2));

        // dp2px(250) makes this QR larger than the dp2px(160) used on receipts.
        int mQrCodeWidth = Utils.dp2px(context, 250);
        Bitmap bitmapFromQrCodeStr = BitmapUtils.getBitmapFromQrCodeStr(detailE.BillJPGUrl, mQrCodeWidth);
        // A null bitmap leaves the ImageView as the layout defines it.
        if (bitmapFromQrCodeStr != null) {
            imvQrCode.setImageBitmap(bitmapFromQrCodeStr);
        }

        //合并同项目的订单
        List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
        double orderAmount = 0;
        for(ChargePayOrderDetailE item : lstOrderNew){
            LinearLayout lnlItem = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 0);
            lnlItem.setLayoutParams(params);
            lnlItem.setOrientation(LinearLayout.HORIZONTAL);
            //收费项目
            TextView txvName = new TextView(context);
            LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpName.weight = 1;
            txvName.setLayoutParams(lpName);
            txvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvName.setTextColor(Color.BLACK);
            txvName.setTypeface(Typeface.SERIF);
            if(!item.isDeposit())
                txvName.setText(item.ChargeItemName + "\n" + item.CalcStartDate + "-" + item.CalcEndDate);
            else
                txvName.setText(item.ChargeItemName);
            lnlItem.addView(txvName);
            //金额
            TextView txvItemAmount = new TextView(context);
            LinearLayout.LayoutParams lpAmount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txvItemAmount.setLayoutParams(lpAmount);
            txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemAmount.setTextColor(Color.BLACK);
            txvItemAmount.setTypeface(Typeface.SERIF);
            txvItemAmount.setText(Utils.getRound(item.PaidChargeSum, 2));
            lnlItem.addView(txvItemAmount);
            lnlItemParent.addView(lnlItem);
            // The total is accumulated with plain double addition over the merged rows and shown
            // through Utils.getRound.
            orderAmount += item.PaidChargeSum;
        }
        txvOrderAmount.setText(Utils.getRound(orderAmount, 2));

        Bitmap bitmap = BitmapUtils.getBitmapFromView(contentView.findViewById(R.id.lnlContent));
        return bitmap;
    }

    /**
     * Text form of the digital bill for 32 columns: merged rows, a total summed from them, the
     * user labelled as bill issuer and the type 2 footer centred by printParam. No QR code is part
     * of the text. Returns null for a null or empty list.
     */
    public static String printDigitalBillByQingDong(List<ChargePayOrderDetailE> lstOrder){
        if (lstOrder == null || lstOrder.isEmpty()) return null;
        ChargePayOrderDetailE detailE = lstOrder.get(0);

        StringBuilder result = new StringBuilder();
        result.append(addLine("电子票据", 0) + "\n");
        result.append("\n");
        result.append(addLine("房号: " + detailE.HouseName) + "\n");
        result.append("--------------------------------\n");
        result.append("收费项目    计费周期        金额\n");
        List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
        double orderAmount = 0;
        for(ChargePayOrderDetailE item : lstOrderNew){
            // Same amount alignment as the receipt: right-aligned in the space left on the name's
            // last wrapped line.
            result.append(addLine(item.ChargeItemName) + addLine(Utils.getRound(item.PaidChargeSum, 2), 1, 32 - getLengthEnd(item.ChargeItemName, 32)) + "\n");
            if(!item.isDeposit())
                result.append(item.CalcStartDate + "-" + item.CalcEndDate + "\n");
            orderAmount += item.PaidChargeSum;
        }
        result.append("--------------------------------\n");

        result.append(addLine("合计: ￥" + Utils.getRound(orderAmount, 2), 1) + "\n");
        result.append("\n");
        result.append(addLine("商户名称: " + detailE.BillEnding1) + "\n");
        result.append(addLine("开票员: " + detailE.UserName) + "\n");
        result.append(addLine("支付方式: " + detailE.PayTypeName + "支付") + "\n");
        result.append(addLine("支付时间: " + detailE.OrderPayTime) + "\n");
        result.append(addLine("流水号: " + detailE.TransSerial) + "\n");
        result.append("\n");

        // Type 2 footer, one centred line per line of text.
        printParam(detailE,result,2);

        return result.toString();
    }

    /**
     * Same login, status check and single-step pattern as printOwnerPayOrderByTongLian, printing
     * the digital bill with a total summed from the merged rows, the type 2 footer and a centred
     * QR code of BillJPGUrl at dp2px(160).
     */
    public static void printDigitalBillByTongLian(final Context context, final List<ChargePayOrderDetailE> lstOrder){
        try {
            DeviceService.login(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every early exit after the login attempt calls logout, as in the receipt variant.
        if (lstOrder == null || lstOrder.isEmpty()) {
            DeviceService.logout();
            return;
        }
        final ChargePayOrderDetailE detailE = lstOrder.get(0);

        if (TongLianPrinter.getPrinterStatus()!=0) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "ERROR_PRINT", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        stepList = new ArrayList<>();
        if (stepList == null) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "printer has not inited!", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        stepList.add(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                Printer.Format mFormat = new Printer.Format();
                mFormat.setAscScale(Printer.Format.ASC_SC1x1);
                mFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                mFormat.setHzScale(Printer.Format.HZ_SC1x1);
                mFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                printer.setAutoTrunc(false);
                printer.setFormat(mFormat);

                printer.printMid("电子票据\n");
                printer.printText("\n");
                printer.printText("房号: " + detailE.HouseName + "\n");
                printer.printText("--------------------------------\n");
                printer.printText("收费项目      计费周期      金额\n");
                //合并同项目的订单，供打印小票使用
                List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
                // The total is summed inside the step, at print time, from the merged rows.
                double orderAmount = 0;
                for(ChargePayOrderDetailE item : lstOrderNew){
                    printer.printText(TongLianPrinter.getTwo(item.ChargeItemName, Utils.getRound(item.PaidChargeSum, 2)) + "\n");
                    if(!item.isDeposit())
                        printer.printText(item.CalcStartDate + "-" + item.CalcEndDate + "\n");
                    orderAmount += item.PaidChargeSum;
                }
                printer.printText("--------------------------------\n");
                printer.printText(Printer.Alignment.RIGHT, "合计: ￥" + Utils.getRound(orderAmount, 2) + "\n");
                printer.printText("商户名称: " + detailE.BillEnding1 + "\n");
                printer.printText("开票员: " + detailE.UserName + "\n");
                printer.printText("支付方式: " + detailE.PayTypeName + "支付\n");
                printer.printText("支付时间: " + detailE.OrderPayTime + "\n");
                printer.printText("流水号: " + detailE.TransSerial + "\n");
                printer.printText("\n");

                printer.printText(Printer.Alignment.CENTER, getParam(detailE, 2) + "\n");

                int mQrCodeWidth = Utils.dp2px(context, 160);
                // The QR is generated inside the step from BillJPGUrl and sent as JPEG bytes,
                // centred, before the trailing blank lines.
                Bitmap bitmapFromQrCodeStr = BitmapUtils.getBitmapFromQrCodeStr(detailE.BillJPGUrl, mQrCodeWidth);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                //第二个参数100表示对原图保留100的质量
                bitmapFromQrCodeStr.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                //用ByteArrayOutputStream的toByteArray方法将其转换成一个字节数组
                byte[] qrcodeByte = stream.toByteArray();
                printer.printImageNew(Printer.Alignment.CENTER, qrcodeByte);
                printer.printText("\n\n\n\n\n");
            }
        });

        TongLianPrinter.startPrint(stepList);
    }

    /**
     * JSON list form of the digital bill using the same type numbers as the receipt: 6 for title
     * and total, 2 for ordinary lines, and a final type 5 entry carrying BillJPGUrl. The total is
     * the sum of the merged rows. Returns null for a null or empty list.
     */
    public static String printDigitalBillByYiSheng(Context context, List<ChargePayOrderDetailE> lstOrder){
        if (lstOrder == null || lstOrder.isEmpty()) return null;
        ChargePayOrderDetailE detailE = lstOrder.get(0);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        add(6, "电子票据", jsonArray);
        add(2, "", jsonArray);
        add(2, "房号: " + detailE.HouseName, jsonArray);
        add(2, "--------------------------------", jsonArray);
        List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
        double orderAmount = 0;
        for(ChargePayOrderDetailE item : lstOrderNew){
            add(2, item.ChargeItemName + "  ￥" +Utils.getRound(item.PaidChargeSum, 2), jsonArray);
            if(!item.isDeposit())
                add(2, item.CalcStartDate + "-" + item.CalcEndDate, jsonArray);
            orderAmount += item.PaidChargeSum;
        }
        add(2, "--------------------------------", jsonArray);
        add(6, "合计: ￥" + Utils.getRound(orderAmount, 2), jsonArray);
        add(2, "商户名称: " + detailE.BillEnding1, jsonArray);
        add(2, "开票员: " + detailE.UserName, jsonArray);
        add(2, "支付方式: " + detailE.PayTypeName + "支付", jsonArray);
        add(2, "支付时间: " + detailE.OrderPayTime, jsonArray);
        add(2, "流水号: " + detailE.TransSerial, jsonArray);
        add(2, "", jsonArray);
        add(5, detailE.BillJPGUrl, jsonArray);
        jsonObject.put("list", jsonArray);
        return jsonObject.toString();
    }

    /**
     * Plain-text digital bill for 32 columns with getCenter headings and a total summed from the
     * merged rows. It ends at the transaction serial line, without footer, QR code or trailing
     * blank lines. Returns null for a null or empty list.
     */
    public static String printDigitalBillByNongHangYJL(List<ChargePayOrderDetailE> lstOrder){
        if (lstOrder == null || lstOrder.isEmpty()) return null;
        ChargePayOrderDetailE detailE = lstOrder.get(0);
        StringBuffer result = new StringBuffer();
        result.append(getCenter("电子票据"));
        result.append("\n\n");
        result.append("房号: " + detailE.HouseName);
        result.append("\n\n");
        result.append("--------------------------------");
        result.append("\n");
        List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
        double orderAmount = 0;
        for(ChargePayOrderDetailE item : lstOrderNew){
            result.append(item.ChargeItemName + "  ￥" + Utils.getRound(item.PaidChargeSum, 2));
            result.append("\n");
            if(!item.isDeposit()) {
                result.append(item.CalcStartDate + "-" + item.CalcEndDate);
                result.append("\n");
            }
            orderAmount += item.PaidChargeSum;
        }
        result.append("--------------------------------");
        result.append("\n\n");
        result.append(getCenter("合计: ￥" + Utils.getRound(orderAmount, 2)));
        result.append("\n");
        result.append("商户名称: " + detailE.BillEnding1);
        result.append("\n");
        result.append("开票员: " + detailE.UserName);
        result.append("\n");
        result.append("支付方式: " + detailE.PayTypeName + "支付");
        result.append("\n");
        result.append("支付时间: " + detailE.OrderPayTime);
        result.append("\n");
        result.append("流水号: " + detailE.TransSerial);
        return result.toString();
    }

    /**
     * Digital bill on the CCBDeviceHelper printer with a QR image of BillJPGUrl; because no second
     * copy follows, both onFinish and onError log out.
     */
    public static void printDigitalBillByJianHang(final Activity context, final List<ChargePayOrderDetailE> lstOrder){
        if (lstOrder == null || lstOrder.isEmpty()) return;
        ChargePayOrderDetailE detailE = lstOrder.get(0);

        com.ccb.deviceservice.aidl.printer.IPrinter printer = CCBDeviceHelper.getInstance().getPrinter();
        if(printer == null) return;
        try {
            printer.addText(center(), "电子票据");
            printer.feedLine(1);
            printer.addText(left(), "房号: " + detailE.HouseName);
            printer.addText(left(), "--------------------------------");
            printer.addText(left(), "收费项目      计费周期      金额");
            List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
            double orderAmount = 0;
            for(ChargePayOrderDetailE item : lstOrderNew){
                printer.addText(left(), getTwo(item.ChargeItemName, Utils.getRound(item.PaidChargeSum, 2)));
                if(!item.isDeposit())
                    printer.addText(left(), item.CalcStartDate + "-" + item.CalcEndDate);
                orderAmount += item.PaidChargeSum;
            }
            printer.addText(left(), "--------------------------------");
            // Total summed from the merged rows, right-aligned.
            printer.addText(right(), "合计: ￥" + Utils.getRound(orderAmount, 2));
            printer.addText(left(), "商户名称: " + detailE.BillEnding1);
            printer.addText(left(), "开票员: " + detailE.UserName);
            printer.addText(left(), "支付方式: " + detailE.PayTypeName + "支付");
            printer.addText(left(), "支付时间: " + detailE.OrderPayTime);
            printer.addText(left(), "流水号: " + detailE.TransSerial);
            printer.feedLine(1);
            printer.addText(center(), getParam(detailE, 2));
            printer.feedLine(1);

            int mQrCodeWidth = Utils.dp2px(context, 160);
            Bitmap bitmapFromQrCodeStr = BitmapUtils.getBitmapFromQrCodeStr(detailE.BillJPGUrl, mQrCodeWidth);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            //第二个参数100表示对原图保留100的质量
            bitmapFromQrCodeStr.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            //用ByteArrayOutputStream的toByteArray方法将其转换成一个字节数组
            byte[] b = stream.toByteArray();
            // qrCode(mQrCodeWidth) declares the same width used to generate the bitmap, as both
            // width and height of the image.
            printer.addImage(qrCode(mQrCodeWidth), b);

            printer.feedLine(6);

            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                }

                @Override
                public void onError(final int i) throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                    final String msg = BaiFuPrinter.getErrorMsg(i);
                    if(!TextUtils.isEmpty(msg)) {
                        SimpleHUD.dismiss();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Buckets rows by getHouseName(), keeping list order inside each bucket, then replaces each
     * bucket with its getOrderGroup result. A null house name is a valid HashMap key and forms its
     * own bucket.
     */
    private static HashMap<String, List<ChargePayOrderDetailE>> getOrderGroupByHouse(List<ChargePayOrderDetailE> lstOrder){
        HashMap<String, List<ChargePayOrderDetailE>> houseOrder = new HashMap<>();
        for(ChargePayOrderDetailE orderDetail : lstOrder){
            String houseName = orderDetail.getHouseName();
            List<ChargePayOrderDetailE> lstOrderGroup = houseOrder.get(houseName);
            if(lstOrderGroup == null){
                lstOrderGroup = new ArrayList<>();
                houseOrder.put(houseName, lstOrderGroup);
            }
            lstOrderGroup.add(orderDetail);
        }

        // Replacing the value of an existing key while iterating keySet is not a structural
        // change, so it does not raise ConcurrentModificationException.
        for(String houseName : houseOrder.keySet()){
            List<ChargePayOrderDetailE> lstOrderGroup = getOrderGroup(houseOrder.get(houseName));
            houseOrder.put(houseName, lstOrderGroup);
        }
        return houseOrder;
    }

    /**
     * Merges rows that share ChargeItemID, OrderType and the year (first four characters) of
     * ShouldChargeDate into new objects, in the order each group first appears. A group starts as
     * a copy of the fields assigned below from its first row; later rows add PaidChargeSum and
     * UseDegrees, widen the period to the smallest CalcStartDate and largest CalcEndDate by string
     * order, and append a non-empty remark after a semicolon. Fields not assigned, such as
     * HouseName or OrderAmount, are not carried over, so callers read header fields from the raw
     * first row instead.
     */
    private static List<ChargePayOrderDetailE> getOrderGroup(List<ChargePayOrderDetailE> lstOrder) {
        List<ChargePayOrderDetailE> lstOrderNew = new ArrayList<>();
        for(ChargePayOrderDetailE orderDetail : lstOrder){
            Set<String> setRemark = new HashSet<>();
            setRemark.add(orderDetail.ChargeRemark);
            ChargePayOrderDetailE orderCombine = null;
            // Linear scan over the groups built so far, so the work grows with the square of the
            // row count in the worst case; the first matching group wins.
            for(ChargePayOrderDetailE orderItem : lstOrderNew){
                //收费项id、订单类型相同且应收年份相同的项目合并成一笔收费项
                if(orderDetail.ChargeItemID == orderItem.ChargeItemID
                        && orderDetail.OrderType == orderItem.OrderType
                        && getYearStr(orderDetail.ShouldChargeDate).equals(getYearStr(orderItem.ShouldChargeDate))){
                    orderCombine = orderItem;
                    break;
                }
            }
            // Example: rows (item 3, type 1, ShouldChargeDate 2017-01-01, 30.00,
            // 20170101-20170131) and (item 3, type 1, 2017-02-01, 30.00, 20170201-20170228) share
            // the year 2017 and become one row of 60.00 for 20170101-20170228; a third row dated
            // 2018-01-01 starts a new group.
            if(orderCombine == null){
                orderCombine = new ChargePayOrderDetailE();
                orderCombine.ChargeItemID = orderDetail.ChargeItemID;
                orderCombine.ChargeItemName = orderDetail.ChargeItemName;
                orderCombine.OrderType = orderDetail.OrderType;
                orderCombine.PaidChargeSum = orderDetail.PaidChargeSum;
                orderCombine.ShouldChargeDate = orderDetail.ShouldChargeDate;
                orderCombine.CalcStartDate = orderDetail.CalcStartDate;
                orderCombine.SubjectCode = orderDetail.SubjectCode;
                orderCombine.CalcEndDate = orderDetail.CalcEndDate;
                // A null remark is stored as an empty string, so a later append cannot produce the
                // text null.
                orderCombine.ChargeRemark = orderDetail.ChargeRemark == null ? "" : orderDetail.ChargeRemark;
                orderCombine.UseDegrees = orderDetail.UseDegrees;
                orderCombine.billChargeItemId = orderDetail.billChargeItemId;
                orderCombine.orderDetailId = orderDetail.orderDetailId;
                lstOrderNew.add(orderCombine);
            } else {
                // Amounts and usage are summed as doubles, without the BigDecimal step used in
                // mergeChargePayOrderDetail.
                orderCombine.PaidChargeSum += orderDetail.PaidChargeSum;
                orderCombine.UseDegrees += orderDetail.UseDegrees;
                // String comparison matches date order only while all dates share one fixed-width
                // format such as yyyyMMdd; an empty stored start date is always replaced.
                if(TextUtils.isEmpty(orderCombine.CalcStartDate) || orderCombine.CalcStartDate.compareTo(orderDetail.CalcStartDate) > 0){
                    orderCombine.CalcStartDate = orderDetail.CalcStartDate;
                }

                // Same rule for the end of the period: the later date by string order wins, and an
                // empty stored end is always replaced.
                if(TextUtils.isEmpty(orderCombine.CalcEndDate) || orderCombine.CalcEndDate.compareTo(orderDetail.CalcEndDate) < 0){
                    orderCombine.CalcEndDate = orderDetail.CalcEndDate;
                }
                //备注
                if (!TextUtils.isEmpty(orderDetail.ChargeRemark)){
                    // setRemark holds only this row's remark, so the appended text is that single
                    // remark.
                    orderCombine.ChargeRemark += ";" + setToString(setRemark);
                }
            }
        }
        return lstOrderNew;
    }

    /**
     * First four characters, or an empty string for null or shorter input, so all such rows share
     * one year key in getOrderGroup. Example: 2017-03-01 gives 2017.
     */
    private static String getYearStr(String dateStr){
        if(dateStr == null || dateStr.length() < 4)
            return "";
        return dateStr.substring(0, 4);
    }

    /**
     * Renders the daily settlement list: user and precinct from LocalStoreSingleton, the device
     * serial, a period from detail.ChangingDate to DataUtils.getDateAfter of that date with 1, one
     * row per pay type and per charge item, the total ChangingAmount and the print count; returns
     * the rendered Bitmap.
     */
    public static Bitmap printChangingDetailByYinLian(Context context, ChargeChangingItemSumE item){
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_changing, null);

        TextView txvBillTitle = contentView.findViewById(R.id.txvBillTitle);
        TextView txvUserName = contentView.findViewById(R.id.txvUserName);
        TextView txvPrecinctName = contentView.findViewById(R.id.txvPrecinctName);
        TextView txvPosSerial = contentView.findViewById(R.id.txvPosSerial);
        TextView txvBeginDate = contentView.findViewById(R.id.txvBeginDate);
        TextView txvEndDate = contentView.findViewById(R.id.txvEndDate);
        LinearLayout lnlPayType = contentView.findViewById(R.id.lnlPayType);
        LinearLayout lnlChargeItem = contentView.findViewById(R.id.lnlChargeItem);
        TextView txvChangingAmount = contentView.findViewById(R.id.txvChangingAmount);
        TextView txvPrintTime = contentView.findViewById(R.id.txvPrintTime);
        TextView txvChangingTimes = contentView.findViewById(R.id.txvChangingTimes);

        txvUserName.setText(LocalStoreSingleton.getInstance().getUserName());
        txvPrecinctName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        txvPosSerial.setText(Build.SERIAL);
        // ChangingDate is parsed with the pattern yyyy/MM/dd HH:mm and both ends of the period are
        // formatted with that same pattern.
        Date ChangingDate = DataUtils.getDate(item.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date DateAfter = DataUtils.getDateAfter(ChangingDate, 1);
        txvBeginDate.setText(DataUtils.getDateStrFormat(ChangingDate, "yyyy/MM/dd HH:mm"));
        txvEndDate.setText(DataUtils.getDateStrFormat(DateAfter, "yyyy/MM/dd HH:mm"));
        txvChangingAmount.setText(Utils.getRound(item.detail.ChangingAmount, 2));
        // Print time is the current time at rendering, at minute precision.
        txvPrintTime.setText("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm"));
        txvChangingTimes.setText("第" + item.detail.ChangingTimes + "次打印");

        // Pay-type rows and charge-item rows are built the same way: a weighted name on the left
        // and an amount that keeps its own width on the right, both 24 px.
        for (int i = 0; i < item.lstPayType.size(); i++) {
            LinearLayout lnlPayTypeItem = new LinearLayout(context);
            LinearLayout.LayoutParams lnlPayTypeItemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lnlPayTypeItemLp.setMargins(0, 5, 0, 0);
            lnlPayTypeItem.setLayoutParams(lnlPayTypeItemLp);
            lnlPayTypeItem.setOrientation(LinearLayout.HORIZONTAL);
            //支付方式名称
            TextView txvPayTypeName = new TextView(context);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameParams.weight = 1;
            txvPayTypeName.setLayoutParams(nameParams);
            txvPayTypeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvPayTypeName.setTextColor(Color.BLACK);
            txvPayTypeName.setTypeface(Typeface.SERIF);
            txvPayTypeName.setText(item.lstPayType.get(i).Name);
            //结账金额
            TextView txvPayTypeValue = new TextView(context);
            // Amount view uses MATCH_PARENT height so it spans the row even if the name wraps.
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txvPayTypeValue.setLayoutParams(valueParams);
            txvPayTypeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvPayTypeValue.setTextColor(Color.BLACK);
            txvPayTypeValue.setTypeface(Typeface.SERIF);
            txvPayTypeValue.setText(Utils.getRound(item.lstPayType.get(i).Value, 2));

            lnlPayTypeItem.addView(txvPayTypeName);
            lnlPayTypeItem.addView(txvPayTypeValue);
            lnlPayType.addView(lnlPayTypeItem);
        }
        for (int i = 0; i < item.lstChargeItem.size(); i++) {
            LinearLayout lnlChargeItemItem = new LinearLayout(context);
            LinearLayout.LayoutParams lnlChargeItemItemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lnlChargeItemItemLp.setMargins(0, 5, 0, 0);
            lnlChargeItemItem.setLayoutParams(lnlChargeItemItemLp);
            lnlChargeItemItem.setOrientation(LinearLayout.HORIZONTAL);
            //收费项目名称
            TextView txvChargeItemName = new TextView(context);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameParams.weight = 1;
            txvChargeItemName.setLayoutParams(nameParams);
            txvChargeItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvChargeItemName.setTextColor(Color.BLACK);
            txvChargeItemName.setTypeface(Typeface.SERIF);
            txvChargeItemName.setText(item.lstChargeItem.get(i).Name);
            //结账金额
            TextView txvChargeItemValue = new TextView(context);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txvChargeItemValue.setLayoutParams(valueParams);
            txvChargeItemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvChargeItemValue.setTextColor(Color.BLACK);
            txvChargeItemValue.setTypeface(Typeface.SERIF);
            txvChargeItemValue.setText(Utils.getRound(item.lstChargeItem.get(i).Value, 2));

            lnlChargeItemItem.addView(txvChargeItemName);
            lnlChargeItemItem.addView(txvChargeItemValue);
            lnlChargeItem.addView(lnlChargeItemItem);
        }

        Bitmap bitmap = BitmapUtils.getBitmapFromView(contentView.findViewById(R.id.lnlContent));
        return bitmap;
    }

    /**
     * Fills the header fields, total, print time and count of the HD settlement layout with the
     * same values as printChangingDetailByYinLian and renders it to a Bitmap.
     */
    public static Bitmap printChangingDetailByYinLianHD(Context context, ChargeChangingItemSumE item){
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_changing_hd, null);

        TextView txvBillTitle = contentView.findViewById(R.id.txvBillTitle);
        TextView txvUserName = contentView.findViewById(R.id.txvUserName);
        TextView txvPrecinctName = contentView.findViewById(R.id.txvPrecinctName);
        TextView txvPosSerial = contentView.findViewById(R.id.txvPosSerial);
        TextView txvBeginDate = contentView.findViewById(R.id.txvBeginDate);
        TextView txvEndDate = contentView.findViewById(R.id.txvEndDate);
        LinearLayout lnlPayType = contentView.findViewById(R.id.lnlPayType);
        LinearLayout lnlChargeItem = contentView.findViewById(R.id.lnlChargeItem);
        TextView txvChangingAmount = contentView.findViewById(R.id.txvChangingAmount);
        TextView txvPrintTime = contentView.findViewById(R.id.txvPrintTime);
        TextView txvChangingTimes = contentView.findViewById(R.id.txvChangingTimes);

        txvUserName.setText(LocalStoreSingleton.getInstance().getUserName());
        txvPrecinctName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        txvPosSerial.setText(Build.SERIAL);
        Date ChangingDate = DataUtils.getDate(item.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date DateAfter = DataUtils.getDateAfter(ChangingDate, 1);
        txvBeginDate.setText(DataUtils.getDateStrFormat(ChangingDate, "yyyy/MM/dd HH:mm"));
        txvEndDate.setText(DataUtils.getDateStrFormat(DateAfter, "yyyy/MM/dd HH:mm"));
        txvChangingAmount.setText(Utils.getRound(item.detail.ChangingAmount, 2));
        txvPrintTime.setText("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm"));
        txvChangingTimes.setText("第" + item.detail.ChangingTimes + "次打印");
        
        Bitmap bitmap = BitmapUtils.getBitmapFromView(contentView.findViewById(R.id.lnlContent));
        return bitmap;
    }

    /**
     * Settlement list on the BaiFuPrinter device: header with user, precinct, device serial and
     * period, one getTwo line per pay type and per charge item, the total, two signature lines and
     * the print time; a single copy is printed.
     */
    public static void printChangingDetailByBaiFu(final ChargeChangingItemSumE item){
        BaiFuPrinter.customPrint(new BaiFuPrinter.OnPrinterListener() {
            @Override
            public void print(IPrinter printer) {
                try {
                    printer.addText(BaiFuPrinter.center(), "收费易日结清单");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.left(), "收费员: " + LocalStoreSingleton.getInstance().getUserName());
                    printer.addText(BaiFuPrinter.left(), "项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName());
                    printer.addText(BaiFuPrinter.left(), "POS机序列号: " + Build.SERIAL);
                    Date ChangingDate = DataUtils.getDate(item.detail.ChangingDate, "yyyy/MM/dd HH:mm");
                    Date DateAfter = DataUtils.getDateAfter(ChangingDate, 1);
                    // The period end is printed on a second line indented under the start.
                    printer.addText(BaiFuPrinter.left(), "日结日期:  " + DataUtils.getDateStrFormat(ChangingDate, "yyyy/MM/dd HH:mm") );
                    printer.addText(BaiFuPrinter.left(), "      至   " + DataUtils.getDateStrFormat(DateAfter, "yyyy/MM/dd HH:mm"));
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.center(), "支付方式");
                    for (int i = 0; i < item.lstPayType.size(); i++) {
                        printer.addText(BaiFuPrinter.left(), BaiFuPrinter.getTwo(item.lstPayType.get(i).Name, Utils.getRound(item.lstPayType.get(i).Value, 2)));
                    }
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.center(), "收费项目");
                    for (int i = 0; i < item.lstChargeItem.size(); i++) {
                        printer.addText(BaiFuPrinter.left(), BaiFuPrinter.getTwo(item.lstChargeItem.get(i).Name, Utils.getRound(item.lstChargeItem.get(i).Value, 2)));
                    }
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.right(), "合计: " + Utils.getRound(item.detail.ChangingAmount, 2));
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), "收费员签名: ");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), "主管签名: ");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.center(), "打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm"));
                    printer.addText(BaiFuPrinter.center(), "第" + item.detail.ChangingTimes + "次打印");
                    printer.feedLine(6);

                    // A new Handler built inside print() requires a Looper on that thread, as in
                    // the receipt variant.
                    printer.startPrint(BaiFuPrinter.getOnPrintListener(new Handler()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Text settlement list for 32 columns: pay types are laid out two per line, charge items one
     * per line with the amount right-aligned after the name, and headings and footer lines are
     * centred through addLine type 0.
     */
    public static String printChangingDetailByQingDong(ChargeChangingItemSumE item){
        StringBuilder result = new StringBuilder();
        result.append(addLine("收费易日结清单", 0) + "\n");
        result.append("\n");
        result.append("--------------------------------\n");
        result.append(addLine("收费员: " + LocalStoreSingleton.getInstance().getUserName()) + "\n");
        result.append(addLine("项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName()) + "\n");
        result.append(addLine("POS机序列号: " + Build.SERIAL) + "\n");
        Date ChangingDate = DataUtils.getDate(item.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date DateAfter = DataUtils.getDateAfter(ChangingDate, 1);
        // The period start is followed by the word for to, and the end goes on the next line
        // indented to sit under the start.
        result.append(addLine("日结日期: " + DataUtils.getDateStrFormat(ChangingDate, "yyyy/MM/dd HH:mm") + "至") + "\n");
        result.append(addLine("          " + DataUtils.getDateStrFormat(DateAfter, "yyyy/MM/dd HH:mm")) + "\n");
        result.append("--------------------------------\n");

        //支付方式，每行两项
        result.append(addLine("支付方式", 0) + "\n");
        String newsText = "";
        for (int i = 0; i < item.lstPayType.size(); i++) {
            String text = item.lstPayType.get(i).Name + ": " + Utils.getRound(item.lstPayType.get(i).Value, 2);
            // An even index starts a line with no newline; an odd index is right-aligned in the
            // columns left after the previous text, then the line ends. Example: a first text of
            // width 12 leaves 20 columns, so a second of width 11 gets 9 spaces. With an odd count
            // the last text has no partner and the newline below closes its line.
            if (i % 2 == 0)
                result.append(addLine(text));
            else {
                //第二项按前一项的长度右对齐
                result.append(addLine(text, 1, 32 - getLength(newsText)) + "\n");
            }
            // newsText keeps the current text so the next, odd-indexed entry can measure the space
            // left beside it.
            newsText = text;
        }
        if (item.lstPayType.size() % 2 != 0) {
            result.append("\n");
        }
        //单行：收费项目
        result.append("--------------------------------\n");
        result.append(addLine("收费项目", 0) + "\n");
        for (int i = 0; i < item.lstChargeItem.size(); i++) {
            String text = item.lstChargeItem.get(i).Name + ": ";
            result.append(addLine(text));
            // getLengthEnd(text, 32) is the width of the last wrapped line of the name, so the
            // amount fills the rest of that line, or moves to a new right-aligned line when
            // nothing is left.
            result.append(addLine(Utils.getRound(item.lstChargeItem.get(i).Value, 2), 1, 32 - getLengthEnd(text, 32)) + "\n");
        }

        //单行：合计
        result.append("--------------------------------\n");
        result.append(addLine("合计: " + Utils.getRound(item.detail.ChangingAmount, 2), 1) + "\n");
        result.append("--------------------------------\n");
        result.append("\n");
        result.append(addLine("收费员签名: ") + "\n");
        result.append("\n");
        result.append(addLine("主管签名: ") + "\n");
        result.append("\n");
        // Print time here includes seconds, unlike the minute-precision period above.
        result.append(addLine("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"), 0) + "\n");
        result.append(addLine("第" + item.detail.ChangingTimes + "次打印", 0) + "\n");
        return result.toString();
    }

    /**
     * Settlement list through the TongLian single-step pattern; a null item only logs in and out.
     * Each pay type and charge item is one TongLianPrinter.getTwo line, and an extra blank line
     * follows an odd number of pay types.
     */
    public static void printChangingDetailByTongLian(Context context, final ChargeChangingItemSumE item){
        try {
            DeviceService.login(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) {
            DeviceService.logout();
            return;
        }

        // As in the receipt variant, a non-zero printer status stops the job with a toast on the
        // application context before any step is queued.
        if (TongLianPrinter.getPrinterStatus()!=0) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "ERROR_PRINT", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        stepList = new ArrayList<>();
        if (stepList == null) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "printer has not inited!", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        stepList.add(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                Printer.Format mFormat = new Printer.Format();
                mFormat.setAscScale(Printer.Format.ASC_SC1x1);
                mFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                mFormat.setHzScale(Printer.Format.HZ_SC1x1);
                mFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                printer.setAutoTrunc(false);
                printer.setFormat(mFormat);
                //单行：收费易日结清单
                printer.printMid("收费易日结清单\n");
                printer.printText("\n");
                printer.printText("--------------------------------\n");
                printer.printText("收费员: " + LocalStoreSingleton.getInstance().getUserName() + "\n");
                printer.printText("项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName() + "\n");
                printer.printText("POS机序列号: " + Build.SERIAL + "\n");
                // Both ends of the period use the minute pattern; the print time below adds
                // seconds.
                Date ChangingDate = DataUtils.getDate(item.detail.ChangingDate, "yyyy/MM/dd HH:mm");
                Date DateAfter = DataUtils.getDateAfter(ChangingDate, 1);
                printer.printText("日结日期: " + DataUtils.getDateStrFormat(ChangingDate, "yyyy/MM/dd HH:mm") + "至\n");
                printer.printText("          " + DataUtils.getDateStrFormat(DateAfter, "yyyy/MM/dd HH:mm") + "\n");
                printer.printText("--------------------------------\n");
                //单行：支付方式
                printer.printMid("支付方式\n");
                for (int i = 0; i < item.lstPayType.size(); i++) {
                    printer.printText(TongLianPrinter.getTwo(item.lstPayType.get(i).Name, Utils.getRound(item.lstPayType.get(i).Value, 2)) + "\n");
                }
                if (item.lstPayType.size() % 2 != 0) {
                    printer.printText("\n");
                }
                //单行：收费项目
                printer.printText("--------------------------------\n");
                printer.printMid("收费项目\n");
                for (int i = 0; i < item.lstChargeItem.size(); i++) {
                    printer.printText(TongLianPrinter.getTwo(item.lstChargeItem.get(i).Name, Utils.getRound(item.lstChargeItem.get(i).Value, 2)) + "\n");
                }
                //单行：合计
                printer.printText("--------------------------------\n");
                printer.printText(Printer.Alignment.RIGHT, "合计: " + Utils.getRound(item.detail.ChangingAmount, 2) + "\n");
                printer.printText("--------------------------------\n");
                printer.printText("\n");
                printer.printText("收费员签名: \n");
                printer.printText("\n");
                printer.printText("主管签名: \n");
                printer.printText("\n");
                printer.printMid("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss") + "\n");
                printer.printMid("第" + item.detail.ChangingTimes + "次打印\n");
                printer.printText("\n\n\n\n\n");
            }
        });

        TongLianPrinter.startPrint(stepList);
    }

    /**
     * JSON list form of the settlement list with the same type numbers as the receipts: 6 for
     * headings, total, print time and count, 2 for the other lines, one entry per pay type and per
     * charge item.
     */
    public static String printChangingDetailByYiSheng(ChargeChangingItemSumE item){
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        add(6, "收费易日结清单", jsonArray);
        add(2, "", jsonArray);
        add(2, "--------------------------------", jsonArray);
        add(2, "收费员: " + LocalStoreSingleton.getInstance().getUserName(), jsonArray);
        add(2, "项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName(), jsonArray);
        add(2, "POS机序列号: " + Build.SERIAL, jsonArray);
        Date ChangingDate = DataUtils.getDate(item.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date DateAfter = DataUtils.getDateAfter(ChangingDate, 1);
        add(2, "日结日期: " + DataUtils.getDateStrFormat(ChangingDate, "yyyy/MM/dd HH:mm") + "至", jsonArray);
        add(2, "          " + DataUtils.getDateStrFormat(DateAfter, "yyyy/MM/dd HH:mm"), jsonArray);
        add(2, "--------------------------------", jsonArray);
        //单行：支付方式
        add(6, "支付方式", jsonArray);
        for (int i = 0; i < item.lstPayType.size(); i++) {
            add(2, item.lstPayType.get(i).Name + "  ￥" + Utils.getRound(item.lstPayType.get(i).Value, 2), jsonArray);
        }
        //单行：收费项目
        add(2, "--------------------------------", jsonArray);
        add(6, "收费项目", jsonArray);
        for (int i = 0; i < item.lstChargeItem.size(); i++) {
            add(2, item.lstChargeItem.get(i).Name + "  ￥" + Utils.getRound(item.lstChargeItem.get(i).Value, 2), jsonArray);
        }
        //单行：合计
        add(2, "--------------------------------", jsonArray);
        add(6, "合计: ￥" + Utils.getRound(item.detail.ChangingAmount, 2), jsonArray);
        add(2, "--------------------------------", jsonArray);
        add(2, "", jsonArray);
        add(2, "收费员签名: ", jsonArray);
        add(2, "", jsonArray);
        add(2, "主管签名: ", jsonArray);
        add(2, "", jsonArray);
        add(6, "打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"), jsonArray);
        add(6, "第" + item.detail.ChangingTimes + "次打印", jsonArray);
        jsonObject.put("list", jsonArray);
        return jsonObject.toString();
    }

    /**
     * Plain-text settlement list with getCenter headings and one name-and-amount line per pay type
     * and per charge item.
     */
    public static String printChangingDetailByNongHangYJL(ChargeChangingItemSumE item){
        StringBuffer result = new StringBuffer();
        result.append(getCenter("收费易日结清单"));
        result.append("\n\n");
        result.append("--------------------------------");
        result.append("\n");
        result.append("收费员: " + LocalStoreSingleton.getInstance().getUserName());
        result.append("\n");
        result.append("项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName());
        result.append("\n");
        result.append("POS机序列号: " + Build.SERIAL);
        result.append("\n");
        Date ChangingDate = DataUtils.getDate(item.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date DateAfter = DataUtils.getDateAfter(ChangingDate, 1);
        result.append("日结日期: " + DataUtils.getDateStrFormat(ChangingDate, "yyyy/MM/dd HH:mm") + "至");
        result.append("\n");
        result.append("          " + DataUtils.getDateStrFormat(DateAfter, "yyyy/MM/dd HH:mm"));
        result.append("\n\n");
        result.append("--------------------------------");
        result.append("\n");
        result.append(getCenter("支付方式"));
        result.append("\n");
        //单行：支付方式
        for (int i = 0; i < item.lstPayType.size(); i++) {
            result.append(item.lstPayType.get(i).Name + "  ￥" + Utils.getRound(item.lstPayType.get(i).Value, 2));
            result.append("\n");
        }
        //单行：收费项目
        result.append("--------------------------------");
        result.append("\n");
        result.append(getCenter("收费项目"));
        result.append("\n");
        for (int i = 0; i < item.lstChargeItem.size(); i++) {
            result.append(item.lstChargeItem.get(i).Name + "  ￥" + Utils.getRound(item.lstChargeItem.get(i).Value, 2));
            result.append("\n");
        }
        //单行：合计
        result.append("--------------------------------");
        result.append("\n");
        result.append(getCenter("合计: ￥" + Utils.getRound(item.detail.ChangingAmount, 2)));
        result.append("\n");
        result.append("--------------------------------");
        result.append("\n\n");
        result.append("收费员签名: ");
        result.append("\n\n");
        result.append("主管签名: ");
        result.append("\n\n");
        result.append(getCenter("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss")));
        result.append("\n");
        result.append(getCenter("第" + item.detail.ChangingTimes + "次打印"));
        result.append("\n\n\n\n\n");
        return result.toString();
    }

    /**
     * Settlement list on the CCBDeviceHelper printer, printed as a single copy, so both onFinish
     * and onError log out; returns at once when no printer is available.
     */
    public static void printChangingDetailByJianHang(final Activity activity, final ChargeChangingItemSumE item){
        com.ccb.deviceservice.aidl.printer.IPrinter printer = CCBDeviceHelper.getInstance().getPrinter();
        if(printer == null) return;
        try {
            printer.addText(center(), "收费易日结清单");
            printer.feedLine(1);
            printer.addText(left(), "--------------------------------");
            printer.addText(left(), "收费员: " + LocalStoreSingleton.getInstance().getUserName());
            printer.addText(left(), "项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName());
            printer.addText(left(), "POS机序列号: " + Build.SERIAL);
            Date ChangingDate = DataUtils.getDate(item.detail.ChangingDate, "yyyy/MM/dd HH:mm");
            Date DateAfter = DataUtils.getDateAfter(ChangingDate, 1);
            printer.addText(left(), "日结日期:  " + DataUtils.getDateStrFormat(ChangingDate, "yyyy/MM/dd HH:mm") );
            printer.addText(left(), "      至   " + DataUtils.getDateStrFormat(DateAfter, "yyyy/MM/dd HH:mm"));
            printer.addText(left(), "--------------------------------");
            printer.addText(center(), "支付方式");
            for (int i = 0; i < item.lstPayType.size(); i++) {
                // Each pay type and charge item is one getTwo line padded to 32 units between name
                // and amount.
                printer.addText(left(), getTwo(item.lstPayType.get(i).Name, Utils.getRound(item.lstPayType.get(i).Value, 2)));
            }
            printer.addText(left(), "--------------------------------");
            printer.addText(center(), "收费项目");
            for (int i = 0; i < item.lstChargeItem.size(); i++) {
                printer.addText(left(), getTwo(item.lstChargeItem.get(i).Name, Utils.getRound(item.lstChargeItem.get(i).Value, 2)));
            }
            printer.addText(left(), "--------------------------------");
            printer.addText(right(), "合计: " + Utils.getRound(item.detail.ChangingAmount, 2));
            printer.addText(left(), "--------------------------------");
            printer.feedLine(1);
            printer.addText(left(), "收费员签名: ");
            printer.feedLine(1);
            printer.addText(left(), "主管签名: ");
            printer.feedLine(1);
            printer.addText(center(), "打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm"));
            printer.addText(center(), "第" + item.detail.ChangingTimes + "次打印");
            printer.feedLine(6);

            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                }

                @Override
                public void onError(final int i) throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                    final String msg = BaiFuPrinter.getErrorMsg(i);
                    if(!TextUtils.isEmpty(msg)) {
                        SimpleHUD.dismiss();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text payment notice for the houses in mLstChargeGroup: per house, every unpaid group except
     * DEPOSIT_CHARGE_TYPE and PRE_CHARGE_TYPE gets a name-and-amount line and a period line, and
     * the total sums only the printed groups' GroupAmount. The period is rebuilt from the BillDate
     * of each unpaid entry rather than taken from the group's CalcStartDate and CalcEndDate. The
     * closing prompt depends on isCustomerPart; no QR code is part of the text.
     */
    public static String printChargeOrderByQingDong(List<ChargeQueryDetailHouseE> mLstChargeGroup, boolean isCustomerPart){
        StringBuilder result = new StringBuilder();
        result.append(addLine("缴费通知单", 0) + "\n");
        result.append("\n");
        result.append("--------------------------------\n");
        result.append(addLine("小区名称: " + LocalStoreSingleton.getInstance().getPrecinctName()) + "\n");
        result.append(addLine("日期: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss")) + "\n");
        double orderAmount = 0;
        for(ChargeQueryDetailHouseE houseE : mLstChargeGroup){
            result.append("--------------------------------\n");
            // The house name is formatted by ChargeBaseActivity.getHouseNameFormatStr with false
            // before printing.
            result.append(addLine("房号：" + ChargeBaseActivity.getHouseNameFormatStr(houseE.HouseName, false)) + "\n");
            for(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE typeAndYearE : houseE.lstChargeTypeAndYear){
                // Groups of these two types are skipped for both the lines and the total.
                if (typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE || typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE)
                    continue;
                result.append(addLine(typeAndYearE.ChargeItemName) + addLine(Utils.getRound(typeAndYearE.GroupAmount, 2), 1, 32 - getLengthEnd(typeAndYearE.ChargeItemName, 32)) + "\n");
                String startDate = "", endDate = "";
                for(ChargeQueryUnpayE chargeQueryUnpayE : typeAndYearE.lstChargeUnpay){
                    // Each BillDate is split at a hyphen by getCalcDate; the smallest start and
                    // largest end by string order become the printed period. Example:
                    // 20170101-20170131 and 20170201-20170228 give 20170101-20170228.
                    String[] calcDate = getCalcDate(chargeQueryUnpayE.BillDate);
                    if (TextUtils.isEmpty(startDate) || startDate.compareTo(calcDate[0]) > 0)
                        startDate = calcDate[0];
                    if (TextUtils.isEmpty(endDate) || endDate.compareTo(calcDate[1]) < 0)
                        endDate = calcDate[1];
                }
                result.append(startDate + "-" + endDate + "\n");
                orderAmount += typeAndYearE.GroupAmount;
            }
        }
        result.append("--------------------------------\n");
        result.append(addLine("合计: " + Utils.getRound(orderAmount, 2)) + "\n");
        result.append("--------------------------------\n");
        result.append("\n");
        // isCompanyYaTai adds a fixed notice, wrapped by addLine at 32 columns.
        if(GlobalApplication.getInstance().isCompanyYaTai()){
            result.append(addLine("本公司提醒您：") + "\n");
            result.append(addLine("如您对我们的工作有任何意见，可向收费人员进行反映，也可拨打我公司服务热线4000000000进行反映。") + "\n");
        }
        // The merchant-side text sends the customer to the service counter; the customer-side text
        // asks them to scan the QR code printed below it by other code.
        if (!isCustomerPart) {
            result.append(addLine("请到客服中心进行缴费", 0) + "\n\n");
        } else {
            result.append(addLine("请扫描下方二维码进行缴费", 0) + "\n");
        }
        return result.toString();
    }

    /**
     * Renders the payment notice layout: precinct name, current time, and per house a centred name
     * with one row per unpaid group (DEPOSIT_CHARGE_TYPE and PRE_CHARGE_TYPE skipped) followed by
     * a long dash separator. isPayEnable shows the QR of qrCodeUrl; otherwise the bill-ending text
     * is shown. Returns the rendered Bitmap.
     */
    public static Bitmap printChargeOrderByYinLian(Context context, List<ChargeQueryDetailHouseE> mLstChargeGroup, String qrCodeUrl, boolean isPayEnable){
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_order, null);
        LinearLayout lnlItemParent = (LinearLayout) contentView.findViewById(R.id.lnlItemParent);
        LinearLayout lnlQrCode = (LinearLayout) contentView.findViewById(R.id.lnlQrCode);
        TextView txvHouseName = (TextView) contentView.findViewById(R.id.txvHouseName);
        TextView txvOrderAmount = (TextView) contentView.findViewById(R.id.txvOrderAmount);
        TextView txvOrderPayTime = (TextView) contentView.findViewById(R.id.txvOrderPayTime);
        TextView txvBillEnding = (TextView) contentView.findViewById(R.id.txvBillEnding);
        ImageView imvQrCode = (ImageView) contentView.findViewById(R.id.imvQrCode);

        // The view named for the house name is filled with the precinct name; house names go into
        // the per-house sections below.
        txvHouseName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        txvOrderPayTime.setText(DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"));

        double orderAmount = 0;
        for(ChargeQueryDetailHouseE houseE : mLstChargeGroup){
            LinearLayout lnlHouseParent = new LinearLayout(context);
            LinearLayout.LayoutParams houseParentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            houseParentLayoutParams.setMargins(0, 5, 0, 0);
            lnlHouseParent.setLayoutParams(houseParentLayoutParams);
            lnlHouseParent.setOrientation(LinearLayout.VERTICAL);
            TextView txvLstHouseName = new TextView(context);
            LinearLayout.LayoutParams houseTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txvLstHouseName.setLayoutParams(houseTitleParams);
            txvLstHouseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvLstHouseName.setTextColor(Color.BLACK);
            txvLstHouseName.setGravity(Gravity.CENTER);
            txvLstHouseName.setTypeface(Typeface.SERIF);
            txvLstHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(houseE.HouseName, false));
            lnlHouseParent.addView(txvLstHouseName);
            lnlItemParent.addView(lnlHouseParent);

            for(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE typeAndYearE : houseE.lstChargeTypeAndYear){
                if (typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE || typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE)
                    continue;
                LinearLayout lnlItem = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 5, 0, 0);
                lnlItem.setLayoutParams(params);
                lnlItem.setOrientation(LinearLayout.HORIZONTAL);
                //收费项目
                TextView txvName = new TextView(context);
                LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpName.weight = 1;
                txvName.setLayoutParams(lpName);
                txvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                txvName.setTextColor(Color.BLACK);
                txvName.setTypeface(Typeface.SERIF);
                // Period taken directly from the group's CalcStartDate and CalcEndDate, unlike the
                // text notice.
                txvName.setText(typeAndYearE.ChargeItemName + "\n" + typeAndYearE.CalcStartDate + "-" + typeAndYearE.CalcEndDate);
                lnlItem.addView(txvName);
                //金额
                TextView txvItemAmount = new TextView(context);
                LinearLayout.LayoutParams lpAmount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                txvItemAmount.setLayoutParams(lpAmount);
                txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                txvItemAmount.setTextColor(Color.BLACK);
                txvItemAmount.setTypeface(Typeface.SERIF);
                txvItemAmount.setText(Utils.getRound(typeAndYearE.GroupAmount, 2));
                orderAmount += typeAndYearE.GroupAmount;
                lnlItem.addView(txvItemAmount);
                lnlItemParent.addView(lnlItem);
            }
            // Set after every house with the running total, so the last pass leaves the grand
            // total; with no houses the layout's own value stays.
            txvOrderAmount.setText(Utils.getRound(orderAmount, 2));

            TextView txvNextHouse = new TextView(context);
            LinearLayout.LayoutParams txvNextHouseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txvNextHouse.setLayoutParams(txvNextHouseParams);
            txvNextHouse.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvNextHouse.setTextColor(Color.BLACK);
            txvNextHouse.setSingleLine(true);
            // The dash line is single-line, so text wider than the row is cut off instead of
            // wrapping and the separator always fills exactly one line.
            txvNextHouse.setText("------------------------------------------------------------------------------------------------");
            lnlItemParent.addView(txvNextHouse);
        }

        // Exactly one of the bill-ending text and the QR block is made visible, depending on
        // isPayEnable.
        if(!isPayEnable){
            txvBillEnding.setVisibility(View.VISIBLE);
        }

        if(isPayEnable) {
            lnlQrCode.setVisibility(View.VISIBLE);
            // QR at dp2px(250); a null bitmap leaves the ImageView as the layout defines it.
            Bitmap bitmapFromQrCodeStr = BitmapUtils.getBitmapFromQrCodeStr(qrCodeUrl, Utils.dp2px(context, 250));
            if (bitmapFromQrCodeStr != null) {
                imvQrCode.setImageBitmap(bitmapFromQrCodeStr);
            }
        }

        Bitmap bitmap = BitmapUtils.getBitmapFromView(contentView.findViewById(R.id.lnlContent));
        return bitmap;
    }

    /**
     * JSON payment notice: per house a type 6 heading, then name-and-amount and period entries for
     * each group outside DEPOSIT_CHARGE_TYPE and PRE_CHARGE_TYPE, a total, and either a counter
     * prompt or a scan prompt followed by the decoded qrCodeUrl as a type 5 entry.
     */
    public static String printChargeOrderByYiSheng(Context context, List<ChargeQueryDetailHouseE> mLstChargeGroup, String qrCodeUrl, boolean isPayEnable){
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        add(6, "业主缴费清单", jsonArray);
        add(2, "", jsonArray);
        add(2, "--------------------------------", jsonArray);
        add(2, "小区：" + LocalStoreSingleton.getInstance().getPrecinctName(), jsonArray);
        add(2, "--------------------------------", jsonArray);
        double orderAmount = 0;
        for(ChargeQueryDetailHouseE houseE : mLstChargeGroup){
            add(6, ChargeBaseActivity.getHouseNameFormatStr(houseE.HouseName, false), jsonArray);
            add(2, "", jsonArray);
            for(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE typeAndYearE : houseE.lstChargeTypeAndYear){
                if (typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE || typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE)
                    continue;
                add(2, typeAndYearE.ChargeItemName + "  ￥" +Utils.getRound(typeAndYearE.GroupAmount, 2), jsonArray);
                add(2, typeAndYearE.CalcStartDate + "-" + typeAndYearE.CalcEndDate, jsonArray);
                // Only the groups written out add to the total.
                orderAmount += typeAndYearE.GroupAmount;
            }
            add(2, "--------------------------------", jsonArray);
        }
        add(6, "合计: ￥" + Utils.getRound(orderAmount, 2), jsonArray);
        add(2, "--------------------------------", jsonArray);
        add(2, "", jsonArray);
        if(!isPayEnable){
            add(6, "请到客服中心缴费", jsonArray);
            add(2, "", jsonArray);
        }
        add(6, "打印时间：" + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"), jsonArray);
        add(2, "", jsonArray);
        if(isPayEnable) {
            // URLDecoder.decode turns %xx escapes back into characters and plus signs into spaces
            // before the URL goes into the JSON, using the platform default encoding. Example:
            // a%3Fb becomes a?b.
            qrCodeUrl = URLDecoder.decode(qrCodeUrl);
            add(6, "请扫描下方二维码缴费", jsonArray);
            add(5, qrCodeUrl, jsonArray);
        }
        jsonObject.put("list", jsonArray);
        return jsonObject.toString();
    }

    /**
     * Payment notice on the CCBDeviceHelper printer; with isPayEnable the QR of qrCodeUrl is added
     * as a JPEG image. Any exception, not only RemoteException, is caught and logged, ending the
     * job at the failing call.
     */
    public static void printChargeOrderByJianHang(final Activity context, final List<ChargeQueryDetailHouseE> mLstChargeGroup, final String qrCodeUrl, boolean isPayEnable){
        com.ccb.deviceservice.aidl.printer.IPrinter printer = CCBDeviceHelper.getInstance().getPrinter();
        try {
            printer.addText(center(), "业主缴费清单");
            printer.feedLine(1);
            printer.addText(left(), "--------------------------------");
            printer.addText(left(), "小区: " + LocalStoreSingleton.getInstance().getPrecinctName());
            printer.addText(left(), "--------------------------------");
            double orderAmount = 0;
            for(ChargeQueryDetailHouseE houseE : mLstChargeGroup){
                // House name centred, followed by one getTwo line and one period line per group
                // outside the two skipped types.
                printer.addText(center(), ChargeBaseActivity.getHouseNameFormatStr(houseE.HouseName, false));
                printer.feedLine(1);
                for(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE typeAndYearE : houseE.lstChargeTypeAndYear){
                    if (typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE || typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE)
                        continue;
                    printer.addText(left(), getTwo(typeAndYearE.ChargeItemName, Utils.getRound(typeAndYearE.GroupAmount, 2)));
                    printer.addText(left(), typeAndYearE.CalcStartDate + "-" + typeAndYearE.CalcEndDate);
                    orderAmount += typeAndYearE.GroupAmount;
                }
                printer.addText(left(), "--------------------------------");
            }
            printer.addText(right(), "合计: ￥" + Utils.getRound(orderAmount, 2));
            printer.addText(left(), "--------------------------------");
            printer.feedLine(1);
            if(!isPayEnable){
                printer.addText(center(), "请到客服中心缴费");
                printer.feedLine(1);
            }
            printer.addText(center(), "打印时间：" + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"));
            printer.feedLine(1);
            if(isPayEnable) {
                printer.addText(center(), "请扫描下方二维码缴费");
                printer.feedLine(1);
                // QR generated at dp2px(160) and declared with the same width through qrCode.
                int mQrCodeWidth = Utils.dp2px(context, 160);
                Bitmap bitmapFromQrCodeStr = BitmapUtils.getBitmapFromQrCodeStr(qrCodeUrl, mQrCodeWidth);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                //第二个参数100表示对原图保留100的质量
                bitmapFromQrCodeStr.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                //用ByteArrayOutputStream的toByteArray方法将其转换成一个字节数组
                byte[] b = stream.toByteArray();
                printer.addImage(qrCode(mQrCodeWidth), b);
            }
            printer.feedLine(6);

            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                }

                @Override
                public void onError(final int i) throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                    final String msg = BaiFuPrinter.getErrorMsg(i);
                    if(!TextUtils.isEmpty(msg)) {
                        SimpleHUD.dismiss();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payment notice through the TongLian single-step pattern; an empty house list only logs in
     * and out. Headings, house names, total, prompts and print time are centred with printMid.
     */
    public static void printChargeOrderByTongLian(final Context context, final List<ChargeQueryDetailHouseE> lstChargeGroup, final String qrCodeUrl, final boolean isPayEnable){
        try {
            DeviceService.login(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lstChargeGroup == null || lstChargeGroup.isEmpty()) {
            DeviceService.logout();
            return;
        }

        // Non-zero printer status stops the job before any step is queued, with a toast created on
        // the calling thread.
        if (TongLianPrinter.getPrinterStatus()!=0) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "ERROR_PRINT", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        stepList = new ArrayList<>();
        if (stepList == null) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "printer has not inited!", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        stepList.add(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                Printer.Format mFormat = new Printer.Format();
                mFormat.setAscScale(Printer.Format.ASC_SC1x1);
                mFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                mFormat.setHzScale(Printer.Format.HZ_SC1x1);
                mFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                printer.setAutoTrunc(false);
                printer.setFormat(mFormat);

                printer.printMid("业主缴费清单\n");
                printer.printText("\n");
                printer.printText("--------------------------------\n");
                printer.printText("小区：" + LocalStoreSingleton.getInstance().getPrecinctName() + "\n");
                printer.printText("--------------------------------\n");

                double orderAmount = 0;
                // The total is summed inside the step, at print time, over the groups that are
                // printed.
                for(ChargeQueryDetailHouseE houseE : lstChargeGroup){
                    printer.printMid(ChargeBaseActivity.getHouseNameFormatStr(houseE.HouseName, false) + "\n");
                    printer.printText("\n");
                    for(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE typeAndYearE : houseE.lstChargeTypeAndYear){
                        if (typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE || typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE)
                            continue;
                        printer.printText(typeAndYearE.ChargeItemName + "  ￥" + Utils.getRound(typeAndYearE.GroupAmount, 2) + "\n");
                        printer.printText(typeAndYearE.CalcStartDate + "-" + typeAndYearE.CalcEndDate + "\n");
                        orderAmount += typeAndYearE.GroupAmount;
                    }
                    printer.printText("--------------------------------\n");
                }

                // Centred total of all printed groups.
                printer.printMid("合计: ￥" + Utils.getRound(orderAmount, 2) + "\n");

                printer.printText("--------------------------------\n");
                printer.printText("\n");
                if(!isPayEnable) {
                    printer.printMid("请到客服中心缴费\n");
                    printer.printText("\n");
                }
                printer.printMid("打印时间：" + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss") + "\n");
                printer.printText("\n");
                if(isPayEnable) {
                    printer.printMid("请扫描下方二维码缴费\n");
                }

                // The QR is built from qrCodeUrl only when isPayEnable is set, like the prompt
                // above.
                if(isPayEnable) {
                    int mQrCodeWidth = Utils.dp2px(context, 160);
                    Bitmap bitmapFromQrCodeStr = BitmapUtils.getBitmapFromQrCodeStr(qrCodeUrl, mQrCodeWidth);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    //第二个参数100表示对原图保留100的质量
                    bitmapFromQrCodeStr.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    //用ByteArrayOutputStream的toByteArray方法将其转换成一个字节数组
                    byte[] qrcodeByte = stream.toByteArray();
                    printer.printImageNew(Printer.Alignment.CENTER, qrcodeByte);
                }
                printer.printText("\n\n\n\n\n");
            }
        });

        TongLianPrinter.startPrint(stepList);
    }

    /**
     * Shows the payment notice on screen in a dialog at 75% of the width, cancellable with back or
     * an outside touch: precinct, current time, a divider and section per house, one row per group
     * outside DEPOSIT_CHARGE_TYPE and PRE_CHARGE_TYPE, a QR code built by
     * QRCodeUtils.createQRImage with a logo bitmap, and the summed total. Because it creates and
     * shows views, it has to run on the UI thread.
     */
    public static void showChargePayOrderDialog(Context context, List<ChargeQueryDetailHouseE> mLstChargeGroup, String qrCodeUrl){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setContentView(R.layout.layout_dialog_charge_pay_order)
                .setCorner(10)
                .setWidthPercent(0.75f)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();

        LinearLayout lnlItemParent = (LinearLayout) dialog.getView(R.id.ll_item_parent);
        TextView txvCommunityName = (TextView) dialog.getView(R.id.tv_community_name);
        TextView txvDate = (TextView) dialog.getView(R.id.tv_date);
        TextView txvOrderAmount = (TextView) dialog.getView(R.id.tv_order_amount);
        TextView txvBillEnding = (TextView) dialog.getView(R.id.tv_bill_ending);
        ImageView ivQrCode = (ImageView) dialog.getView(R.id.iv_qr_code);

        txvCommunityName.setText("小区名称：" + LocalStoreSingleton.getInstance().getPrecinctName());
        txvDate.setText("日期：" + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"));
        // The notice text goes through Utils.ToDBC before it is shown.
        txvBillEnding.setText(Utils.ToDBC("如您对我们的工作有任何意见，可向收费人员进行反映，也可拨打我公司服务热线4000000000进行反映。"));

        double orderAmount = 0;
        // The divider is added before each house here, so the first section is also preceded by
        // one.
        for(ChargeQueryDetailHouseE houseE : mLstChargeGroup){
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView txvSplit = new TextView(context);
            txvSplit.setLayoutParams(dividerParams);
            // Sizes here are in dip, since the dialog is shown on screen rather than rendered for
            // printing.
            txvSplit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            txvSplit.setTextColor(Color.BLACK);
            txvSplit.setSingleLine(true);
            txvSplit.setText("------------------------------------------------------------------------------------------------");
            lnlItemParent.addView(txvSplit);

            LinearLayout lnlHouseParent = new LinearLayout(context);
            LinearLayout.LayoutParams houseParentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            houseParentLayoutParams.setMargins(0, 5, 0, 0);
            lnlHouseParent.setLayoutParams(houseParentLayoutParams);
            lnlHouseParent.setOrientation(LinearLayout.VERTICAL);
            TextView txvLstHouseName = new TextView(context);
            LinearLayout.LayoutParams houseTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txvLstHouseName.setLayoutParams(houseTitleParams);
            txvLstHouseName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            txvLstHouseName.setTextColor(Color.BLACK);
            txvLstHouseName.setTypeface(Typeface.SERIF);
            txvLstHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(houseE.HouseName, false));
            lnlHouseParent.addView(txvLstHouseName);
            lnlItemParent.addView(lnlHouseParent);

            for(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE typeAndYearE : houseE.lstChargeTypeAndYear){
                if (typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE || typeAndYearE.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE)
                    continue;
                LinearLayout lnlItem = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 5, 0, 0);
                lnlItem.setLayoutParams(params);
                lnlItem.setOrientation(LinearLayout.HORIZONTAL);
                //收费项目
                TextView txvName = new TextView(context);
                LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpName.weight = 1;
                txvName.setLayoutParams(lpName);
                txvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txvName.setTextColor(Color.BLACK);
                txvName.setTypeface(Typeface.SERIF);
                String startDate = "", endDate = "";
                // Same BillDate-based period as the text notice: smallest start and largest end by
                // string order.
                for(ChargeQueryUnpayE chargeQueryUnpayE : typeAndYearE.lstChargeUnpay){
                    String[] calcDate = getCalcDate(chargeQueryUnpayE.BillDate);
                    if (TextUtils.isEmpty(startDate) || startDate.compareTo(calcDate[0]) > 0)
                        startDate = calcDate[0];
                    if (TextUtils.isEmpty(endDate) || endDate.compareTo(calcDate[1]) < 0)
                        endDate = calcDate[1];
                }
                txvName.setText(typeAndYearE.ChargeItemName + "\n" + startDate + "-" + endDate);
                lnlItem.addView(txvName);
                //金额
                TextView txvItemAmount = new TextView(context);
                LinearLayout.LayoutParams lpAmount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                txvItemAmount.setLayoutParams(lpAmount);
                txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txvItemAmount.setTextColor(Color.BLACK);
                txvItemAmount.setTypeface(Typeface.SERIF);
                txvItemAmount.setText(Utils.getRound(typeAndYearE.GroupAmount, 2));
                // Only displayed groups add to the total shown below.
                orderAmount += typeAndYearE.GroupAmount;
                lnlItem.addView(txvItemAmount);
                lnlItemParent.addView(lnlItem);
            }
        }

        // The QR bitmap is built from qrCodeUrl with a logo decoded from resources.
        Bitmap bitmapFromQrCodeStr = QRCodeUtils.createQRImage(context, qrCodeUrl, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_yatai_logo));
        ivQrCode.setImageBitmap(bitmapFromQrCodeStr);

        txvOrderAmount.setText(Utils.getRound(orderAmount, 2));

        dialog.show();
    }

    /**
     * Splits billDate at a hyphen into start and end; any failure is caught and leaves the
     * remaining entries empty instead of throwing. Example: 20170101-20170131 gives both parts;
     * 20170101 gives 20170101 and an empty end, because split[1] fails after split[0] is stored;
     * null gives two empty strings.
     */
    private static String[] getCalcDate(String billDate){
        String[] result = new String[]{"", ""};
        try {
            String[] split = billDate.split("-");
            result[0] = split[0];
            result[1] = split[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Dialog form of the digital bill: the first row's house, pay time, pay type and bill number,
     * merged rows with a summed total, and a QR code of BillJPGUrl from QRCodeUtils.createQRImage.
     * Returns without showing anything for a null or empty list. Must run on the UI thread.
     */
    public static void showChargeDigitalBillDialog(Context context, List<ChargePayOrderDetailE> lstOrder){
        if (lstOrder == null || lstOrder.isEmpty()) return;
        ChargePayOrderDetailE detailE = lstOrder.get(0);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setContentView(R.layout.layout_dialog_charge_digital_bill)
                .setCorner(10)
                .setWidthPercent(0.75f)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();

        LinearLayout lnlItemParent = (LinearLayout) dialog.getView(R.id.ll_item_parent);
        TextView txvHouseName = (TextView) dialog.getView(R.id.tv_house_name);
        TextView txvDate = (TextView) dialog.getView(R.id.tv_date);
        TextView txvOrderAmount = (TextView) dialog.getView(R.id.tv_order_amount);
        TextView txvPayTypeName = (TextView) dialog.getView(R.id.tv_paytype_name);
        TextView txvBillNum = (TextView) dialog.getView(R.id.tv_bill_num);
        ImageView ivQrCode = (ImageView) dialog.getView(R.id.iv_qr_code);
        txvHouseName.setText("房号：" + detailE.HouseName);
        txvDate.setText("日期：" + detailE.OrderPayTime);
        txvPayTypeName.setText("支付方式：" + detailE.PayTypeName);
        txvBillNum.setText("发票号码：" + detailE.BillNum);

        //合并同项目的订单
        List<ChargePayOrderDetailE> lstOrderNew = getOrderGroup(lstOrder);
        double orderAmount = 0;
        for(ChargePayOrderDetailE item : lstOrderNew){
            LinearLayout lnlItem = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 0);
            lnlItem.setLayoutParams(params);
            lnlItem.setOrientation(LinearLayout.HORIZONTAL);
            //收费项目名称
            TextView txvName = new TextView(context);
            LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpName.weight = 1;
            txvName.setLayoutParams(lpName);
            txvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            txvName.setTextColor(Color.BLACK);
            txvName.setTypeface(Typeface.SERIF);
            if(!item.isDeposit())
                txvName.setText(item.ChargeItemName + "\n" + item.CalcStartDate + "-" + item.CalcEndDate);
            else
                txvName.setText(item.ChargeItemName);
            lnlItem.addView(txvName);
            //金额
            TextView txvItemAmount = new TextView(context);
            LinearLayout.LayoutParams lpAmount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txvItemAmount.setLayoutParams(lpAmount);
            txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            txvItemAmount.setTextColor(Color.BLACK);
            txvItemAmount.setTypeface(Typeface.SERIF);
            txvItemAmount.setText(Utils.getRound(item.PaidChargeSum, 2));
            lnlItem.addView(txvItemAmount);
            lnlItemParent.addView(lnlItem);
            // Total summed from the merged rows with double addition.
            orderAmount += item.PaidChargeSum;
        }
        txvOrderAmount.setText(Utils.getRound(orderAmount, 2));

        Bitmap bitmapFromQrCodeStr = QRCodeUtils.createQRImage(context, detailE.BillJPGUrl, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_yatai_logo));
        ivQrCode.setImageBitmap(bitmapFromQrCodeStr);

        dialog.show();
    }

    /**
     * Wraps and aligns value for a 32-column printer, widths measured by getLength. If it fits in
     * maxLength, type 0 centres it, type 1 right-aligns it and any other type leaves it unchanged.
     * Otherwise the first maxLength units, cut by subStr without splitting a character, stay on
     * this line and the rest is wrapped recursively with maxLength 32 and the same type. Example:
     * a left-aligned value of width 40 gives 32 units, a newline and the last 8. An encoding
     * failure yields an empty string.
     */
    private static String addLine(String value, int type, int maxLength){
        int strLength = getLength(value);
        if (strLength <= maxLength) {
            switch(type){
                case 0:
                    value = getLineSpaceAtCenter(value, maxLength) + value;
                    break;
                case 1:
                    value = getLineSpace(value, maxLength) + value;
                    break;
            }
        }else {
            try {
                String part1 = subStr(value, maxLength);
                // substring works in characters, and part1 is a prefix of value, so its length
                // marks where the remainder starts.
                String part2 = value.substring(part1.length(), value.length());
                value = part1 + "\n" + addLine(part2, type, 32);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                value = "";
            }
        }
        return value;
    }

    /**
     * Full 32-column width with the given alignment.
     */
    private static String addLine(String value, int type){
        return addLine(value, type, 32);
    }

    /**
     * Type -1 matches no case in addLine, so the value is only wrapped, never padded.
     */
    private static String addLine(String value){
        return addLine(value, -1);
    }

    /**
     * Spaces for centring: (maxLength - width) / 2, rounded down, none when the width exceeds
     * maxLength. Example: width 7 in 32 gives 12 spaces.
     */
    private static String getLineSpaceAtCenter(String value, int maxLength){
        int length = (maxLength - getLength(value)) / 2;
        String prefix = "";
        if(length > 0){
            for (int i = 0; i < length; i++) {
                prefix += " ";
            }
        }
        return prefix;
    }

    /**
     * Spaces for right alignment: maxLength minus width, none when negative. Example: width 6 in
     * 22 gives 16 spaces.
     */
    private static String getLineSpace(String value, int maxLength){
        int length = maxLength - getLength(value);
        String prefix = "";
        if(length > 0){
            for (int i = 0; i < length; i++) {
                prefix += " ";
            }
        }
        return prefix;
    }

    /**
     * Single place where display width is measured, delegating to Utils.getBytesLength; addLine,
     * getLengthEnd and both spacing helpers depend on it.
     */
    private static int getLength(String value) {
        return Utils.getBytesLength(value);
    }

    /**
     * Width of the last line value would occupy after wrapping at maxLength: leading chunks cut by
     * subStr are dropped until the rest fits. Example: width 40 at 32 drops 32 and returns 8;
     * width 32 is returned unchanged as 32. On an encoding failure the loop stops and the current
     * width is returned.
     */
    private static int getLengthEnd(String value, int maxLength){
        while (getLength(value) > maxLength){
            try {
                String part1 = subStr(value, maxLength);
                String part2 = value.substring(part1.length(), value.length());
                value = part2;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                break;
            }
        }
        return getLength(value);
    }

    /**
     * Longest prefix of str whose GBK encoding is at most length bytes. It starts from length
     * characters and drops one character at a time, so a two-byte character is never split.
     * Example: length 8 with five Chinese characters followed by ABC starts at 13 bytes and
     * shrinks to the first four characters, 8 bytes. null gives an empty string.
     */
    private static String subStr(String str, int length) throws UnsupportedEncodingException {
        if (str == null) {
            return "";
        } else {
            String val = str.substring(0, str.length() < length ? str.length() : length);
            int cutLength = length;
            // The prefix is re-encoded on every pass; the loop ends once it fits, at the latest
            // when the prefix is empty at 0 bytes.
            for(int i = val.getBytes("GBK").length; i > length; i = val.getBytes("GBK").length) {
                cutLength--;
                val = str.substring(0, cutLength > str.length() ? str.length() : cutLength);
            }
            return val;
        }
    }

    /**
     * Appends the getParam text one line at a time, each centred through addLine type 0, so a
     * footer with several lines has every line centred on its own.
     */
    private static void printParam(ChargePayOrderDetailE detailE,StringBuilder result,int type){
        String[] strs = getParam(detailE, type).split("\n");
        for(String str : strs){
            result.append(addLine(str, 0) + "\n");
        }
    }

    /**
     * Chooses footer text: type 0 merchant copy, 1 customer copy, 2 digital bill. BillEnding2 may
     * hold ampersand-separated overrides at the same index, in which a backslash followed by n
     * becomes a newline; for example X&Y\nZ with type 1 gives Y, a newline and Z. A missing or
     * empty override falls back to the built-in default, and for company ID 132 the customer
     * default is empty. type must be 0 to 2 for the default lookup.
     */
    private static String getParam(ChargePayOrderDetailE detailE,int type){
        String[] strDrafts = new String[]{"此联仅作收费依据", "此联可在1个月内换取发票\n超出作废", "扫一扫，查看票据"};
        if("132".equals(LocalStoreSingleton.getInstance().getCompanyID()))
            strDrafts = new String[]{"此联仅作收费依据", "", "扫一扫，查看票据"};
        String strParam = null;
        String param = detailE.BillEnding2;
        if(!TextUtils.isEmpty(param)){
            String[] params = param.split("&");
            // The range check keeps a short BillEnding2 from failing: with only two segments, type
            // 2 simply falls back to its default.
            if(type >= 0 && type < params.length) {
                strParam = params[type].replace("\\n", "\n");
            }
        }
        if(TextUtils.isEmpty(strParam))
            strParam = strDrafts[type];
        return strParam;
    }

    /**
     * Style bundles for the CCBDeviceHelper printer's addText: font 1 throughout and align 0, 1 or
     * 2 for left, centre and right; only this left style also sets autoTrunc to false. Each call
     * returns a new Bundle, so callers may change it freely.
     */
    public static Bundle left(){
        Bundle left = new Bundle();
        left.putInt("font", 1);
        left.putInt("align", 0);
        left.putBoolean("autoTrunc",false);
        return left;
    }

    public static Bundle center(){
        Bundle center = new Bundle();
        center.putInt("font", 1);
        center.putInt("align", 1);
        return center;
    }

    public static Bundle right(){
        Bundle right = new Bundle();
        right.putInt("font", 1);
        right.putInt("align", 2);
        return right;
    }

    /**
     * Image bundle for addImage: a square of width by width with a fixed offset of 62; callers
     * pass the width used to generate the QR bitmap.
     */
    public static Bundle qrCode(int width){
        Bundle qrCode = new Bundle();
        qrCode.putInt("offset", 62);
        qrCode.putInt("width", width);
        qrCode.putInt("height", width);
        return qrCode;
    }
    /**
     * Puts left and right on one 32-unit line with spaces between, widths from
     * Utils.getBytesLength. Example: widths 8 and 6 give 18 spaces. When the two together reach 32
     * or more, no space is added and the texts run together.
     */
    public static String getTwo(String left, String right){
        int space = 32 - Utils.getBytesLength(left) - Utils.getBytesLength(right);
        String strSpace = "";
        if(space > 0){
            for (int i = 0; i < space; i++) {
                strSpace += " ";
            }
        }
        return left + strSpace + right;
    }

    /**
     * Joins the set's elements with semicolons in the set's iteration order, which for a HashSet
     * is not insertion order; an empty set gives an empty string.
     */
    private static String setToString(Set<String> stringSet){
        List<String> list = new ArrayList<String>(stringSet);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<list.size();i++){
            sb.append(list.get(i));
            if(i != list.size()-1){
                sb.append(";");
            }
        }
        return sb.toString();
    }
}
