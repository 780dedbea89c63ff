/*
 * Builds the ordered entries of TongLian printer receipts: a charge list, a payment receipt, a
 * daily settlement sheet and a digital bill. The class is itself a list of PrintText entries, and
 * each print method appends a title, dividers, detail lines and a footer to it. The payment
 * receipt and digital bill first merge their order rows through getOrderGroup, which combines rows
 * sharing charge item, order type and year. They then take header fields such as merchant, cashier
 * and serial number from the first row. Footer wording comes from getParam, which prefers
 * per-order text in BillEnding2 over built-in defaults, and nothing here clears entries added
 * before.
 */
package com.brirador.wygljava.logic.charge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.ImageUtils;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Printer.TongLianPrinter;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TongLianPrintContent extends ArrayList<PrintText> {
    /**
     * 收费清单打印
     */
    public TongLianPrintContent printChargeOrder(List<ChargeQueryDetailHouseE> lstHouseOweE, String printContent, boolean isQrCode) {
        this.add(new PrintText("业主缴费清单", 3));
        this.add(PrintText.divider());
        this.add(new PrintText("小区：" + LocalStoreSingleton.getInstance().getPrecinctName()));
        this.add(PrintText.divider());
        double dTotalAmount = 0; //合计
        // One block per house: the formatted house name, then two lines per charge group (name
        // with amount rounded to two places, then the period), then a divider.
        for (ChargeQueryDetailHouseE house : lstHouseOweE) {
            this.add(new PrintText(ChargeBaseActivity.getHouseNameFormatStr(house.HouseName, false), 24, 3));
            for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE itemHouse : house.lstChargeTypeAndYear) {
                this.add(new PrintText(itemHouse.ChargeItemName + "  ￥" + Utils.getRound(itemHouse.GroupAmount, 2)));
                // Deposit and pre-charge groups print CalcStartDate on both sides of the dash;
                // every other type prints its start-to-end period.
                if (itemHouse.ChargeItemTypeID != ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE && itemHouse.ChargeItemTypeID != ChargeQueryUnpayE.PRE_CHARGE_TYPE) {
                    this.add(new PrintText(itemHouse.CalcStartDate + "-" + itemHouse.CalcEndDate));
                } else {
                    this.add(new PrintText(itemHouse.CalcStartDate + "-" + itemHouse.CalcStartDate));
                }
                dTotalAmount += itemHouse.GroupAmount;
            }
            this.add(PrintText.divider());
        }
        this.add(new PrintText("合计: ￥" + Utils.getRound(dTotalAmount, 2), 3));
        this.add(PrintText.divider());
        // Without a QR code the payer is sent to the service centre; with one, a QR entry carrying
        // "2" plus printContent is appended after the print time instead.
        if (!isQrCode) {
            this.add(new PrintText("请到客服中心缴费", 3));
        }
        this.add(new PrintText("打印时间：" + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"), 3));
        if (isQrCode) {
            this.add(new PrintText("请扫描下方二维码缴费", 24, 3, "2" + printContent));
        }
        return this;
    }

    /**
     * 交易凭证打印
     */
    public TongLianPrintContent printOwnerPayOrder(Activity activity, List<ChargePayOrderDetailE> payOrderList, boolean isPrintBill, int printNumber, String strPicUrl) {
        // Header and footer fields come from the first order, so the list must be non-empty; an
        // empty list makes get(0) throw.
        ChargePayOrderDetailE payOrder = payOrderList.get(0);
        this.add(new PrintText("交易凭证", 3));
        this.add(new PrintText(isPrintBill ? "客户留存" : "商户留存"));

        // For this company setting the house line joins the names of every order; otherwise only
        // the first order's house is shown.
        if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
            this.add(new PrintText("房号: " + ChargePayOrderDetailE.joinHouseNames(payOrderList)));
        } else {
            this.add(new PrintText("房号: " + payOrder.HouseName));
        }
        this.add(PrintText.divider());
        this.add(new PrintText("收费项目      计费周期      金额"));
        String strRemark = "";//备注

        // Lines are printed per merged group, not per raw order, and deposit groups skip the
        // period line.
        List<ChargePayOrderDetailE> payOrderGroupByItemNameList = getOrderGroup(payOrderList);
        for (ChargePayOrderDetailE itemPayOrder : payOrderGroupByItemNameList) {
            this.add(new PrintText(TongLianPrinter.getTwo(itemPayOrder.ChargeItemName, Utils.getRound(itemPayOrder.PaidChargeSum, 2))));
            if (!itemPayOrder.isDeposit()) {
                this.add(new PrintText(itemPayOrder.CalcStartDate + "-" + itemPayOrder.CalcEndDate));
            }
            // Remarks are collected from the merged groups, skipping any that contain "客户合并", and
            // joined with ";".
            if (!TextUtils.isEmpty(itemPayOrder.ChargeRemark) && !itemPayOrder.ChargeRemark.contains("客户合并")) {
                strRemark = strRemark + (TextUtils.isEmpty(strRemark) ? "" : ";") + itemPayOrder.ChargeRemark;
            }
        }

        this.add(PrintText.divider());
        // The total is the first order's OrderAmount, not a sum of the printed item lines.
        this.add(new PrintText("合计: ￥" + Utils.getRound(payOrder.OrderAmount, 2), 2));
        this.add(new PrintText("商户名称: " + payOrder.BillEnding1));
        this.add(new PrintText("收费员: " + payOrder.UserName));
        this.add(new PrintText("支付方式: " + payOrder.PayTypeName + "支付"));
        this.add(new PrintText("支付时间: " + payOrder.OrderPayTime));
        this.add(new PrintText("流水号: " + payOrder.TransSerial));

        // The bill number is printed only when there is no bill image URL and the number is not
        // empty.
        if (TextUtils.isEmpty(payOrder.BillJPGUrl) && !TextUtils.isEmpty(payOrder.BillNum)) {
            this.add(new PrintText("票据号码: " + payOrder.BillNum));
        }
        if (!GlobalApplication.getInstance().isCompanyXinNengYuan()) {
            this.add(new PrintText("备注: " + strRemark));
        }
        // Customer copies use footer text index 1 and merchant copies index 0; merchant copies add
        // a signature line, and customer copies add a QR entry only when strPicUrl is not empty.
        this.add(new PrintText("\n" + getParam(payOrder, isPrintBill ? 1 : 0), 3));
        if (!isPrintBill) this.add(new PrintText("\n交款人签名: "));
        if (isPrintBill && !TextUtils.isEmpty(strPicUrl)) {
            this.add(new PrintText("\n扫码可开票据", 24, 3, "2" + strPicUrl));
        }
        if (GlobalApplication.getInstance().isCompanyTianTianXinYe()) {
            // The signature drawable is scaled to 300 by 250, turned into bytes and Base64-encoded
            // so it can travel as a PRINT_PIC entry.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.charge_signature_ic);
            bitmap = ImageUtils.compressByScale(bitmap, 300, 250);
            String encoded = Base64.encodeToString(ImageUtils.bitmap2Bytes(bitmap), Base64.DEFAULT);
            this.add(new PrintText(TongLianPrintType.PRINT_PIC, encoded));
            this.add(new PrintText("\n凭此票15日后至服务中心申请发票"));
        }
        this.add(new PrintText("\n第" + printNumber + "次打印", 3));
        return this;
    }

    /**
     * 收费易日结清单打印
     */
    public TongLianPrintContent printChangingDetail(ChargeChangingItemSumE eChangingItem) {
        this.add(new PrintText("收费易日结清单", 3));
        this.add(PrintText.divider());
        this.add(new PrintText("收费员: " + LocalStoreSingleton.getInstance().getUserName()));
        this.add(new PrintText("项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName()));
        this.add(new PrintText("POS机序列号: " + Build.SERIAL));
        // ChangingDate is parsed with the same pattern it is printed with, and the end time below
        // is derived from this start.
        Date dateStart = DataUtils.getDate(eChangingItem.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date dateEnd = DataUtils.getDateAfter(dateStart, 1);//日结时间的结束时间
        this.add(new PrintText("日结日期: " + DataUtils.getDateStrFormat(dateStart, "yyyy/MM/dd HH:mm") + "至"));
        this.add(new PrintText("          " + DataUtils.getDateStrFormat(dateEnd, "yyyy/MM/dd HH:mm")));
        this.add(PrintText.divider());
        this.add(new PrintText("支付方式", 3));
        this.add(new PrintText("\n "));
        for (int i = 0; i < eChangingItem.lstPayType.size(); i++) {
            String strPayType = eChangingItem.lstPayType.get(i).Name;
            this.add(new PrintText(strPayType + ":   " + Utils.getRound(eChangingItem.lstPayType.get(i).Value, 2)));
        }
        // An odd number of pay types gets one extra blank line after the list: three entries add
        // it, four do not.
        if (eChangingItem.lstPayType.size() % 2 != 0) {
            this.add(new PrintText("\n "));
        }
        this.add(PrintText.divider());
        this.add(new PrintText("收费项目", 3));
        for (int i = 0; i < eChangingItem.lstChargeItem.size(); i++) {
            String strChargeItem = eChangingItem.lstChargeItem.get(i).Name;
            this.add(new PrintText(strChargeItem + ":   " + Utils.getRound(eChangingItem.lstChargeItem.get(i).Value, 2)));
        }
        this.add(PrintText.divider());
        // The total is the stored ChangingAmount, not a sum of the item lines above it.
        this.add(new PrintText("合计: " + Utils.getRound(eChangingItem.detail.ChangingAmount, 2), 2));
        this.add(PrintText.divider());
        this.add(new PrintText("\n收费员签名: "));
        this.add(new PrintText("\n主管签名: "));
        this.add(new PrintText("\n打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"), 3));
        this.add(new PrintText("\n第" + eChangingItem.detail.ChangingTimes + "次打印", 3));
        return this;
    }

    /**
     * 电子票据
     */
    public void printDigitalBill(List<ChargePayOrderDetailE> payOrderList) {
        // Same precondition as the payment receipt: a non-empty list whose first order supplies
        // the header fields.
        ChargePayOrderDetailE payOrder = payOrderList.get(0);
        this.add(new PrintText("电子票据", 3));
        this.add(new PrintText("房号: " + payOrder.HouseName));
        this.add(PrintText.divider());
        this.add(new PrintText("收费项目      计费周期      金额"));
        // Unlike the payment receipt, the total here is summed from the merged groups'
        // PaidChargeSum.
        double dTotalAmount = 0; //合计金额

        List<ChargePayOrderDetailE> payOrderGroupByItemNameList = getOrderGroup(payOrderList);
        for (ChargePayOrderDetailE itemPayOrder : payOrderGroupByItemNameList) {
            this.add(new PrintText(TongLianPrinter.getTwo(itemPayOrder.ChargeItemName, Utils.getRound(itemPayOrder.PaidChargeSum, 2))));
            if (!itemPayOrder.isDeposit()) {
                this.add(new PrintText(itemPayOrder.CalcStartDate + "-" + itemPayOrder.CalcEndDate));
            }
            dTotalAmount += itemPayOrder.PaidChargeSum;
        }

        this.add(PrintText.divider());
        this.add(new PrintText("合计: ￥" + Utils.getRound(dTotalAmount, 2), 2));
        this.add(new PrintText("商户名称: " + payOrder.BillEnding1));
        this.add(new PrintText("开票员: " + payOrder.UserName));
        this.add(new PrintText("支付方式: " + payOrder.PayTypeName + "支付"));
        this.add(new PrintText("支付时间: " + payOrder.OrderPayTime));
        this.add(new PrintText("流水号: " + payOrder.TransSerial));
        // The closing entry uses footer text index 2 and a QR built from "2" plus the order's bill
        // image URL.
        this.add(new PrintText("\n" + getParam(payOrder, 2), 24, 3, "2" + payOrder.BillJPGUrl));
    }

    //按收费项目、订单类型和年份合并账单
    public static List<ChargePayOrderDetailE> getOrderGroup(List<ChargePayOrderDetailE> list) {
        // Groups are searched linearly and kept in the order their first row arrived, so the
        // output follows the input's first appearances.
        List<ChargePayOrderDetailE> listGroup = new ArrayList<>();
        for (ChargePayOrderDetailE order : list) {
            ChargePayOrderDetailE orderGroup = null;
            for (ChargePayOrderDetailE o : listGroup) {
                // Rows match when item ID and order type are equal and the first four characters
                // of ShouldChargeDate agree; rows whose date is null or shorter than four
                // characters all share the empty year key.
                if (order.ChargeItemID == o.ChargeItemID
                        && order.OrderType == o.OrderType
                        && getYearStr(order.ShouldChargeDate).equals(getYearStr(o.ShouldChargeDate))) {
                    orderGroup = o;
                    break;
                }
            }
            if (orderGroup == null) {
                // The first row of a group is copied into a new object, so input rows are left as
                // they are; a null remark becomes an empty string so later joins never see null.
                ChargePayOrderDetailE orderGroupNew = new ChargePayOrderDetailE();
                orderGroupNew.ChargeItemID = order.ChargeItemID;
                orderGroupNew.ChargeItemName = order.ChargeItemName;
                orderGroupNew.OrderType = order.OrderType;
                orderGroupNew.PaidChargeSum = order.PaidChargeSum;
                orderGroupNew.ShouldChargeDate = order.ShouldChargeDate;
                orderGroupNew.CalcStartDate = order.CalcStartDate;
                orderGroupNew.CalcEndDate = order.CalcEndDate;
                orderGroupNew.ChargeRemark = order.ChargeRemark != null ? order.ChargeRemark : "";
                orderGroupNew.UseDegrees = order.UseDegrees;//用量
                listGroup.add(orderGroupNew);
            } else {
                // Example: rows paying 100 and 50 for the same item, type and year merge into one
                // group paying 150, with usage also summed.
                orderGroup.PaidChargeSum += order.PaidChargeSum;
                orderGroup.UseDegrees += order.UseDegrees;//用量
                // Dates compare as strings, so the group keeps the lexically smallest start and
                // the largest end; an empty stored value is always replaced.
                if (TextUtils.isEmpty(orderGroup.CalcStartDate) || orderGroup.CalcStartDate.compareTo(order.CalcStartDate) > 0) {
                    orderGroup.CalcStartDate = order.CalcStartDate;
                }
                if (TextUtils.isEmpty(orderGroup.CalcEndDate) || orderGroup.CalcEndDate.compareTo(order.CalcEndDate) < 0) {
                    orderGroup.CalcEndDate = order.CalcEndDate;
                }
                //备注数据
                if (!TextUtils.isEmpty(order.ChargeRemark)) {
                    // Remarks join with ";" only when the group already has text, so "" then "A"
                    // gives "A", and then "B" gives "A;B".
                    orderGroup.ChargeRemark = orderGroup.ChargeRemark + (TextUtils.isEmpty(orderGroup.ChargeRemark) ? "" : ";") + order.ChargeRemark;
                }
            }
        }
        return listGroup;
    }

    //取日期的年份部分
    private static String getYearStr(String strDate) {
        // Returns the first four characters, or an empty string for null or anything shorter than
        // four.
        return strDate != null && strDate.length() >= 4 ? strDate.substring(0, 4) : "";
    }

    private static String getParam(ChargePayOrderDetailE order, int type) { //0 商户留存 1 客户留存 2 电子票据
        String[] arrayParam = new String[]{"此联仅作收费依据",
                "此联可在1个月内换取发票\n超出作废",
                "扫一扫，查看票据"};
        String param = null;
        if (!TextUtils.isEmpty(order.BillEnding2)) {
            // BillEnding2 holds &-separated texts indexed by type, with literal \n sequences
            // turned into line breaks; for example "X&Y" with type 1 yields "Y".
            String[] paramArray = order.BillEnding2.split("&");
            if (type >= 0 && type < paramArray.length)
                param = paramArray[type].replace("\\n", "\n");
        }
        // When the chosen text is missing or empty the built-in default for the type is used, so
        // type 2 with "X&Y" falls back to the third default.
        return TextUtils.isEmpty(param) ? arrayParam[type] : param;
    }
}
