package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A house's bills: all are selected at first, the total follows the selection, a bill is split and
 * the list shows its two halves, its rows filling the list with no text over another; 按时间 puts
 * each month's bills under their own month; a bill
 * reduced and a group paid in part make an order, its detail and invoice of the reduced amounts,
 * and the rest paid in part stays due; on a SaaS server the bills are checked before they are paid,
 * and paid less what the precinct's rules take off; the pay notice shows a short link to the
 * precinct's pay page, where one is set; the house's detail lists the standards of its items; a bill
 * already in an unpaid order opens that order; on a SaaS server 零头减免, one of the precinct's types,
 * is given up to the precinct's cap.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeQueryDetailActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** On a phone of 1080 by 1920 pixels, the size at which Screens lays lists out. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theTotalFollowsTheSelectionAndABillIsSplitAtADate() throws Exception {
        ChargeQueryDetailActivity bills = Charge.bills(server.get());
        TextView total = bills.findViewById(R.id.txvPayValue);

        Screens.click(bills.findViewById(R.id.rllAll));
        assertEquals("¥0.00", total.getText().toString());
        assertFalse(bills.findViewById(R.id.btnPay).isEnabled());
        Screens.click(bills.findViewById(R.id.rllAll));
        assertEquals("¥561.50", total.getText().toString());

        // The 物业费 group opens, and its first bill (January) is split at the 15th.
        ViewGroup list = bills.findViewById(R.id.lsvCharge);
        Screens.click(group(list, "物业费").findViewById(R.id.txvSplit));
        AlertDialog split = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(split).getView()).updateDate(2026, 0, 15);
        Screens.click(split.getButton(AlertDialog.BUTTON_POSITIVE));

        // the list reloads with both halves of January
        assertEquals("¥58.31", amount(list, "20260101-20260115"));
        assertEquals("¥62.19", amount(list, "20260116-20260131"));
        assertRowsFillAndTextsApart(list, new ArrayList<>());
    }

    @Test
    public void byTimeTheBillsOfEachMonthStandUnderTheirMonth() throws Exception {
        ChargeEndpoints.bill(server.get(), ChargeEndpoints.HOUSE_101, ChargeEndpoints.ITEM_PROPERTY, "物业费", "130.00", "202604");
        ChargeQueryDetailActivity bills = Charge.billsOf(Charge.home(server.get()), "张三");
        TextView total = bills.findViewById(R.id.txvPayValue);
        StubServerRule.waitFor(() -> "¥691.50".equals(total.getText().toString()));
        TabLayout tabs = bills.findViewById(R.id.tblGroupType);
        Screens.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1)); // 按时间
        ViewGroup list = bills.findViewById(R.id.lsvCharge);
        group(list, "2026年");
        assertEquals("¥120.50", monthAmount(list, "03月"));
        assertEquals("¥130.00", monthAmount(list, "04月"));
    }

    @Test
    public void aReducedBillAndAGroupPaidInPartArePaidAtTheReducedAmounts() throws Exception {
        Staff.serverSettingsAt(server.get(), '3', 42);
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), 8, 21);
        TextView total = bills.findViewById(R.id.txvPayValue);
        ViewGroup list = bills.findViewById(R.id.lsvCharge);

        // 20 off the 停车费 bill
        AlertDialog discount = discount(list, "停车费", "固定减免");
        confirm(discount, "400");
        assertEquals("减免金额不可超过总价", ShadowToast.getTextOfLatestToast());
        confirm(discount, "20");
        assertEquals("¥541.50", total.getText().toString());

        // of the three 物业费 bills, 300 paid now
        Screens.click(group(list, "物业费").findViewById(R.id.txvPartPay));
        AlertDialog part = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) part.findViewById(R.id.edtAmount)).setText("300");
        Screens.click(part.findViewById(R.id.btn_confirm));
        assertEquals("¥480.00", total.getText().toString());

        ChargePayOrderDetailActivity order = Charge.payInCash(bills, "480");
        assertEquals("¥480.00", ((TextView) order.findViewById(R.id.txvPaidChargeSum)).getText().toString());
        assertEquals("¥480.00", ((TextView) order.findViewById(R.id.txvPaidChargeSum2)).getText().toString());
        // the rest of the part-paid 物业费 stays due
        JsonObject paid = server.get().table("chargeOrder").get(0);
        JsonObject rest = Shell.row(server.get().table("chargeBill"), "RestOfOrder", paid.get("OrderNo").getAsString());
        assertEquals("物业费 61.50", rest.get("ChargeItemName").getAsString() + " " + rest.get("BillAmount").getAsString());

        // the invoice of the order
        Screens.click(order.findViewById(R.id.btnCenter));
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChargePayBillPrintAlertDialog);
        Dialog title = ShadowDialog.getLatestDialog();
        ((TextView) title.findViewById(R.id.edtBillTitle)).setText("张三");
        Screens.click(title.findViewById(R.id.txvClose));
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChargePayBillShowAlertDialog);
        assertEquals("480.00", paid.get("InvoiceAmount").getAsString());
    }

    @Test
    public void onASaasServerTheBillsArePaidLessWhatThePrecinctsRulesTakeOff() throws Exception {
        // the precinct pays late fees apart (parameter 3029) and 物业费 at 90% (a discount rule)
        String precinct = Shell.row(server.get().table("houseTree"), "HouseName", ChargeEndpoints.PRECINCT).get("ID").getAsString();
        JsonObject param = new JsonObject();
        param.addProperty("precinctId", precinct);
        param.addProperty("businessNumber", "3029");
        param.addProperty("value", "1");
        server.get().table("chargePrecinctParam").add(param);
        JsonObject rule = new JsonObject();
        rule.addProperty("precinctId", precinct);
        rule.addProperty("chargeItemId", ChargeEndpoints.ITEM_PROPERTY);
        rule.addProperty("id", 1);
        rule.addProperty("deductionType", "物业费九折");
        rule.addProperty("discountRate", "0.9");
        server.get().table("chargeDiscountRule").add(rule);
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), true, 8);
        assertEquals(View.VISIBLE, bills.findViewById(R.id.lnlFilterFines).getVisibility());

        // 收款 has the server check the chosen bills (5115) and find their discounts (5330)
        Screens.click(bills.findViewById(R.id.btnPay));
        StubServerRule.waitFor(() -> discountDialog() != null);
        assertEquals("￥ 36.15", ((TextView) discountDialog().findViewById(R.id.tv_discount)).getText().toString());
        Screens.click(discountDialog().findViewById(R.id.tv_submit));
        ChargePayCashActivity cash = Screens.next(bills, ChargePayCashActivity.class);
        ((EditText) cash.findViewById(R.id.edtGetAmount)).setText("525.35");
        Charge.confirmCash(cash);
        Screens.handBack(bills, cash);
        ChargePayOrderDetailActivity order = Charge.paidOrder(bills);
        assertEquals("¥525.35", ((TextView) order.findViewById(R.id.txvPaidChargeSum)).getText().toString());
        assertEquals("¥525.35", ((TextView) order.findViewById(R.id.txvPaidChargeSum2)).getText().toString());
    }

    @Test
    public void theHousesDetailListsTheStandardsOfItsItems() throws Exception {
        Shell.row(server.get().table("chargeHouse"), "HouseID", "" + ChargeEndpoints.HOUSE_101).addProperty("Area", "89.5");
        JsonObject water = ChargeEndpoints.bill(server.get(), ChargeEndpoints.HOUSE_101, ChargeEndpoints.ITEM_WATER, "水费", "42.00", "202603");
        water.addProperty("previousReading", "100");
        water.addProperty("currentReading", "112");
        water.addProperty("currentUsed", "12");
        ChargeQueryDetailActivity bills = Charge.billsOf(Charge.home(server.get()), "张三");
        TextView total = bills.findViewById(R.id.txvPayValue);
        StubServerRule.waitFor(() -> "¥603.50".equals(total.getText().toString()));

        Screens.click(bills.findViewById(R.id.rllDetail));
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChargeQueryDetailNeedKnowDialog);
        ViewGroup standards = ShadowDialog.getLatestDialog().findViewById(R.id.lsvNeedDetail);
        StubServerRule.waitFor(() -> Screens.row(standards, R.id.txvChargeName, "水费") != null);
        View property = Screens.row(standards, R.id.txvChargeName, "物业费");
        assertEquals("面积：89.50 单价：120.50元/㎡·月", texts(property, R.id.txvArea, R.id.txvPrice));
        assertEquals("单价：3.50元/吨 上期：100 本期：112 用量：12", texts(Screens.row(standards, R.id.txvChargeName, "水费"),
                R.id.txvPrice, R.id.txvLastReadNum, R.id.txvNowReadNum, R.id.txvDosage));
        assertEquals(View.GONE, property.findViewById(R.id.txvLastReadNum).getVisibility());
        // each field names itself: the row shows no bare label, beside its field or where the field is hidden
        for (String label : new String[] {"面积", "单价", "用量", "上次读数", "本次读数"}) {
            TextView shown = Screens.showing(property, label);
            assertTrue(label, shown == null || shown.getText().toString().startsWith(label + "："));
        }
    }

    /** The texts of the row's views, those shown, joined by spaces. */
    private static String texts(View row, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            TextView text = row.findViewById(id);
            if (text.getVisibility() == View.VISIBLE) {
                texts.append(texts.length() == 0 ? "" : " ").append(text.getText());
            }
        }
        return texts.toString();
    }

    /** The 减免 dialog of the charge item's bills, the type picked once the types (and the precinct's cap) came. */
    private AlertDialog discount(ViewGroup list, String item, String type) throws Exception {
        Screens.click(group(list, item).findViewById(R.id.txvDiscount));
        AlertDialog discount = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup types = discount.findViewById(R.id.gvDiscountItem);
        StubServerRule.waitFor(() -> Staff.withText(types, type) != null);
        server.settle(200);
        Screens.click(Charge.ancestor(Staff.withText(types, type), R.id.cdvBackground));
        return discount;
    }

    /** Enters the amount in the 减免 dialog and confirms it. */
    private static void confirm(AlertDialog discount, String amount) throws Exception {
        ((EditText) discount.findViewById(R.id.edtAmount)).setText(amount);
        Screens.click(discount.findViewById(R.id.btnConfirm));
    }

    /** The discount dialog of a payment, once shown, or null. */
    private static Dialog discountDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_discount) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void thePayNoticeShowsAShortAddressThatLeadsToThePayPageOnceThePrecinctHasOne() throws Exception {
        ChargeQueryDetailActivity bills = Charge.bills(server.get());
        Screens.click(bills.findViewById(R.id.txvPrintOrder));
        StubServerRule.waitFor(() -> "缴费地址为空，请检查配置！".equals(ShadowToast.getTextOfLatestToast()));

        // the precinct's owner pay page (parameter 30355010)
        JsonObject param = new JsonObject();
        param.addProperty("ParamTypeID", "30355010");
        param.addProperty("ParamValueID", "1");
        param.addProperty("ParamValue", server.get().url() + "wappay/index.html");
        server.get().table("param").add(param);
        Screens.click(bills.findViewById(R.id.txvPrintOrder));
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChargePayOrderShowAlertDialog);
        String shortAddress = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txvInfo)).getText().toString();
        assertTrue(shortAddress.startsWith(server.get().url()) && shortAddress.contains("DownloadFile.ashx?EncryptID="));
        // the link the server keeps is of the house's pay page
        JsonObject link = Shell.row(server.get().table("file"), "EncryptID", shortAddress.substring(shortAddress.indexOf('=') + 1));
        assertTrue(link.get("Url").getAsString().startsWith(server.get().url() + "wappay/index.html?NWPartner="));
    }

    @Test
    public void aBillInAnUnpaidOrderOpensThatOrder() throws Exception {
        ChargeEndpoints.unpaidOrder(server.get(), ChargeEndpoints.HOUSE_102);
        ChargeQueryDetailActivity bills = Charge.billsOf(Charge.home(server.get()), "李四");
        ViewGroup list = bills.findViewById(R.id.lsvCharge);
        StubServerRule.waitFor(() -> Staff.withText(list, "物业费") != null);
        group(list, "物业费");
        amount(list, "20260101-20260131");
        Screens.click(Charge.ancestor(Staff.withText(list, "20260101-20260131"), R.id.rllItem));
        ChargePayOrderDetailActivity order = Screens.next(bills, ChargePayOrderDetailActivity.class);
        TextView status = order.findViewById(R.id.txvOrderStatus);
        StubServerRule.waitFor(() -> "未支付".equals(status.getText().toString()));
        assertEquals("¥98.00", ((TextView) order.findViewById(R.id.txvPaidChargeSum)).getText().toString());
    }

    /** The amount of the bill of the period (yyyyMMdd-yyyyMMdd), once the list, laid out, shows it. */
    static String amount(ViewGroup list, String period) throws Exception {
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvName, "") == null && Staff.withText(list, period) != null);
        View row = Charge.ancestor(Staff.withText(list, period), R.id.rllItem);
        return ((TextView) row.findViewById(R.id.txvBillAmount)).getText().toString();
    }

    /** The amount of the month's group of bills (按时间), which must show. */
    private static String monthAmount(ViewGroup list, String month) {
        View label = Staff.withText(list, month);
        assertTrue("no month " + month, label != null);
        return ((TextView) Charge.ancestor(label, R.id.tableItem).findViewById(R.id.txvGroupAmount)).getText().toString();
    }

    /**
     * The rows under view (houses, charge groups, bills) are as wide as their lists, and no text
     * shown lies over another; texts holds the bounds of those met so far.
     */
    private static void assertRowsFillAndTextsApart(View view, List<Rect> texts) {
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertEquals(view.getWidth(), ((ViewGroup) view).getChildAt(i).getWidth());
            }
        }
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect bounds = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            for (Rect other : texts) {
                assertFalse(((TextView) view).getText() + " over another text", Rect.intersects(bounds, other));
            }
            texts.add(bounds);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertRowsFillAndTextsApart(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The group of bills of the charge item, opened. */
    static View group(ViewGroup list, String item) throws Exception {
        Screens.row(list, R.id.txvName, "");
        Screens.click(Charge.ancestor(Staff.withText(list, item), R.id.tableItem));
        Screens.row(list, R.id.txvName, "");
        return (View) Charge.ancestor(Staff.withText(list, item), R.id.tableItem).getParent();
    }

    @Test
    public void onASaasServerTheOddAmountIsReducedUpToThePrecinctsCap() throws Exception {
        // the precinct caps 零头减免 at 1 (parameter 3017); the staff may reduce (setting 42) and take cash (8)
        JsonObject cap = new JsonObject();
        cap.addProperty("precinctId", Shell.row(server.get().table("houseTree"), "HouseName", ChargeEndpoints.PRECINCT).get("ID").getAsString());
        cap.addProperty("businessNumber", "3017");
        cap.addProperty("value", "1");
        server.get().table("chargePrecinctParam").add(cap);
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), true, 8, 42);

        // 零头减免, one of the precinct's types (5119), takes 0.50 off the 停车费, not 5
        AlertDialog discount = discount(bills.findViewById(R.id.lsvCharge), "停车费", "零头减免");
        confirm(discount, "5");
        assertEquals("减免金额不可超过减免上限：1.0", ShadowToast.getTextOfLatestToast());
        confirm(discount, "0.5");
        assertEquals("¥561.00", ((TextView) bills.findViewById(R.id.txvPayValue)).getText().toString());

        ChargePayOrderDetailActivity order = Charge.payInCash(bills, "561");
        assertEquals("¥561.00", ((TextView) order.findViewById(R.id.txvPaidChargeSum)).getText().toString());
    }

    @Test
    public void withItemsBoundATempParkingBillIsSelectedByItself() throws Exception {
        // for 保利物业 the precinct binds items to pay together (parameter 3082 holding 2); 停车费 is a temp-parking bill (type 3)
        server.get().table("user").forEach(user -> user.addProperty("organizationName", "保利物业"));
        JsonObject bind = new JsonObject();
        bind.addProperty("precinctId", Shell.row(server.get().table("houseTree"), "HouseName", ChargeEndpoints.PRECINCT).get("ID").getAsString());
        bind.addProperty("businessNumber", "3082");
        bind.addProperty("value", "2");
        server.get().table("chargePrecinctParam").add(bind);
        Shell.row(server.get().table("chargeBill"), "ChargeItemName", "停车费").addProperty("ChargeItemTypeID", 3);
        ChargeQueryDetailActivity bills = Charge.bills(server.get());
        TextView total = bills.findViewById(R.id.txvPayValue);
        Screens.click(bills.findViewById(R.id.rllAll));
        assertEquals("¥0.00", total.getText().toString());

        ViewGroup list = bills.findViewById(R.id.lsvCharge);
        group(list, "停车费");
        amount(list, "20260101-20260131");
        Screens.click(Charge.ancestor(Staff.withText(list, "20260101-20260131"), R.id.rllItem));
        assertEquals("¥200.00", total.getText().toString());
    }
}
