/*
 * Builds print jobs for charge receipts as ordered lists of JSON strings, each one a text line or
 * a QR code. Each public print method adds a header, item rows, totals and a footer through
 * createTextJson and createQrCodeJson, then ends with blank lines. The order of the list is the
 * order of printing. printOwnerPayOrder and printDigitalBill first merge detail rows with
 * getOrderGroup and choose footer text with getParam. Text entries have the form
 * {"text":{"align":n,"data":s}} or, for two columns, {"text":[left,right]}. QR entries have the
 * form {"qrcode":{"length","offset","data"}}.
 */
package com.brirador.wygljava.logic.charge;

import android.os.Build;
import android.text.TextUtils;

import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Printer.TongLianPrinter;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: each call builds a new list, and the helpers are static so other code can use
 * them without an instance.
 */
public class GongHangPrintContent {
    /**
     * 组装业主缴费清单打印内容
     */
    public ArrayList<String> printChargeOrder(List<ChargeQueryDetailHouseE> house, String qrCode, boolean needScanCodePay) {
        // house must not be null. An empty list prints only the header, a zero total and the
        // footer.
        ArrayList<String> jsonList = new ArrayList<>();

        jsonList.add(createTextJson("业主缴费清单", 1));
        jsonList.add(createTextJson("--------------------------------"));

        jsonList.add(createTextJson("小区：" + LocalStoreSingleton.getInstance().getPrecinctName()));
        jsonList.add(createTextJson("--------------------------------"));

        double totalMoney = 0;
        // Raw GroupAmount values are summed and rounded once at the end. For example, items of
        // 12.5 and 30 give a total of 42.5, which is passed to Utils.getRound with 2 places.
        for (ChargeQueryDetailHouseE tmpVal : house) {
            jsonList.add(createTextJson(ChargeBaseActivity.getHouseNameFormatStr(tmpVal.HouseName, false)));
            for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE order : tmpVal.lstChargeTypeAndYear) {
                jsonList.add(createTextJson(order.ChargeItemName + "  ￥" + Utils.getRound(order.GroupAmount, 2)));
                if (order.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE || order.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE) {
                    jsonList.add(createTextJson(order.CalcStartDate + "-" + order.CalcStartDate));
                } else {
                    jsonList.add(createTextJson(order.CalcStartDate + "-" + order.CalcEndDate));
                }
                totalMoney += order.GroupAmount;
            }
            jsonList.add(createTextJson("--------------------------------"));
        }
        jsonList.add(createTextJson("合计: ￥" + Utils.getRound(totalMoney, 2), 2));
        jsonList.add(createTextJson("--------------------------------"));

        // needScanCodePay decides the tail of the receipt. When false, a line tells the payer to
        // pay at the service centre; when true, a QR code of qrCode follows the print time.
        if (!needScanCodePay) {
            jsonList.add(createTextJson("请到客服中心缴费", 2));
        }

        jsonList.add(createTextJson("打印时间：" + DataUtils
                .getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"), 2));

        if (needScanCodePay) {
            jsonList.add(createTextJson("请扫描下方二维码缴费", 1));
            jsonList.add(createQrCodeJson(qrCode));
        }

        // Three blank entries are appended after the last content line.
        jsonList.add(createTextJson("  "));
        jsonList.add(createTextJson("  "));
        jsonList.add(createTextJson("  "));

        return jsonList;
    }

    /**
     * 组装存欠缴费代打印内容
     */
    public ArrayList<String> printOwnerPayOrder(List<ChargePayOrderDetailE> order, boolean isCustomer, int printType, String qrCode) {
        ArrayList<String> jsonList = new ArrayList<>();

        // order must hold at least one row. The house, total, merchant, cashier, payment and
        // serial fields all come from the first row only.
        ChargePayOrderDetailE tmpVal = order.get(0);
        jsonList.add(createTextJson("交易凭证"));

        // isCustomer picks the copy label, the footer text index, the signature line and whether a
        // QR code is printed.
        if (isCustomer) {
            jsonList.add(createTextJson("客户留存"));
        } else {
            jsonList.add(createTextJson("商户留存"));
        }

        jsonList.add(createTextJson("房号: " + tmpVal.HouseName));
        jsonList.add(createTextJson("--------------------------------"));

        jsonList.add(createTextJson("收费项目      计费周期      金额"));
        String mChargeRemark = "";
        // Rows are merged by item, order type and year before printing. Remarks from the groups
        // are joined with ";", so groups with remarks "A" and "B" give "A;B".
        for (ChargePayOrderDetailE item : getOrderGroup(order)) {
            // The two-argument form prints the item name on the left and the rounded amount on the
            // right of one line.
            jsonList.add(createTextJson(item.ChargeItemName, Utils.getRound(item.PaidChargeSum, 2)));

            // Deposit rows get no billing-period line.
            if (!item.isDeposit()) {
                jsonList.add(createTextJson(item.CalcStartDate + "-" + item.CalcEndDate));
            }
            if (!TextUtils.isEmpty(item.ChargeRemark)) {
                // 缴费项目的备注信息
                mChargeRemark = mChargeRemark + (TextUtils.isEmpty(mChargeRemark) ? "" : ";") + item.ChargeRemark;
            }
        }

        jsonList.add(createTextJson("--------------------------------"));
        // The total comes from the first row's OrderAmount, not from the grouped sums;
        // printDigitalBill sums the groups instead.
        jsonList.add(createTextJson("合计: ￥" + Utils.getRound(tmpVal.OrderAmount, 2)));
        jsonList.add(createTextJson("商户名称: " + tmpVal.BillEnding1));
        jsonList.add(createTextJson("收费员: " + tmpVal.UserName));
        jsonList.add(createTextJson("支付方式: " + tmpVal.PayTypeName + "支付"));
        jsonList.add(createTextJson("支付时间: " + tmpVal.OrderPayTime));
        jsonList.add(createTextJson("流水号: " + tmpVal.TransSerial));

        // 无票据图片时打印票据号码
        if (TextUtils.isEmpty(tmpVal.BillJPGUrl) && !TextUtils.isEmpty(tmpVal.BillNum)) {
            jsonList.add(createTextJson("票据号码: " + tmpVal.BillNum));
        }
        jsonList.add(createTextJson("备注: " + mChargeRemark));

        // Index 1 of getParam is used for the customer copy and index 0 for the merchant copy.
        jsonList.add(createTextJson("\n" + getParam(tmpVal, isCustomer ? 1 : 0)));

        // 商户留存联打印交款人签名
        if (!isCustomer) {
            jsonList.add(createTextJson("\n交款人签名: "));
        }

        // A QR code is added only for the customer copy with a non-empty qrCode.
        if (isCustomer) {
            // 商户留存联不打印二维码
            if (!TextUtils.isEmpty(qrCode)) {
                jsonList.add(createTextJson("\n扫码可开票据"));
                jsonList.add(createQrCodeJson(qrCode));
            }
        }

        jsonList.add(createTextJson("  "));
        jsonList.add(createTextJson("  "));
        jsonList.add(createTextJson("  "));
        jsonList.add(createTextJson("  "));
        jsonList.add(createTextJson("  "));

        return jsonList;
    }

    /**
     * 组装收款明细代打印内容
     */
    public ArrayList<String> printChangingDetail(ChargeChangingItemSumE obj) {
        ArrayList<String> jsonList = new ArrayList<>();

        jsonList.add(createTextJson("收费易日结清单", 1));
        jsonList.add(createTextJson("--------------------------------"));

        jsonList.add(createTextJson("收费员: " + LocalStoreSingleton.getInstance().getUserName()));
        jsonList.add(createTextJson("项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName()));
        jsonList.add(createTextJson("POS机序列号: " + Build.SERIAL));

        // The end of the period comes from DataUtils.getDateAfter(start, 1). Both ends use the
        // same pattern, and the second line is indented so it sits under the first value.
        Date start = DataUtils.getDate(obj.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date end = DataUtils.getDateAfter(start, 1);
        jsonList.add(createTextJson("日结日期: " + DataUtils.getDateStrFormat(start, "yyyy/MM/dd HH:mm") + "至"));
        jsonList.add(createTextJson("          " + DataUtils.getDateStrFormat(end, "yyyy/MM/dd HH:mm")));
        jsonList.add(createTextJson("--------------------------------"));

        jsonList.add(createTextJson("支付方式", 1));
        // One line is printed per payment type, with its value rounded to 2 places.
        for (int i = 0; i < obj.lstPayType.size(); i++) {
            jsonList.add(createTextJson(obj.lstPayType.get(i).Name + ":   " + Utils.getRound(obj.lstPayType.get(i).Value, 2)));
        }
        // An odd number of payment-type lines adds one blank line, so 3 types take 4 lines.
        if (obj.lstPayType.size() % 2 != 0) {
            jsonList.add(createTextJson(" "));
        }
        jsonList.add(createTextJson("--------------------------------"));

        jsonList.add(createTextJson("收费项目", 1));
        for (int i = 0; i < obj.lstChargeItem.size(); i++) {
            jsonList.add(createTextJson(obj.lstChargeItem.get(i).Name + ":   " + Utils.getRound(obj.lstChargeItem.get(i).Value, 2)));
        }
        jsonList.add(createTextJson("--------------------------------"));

        jsonList.add(createTextJson("合计: " + Utils.getRound(obj.detail.ChangingAmount, 2), 1));
        jsonList.add(createTextJson("--------------------------------"));

        jsonList.add(createTextJson("\n收费员签名: "));
        jsonList.add(createTextJson(" "));
        jsonList.add(createTextJson(" "));
        jsonList.add(createTextJson("\n主管签名: "));
        jsonList.add(createTextJson(" "));
        jsonList.add(createTextJson(" "));

        jsonList.add(createTextJson("\n打印时间: " + DataUtils
                .getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"), 1));
        // ChangingTimes is printed as the count of this print.
        jsonList.add(createTextJson("\n第" + obj.detail.ChangingTimes + "次打印", 1));

        jsonList.add(createTextJson("  "));
        jsonList.add(createTextJson("  "));

        return jsonList;
    }

    /**
     * 组装电子票据打印内容
     */
    public ArrayList<String> printDigitalBill(List<ChargePayOrderDetailE> order) {
        ArrayList<String> jsonList = new ArrayList<>();

        // order must be non-empty. The header and footer fields come from the first row.
        ChargePayOrderDetailE tmpVal = order.get(0);
        jsonList.add(createTextJson("电子票据", 1));

        jsonList.add(createTextJson("房号: " + tmpVal.HouseName));
        jsonList.add(createTextJson("--------------------------------"));

        jsonList.add(createTextJson("收费项目      计费周期      金额"));
        double mTotalSum = 0;
        for (ChargePayOrderDetailE item : getOrderGroup(order)) {
            // Name and amount are first combined into one string by TongLianPrinter.getTwo and
            // then printed with the one-argument form, instead of the two-column form.
            jsonList.add(createTextJson(TongLianPrinter.getTwo(item.ChargeItemName, Utils.getRound(item.PaidChargeSum, 2))));

            if (!item.isDeposit()) {
                jsonList.add(createTextJson(item.CalcStartDate + "-" + item.CalcEndDate));
            }

            // The total here is the sum of the grouped PaidChargeSum values.
            mTotalSum += item.PaidChargeSum;
        }

        jsonList.add(createTextJson("--------------------------------"));
        jsonList.add(createTextJson("合计: ￥" + Utils.getRound(mTotalSum, 2), 2));

        jsonList.add(createTextJson("商户名称: " + tmpVal.BillEnding1));
        jsonList.add(createTextJson("开票员: " + tmpVal.UserName));
        jsonList.add(createTextJson("支付方式: " + tmpVal.PayTypeName + "支付"));
        jsonList.add(createTextJson("支付时间: " + tmpVal.OrderPayTime));
        jsonList.add(createTextJson("流水号: " + tmpVal.TransSerial));

        jsonList.add(createTextJson(getParam(tmpVal, 2)));

        // 电子票据二维码
        jsonList.add(createQrCodeJson(tmpVal.BillJPGUrl));

        jsonList.add(createTextJson("  "));
        jsonList.add(createTextJson("  "));
        jsonList.add(createTextJson("  "));
        jsonList.add(createTextJson("  "));

        return jsonList;
    }

    /**
     * 按照收费项目、账单类型、年份进行分组
     */
    public static List<ChargePayOrderDetailE> getOrderGroup(List<ChargePayOrderDetailE> list) {
        // Each row is matched by a linear search of the groups found so far. The key is
        // ChargeItemID, OrderType and the first four characters of ShouldChargeDate. The input
        // rows are never modified; each group is a new object holding copies of selected fields.
        List<ChargePayOrderDetailE> group = new ArrayList<>();

        for (ChargePayOrderDetailE order : list) {
            // 按照年&项目&账单类型进行分类
            ChargePayOrderDetailE tmpVal = null;
            for (ChargePayOrderDetailE tmp : group) {
                // 判断收费项目、收费类型、项目年份是否一致
                if (order.ChargeItemID == tmp.ChargeItemID
                        && order.OrderType == tmp.OrderType
                        && getYearStr(order.ShouldChargeDate).equals(getYearStr(tmp.ShouldChargeDate))) {
                    tmpVal = tmp;
                    break;
                }
            }

            // The first row of a group sets its fields. Example: two rows with the same item and
            // type and the same year prefix, paid 100 and 50, become one group paid 150.
            if (tmpVal == null) {
                // 若分组内不存在该项目年，则新建分组
                tmpVal = new ChargePayOrderDetailE();
                tmpVal.ChargeItemID = order.ChargeItemID;
                tmpVal.ChargeItemName = order.ChargeItemName;
                tmpVal.OrderType = order.OrderType;
                tmpVal.PaidChargeSum = order.PaidChargeSum;
                tmpVal.ShouldChargeDate = order.ShouldChargeDate;
                tmpVal.CalcStartDate = order.CalcStartDate;
                tmpVal.CalcEndDate = order.CalcEndDate;
                // A null remark becomes "" so that later joins do not produce the text "null".
                tmpVal.ChargeRemark = order.ChargeRemark == null ? "" : order.ChargeRemark;
                tmpVal.UseDegrees = order.UseDegrees;
                group.add(tmpVal);
            } else {
                // 若分组内已经存在该项目年，则累计
                tmpVal.PaidChargeSum += order.PaidChargeSum;
                tmpVal.UseDegrees += order.UseDegrees;
                // Start and end are kept as the smallest and largest strings. This matches time
                // order only while all dates share one fixed-width, year-first format.
                if (TextUtils.isEmpty(tmpVal.CalcStartDate) || tmpVal.CalcStartDate.compareTo(order.CalcStartDate) > 0) {
                    tmpVal.CalcStartDate = order.CalcStartDate;
                }
                if (TextUtils.isEmpty(tmpVal.CalcEndDate) || tmpVal.CalcEndDate.compareTo(order.CalcEndDate) < 0) {
                    tmpVal.CalcEndDate = order.CalcEndDate;
                }
                // 备注信息叠加
                if (!TextUtils.isEmpty(order.ChargeRemark)) {
                    // Remarks inside a group are joined with ";", and the separator is skipped
                    // while the group's remark is still empty.
                    tmpVal.ChargeRemark = tmpVal.ChargeRemark + (TextUtils.isEmpty(tmpVal.ChargeRemark) ? "" : ";") + order.ChargeRemark;
                }
            }
        }

        return group;
    }

    /**
     * A null date, or one shorter than four characters, gives "". All such rows then share the
     * same year key.
     */
    private static String getYearStr(String date) {
        return date != null && date.length() >= 4 ? date.substring(0, 4) : "";
    }

    /**
     * @param type BillEnding2 中按 "&" 分隔的描述下标，同时也是默认描述的下标
     */
    private static String getParam(ChargePayOrderDetailE obj, int type) {
        // 打印的默认描述
        String defaultParam[] = new String[]{
                "此联仅作收费依据",
                "此联可在1个月内换取发票\n超出作废",
                "扫一扫，查看票据"
        };

        // BillEnding2 is split on "&" and entry type is used. A literal backslash-n in that entry
        // becomes a real line break. An empty BillEnding2, a missing index or an empty entry falls
        // back to defaultParam[type]. For example, "X&Y" with type 2 gives the default text.
        String item = null;
        if (!TextUtils.isEmpty(obj.BillEnding2)) {
            String[] params = obj.BillEnding2.split("&");
            if (type >= 0 && type < params.length) {
                item = params[type].replace("\\n", "\n");
            }
        }

        // The callers in this class pass only 0, 1 or 2, which is the range of defaultParam.
        return TextUtils.isEmpty(item) ? defaultParam[type] : item;
    }

    public static String createTextJson(String left, String right) {
        // "{}" is returned if building the JSON throws JSONException.
        String response = "{}";
        try {
            // 要打印的文字
            JSONObject jsonObject1 = new JSONObject();
            // 打印的位置
            jsonObject1.put("align", 0);
            // 要打印的数据
            jsonObject1.put("data", left);

            // 要打印的文字
            JSONObject jsonObject2 = new JSONObject();
            // 打印的位置
            jsonObject2.put("align", 2);
            // 要打印的数据
            jsonObject2.put("data", right);

            // The left cell has align 0 and the right cell align 2, and both go in one array under
            // "text".
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject1);
            jsonArray.put(jsonObject2);

            // 要打印的文字
            JSONObject jsonObjectTmp = new JSONObject();
            jsonObjectTmp.put("text", jsonArray);

            response = jsonObjectTmp.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Unlike the other overloads, this one sets no align key. A null data is written as "".
     */
    public static String createTextJson(String data) {
        String response = "{}";
        try {
            // 要打印的文字
            JSONObject jsonObjectTmp = new JSONObject();
            // 要打印的数据
            jsonObjectTmp.put("data", data == null ? "" : data);

            // 要打印的文字
            JSONObject jsonObjectTmp2 = new JSONObject();
            jsonObjectTmp2.put("text", jsonObjectTmp);

            response = jsonObjectTmp2.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * align is written as given. The methods above use 1 and 2 for titles and totals.
     */
    public static String createTextJson(String data, int align) {
        String response = "{}";
        try {
            // 要打印的文字
            JSONObject jsonObjectTmp = new JSONObject();
            // 打印的位置
            jsonObjectTmp.put("align", align);
            // 要打印的数据
            jsonObjectTmp.put("data", data == null ? "" : data);

            // 要打印的文字
            JSONObject jsonObjectTmp2 = new JSONObject();
            jsonObjectTmp2.put("text", jsonObjectTmp);

            response = jsonObjectTmp2.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The QR code always gets length 280 and offset 52, and only its data varies. A null data is
     * written as "".
     */
    public static String createQrCodeJson(String data) {
        String response = "{}";
        try {
            // 要打印的二维码
            JSONObject jsonObjectTmp = new JSONObject();
            // 二维码大小
            jsonObjectTmp.put("length", 280);
            // 打印的位置
            jsonObjectTmp.put("offset", 52);
            // 要打印的数据
            jsonObjectTmp.put("data", data == null ? "" : data);

            // 要打印的二维码
            JSONObject jsonObjectTmp2 = new JSONObject();
            jsonObjectTmp2.put("qrcode", jsonObjectTmp);

            response = jsonObjectTmp2.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

}
