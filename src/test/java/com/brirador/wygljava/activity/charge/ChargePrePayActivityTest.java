/*
 * Drives the prepayment screen, reached from the charge home's + menu, through card and cash
 * payments, and checks the resulting order rows and house balances in the server's tables. Card
 * payments go through payByCard, which fills in a 300 prepayment of 物业费 for 张三 and waits until the
 * terminal's screen is started for a result. The test then delivers the terminal's answer through
 * receiveResult. Cash payments go through prepayOf and payInCash, which open the home with setting
 * 8, choose the customer by name, and confirm on the cash screen. Several tests first change the
 * logged-in user's row, by company or organization, to select a different prepayment flow.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.google.gson.JsonObject;
import com.ums.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collecting a prepayment from the charge home's menu, paid on the bank's POS terminal: the house's
 * prepaid balance rises and the paid order opens; a payment cancelled there leaves the order unpaid.
 * Paid in cash: a prepayment due, chosen, is due no more; one for another house of the customer; water
 * against the house's meter.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargePrePayActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPrepaymentPaidOnTheTerminalRaisesTheHousesBalance() throws Exception {
        // Sets the answer the terminal gives: resCode 00 with a trace number and a reference
        // number.
        Charge.onTheTerminal("{\"resCode\":\"00\",\"resDesc\":\"交易成功\",\"traceNo\":\"000124\",\"refNo\":\"R0002\"}");
        ChargePrePayActivity prepay = payOnTheTerminal();

        // The house's prepaid balance goes from nothing to the 300 paid, and the test polls
        // because the order is completed after the answer arrives.
        StubServerRule.waitFor(() -> new BigDecimal("300").compareTo(ChargeEndpoints.balance(server.get(), ChargeEndpoints.HOUSE_101, "pre")) == 0);
        JsonObject order = server.get().table("chargeOrder").get(0);
        assertEquals(1, order.get("OrderStatus").getAsInt());
        // The order detail opened after payment is the order the server just marked paid.
        assertEquals(order.get("OrderNo").getAsString(), Charge.paidOrder(prepay).getIntent().getStringExtra("OrderNo"));
        // The terminal's answer is kept with the order, so its reference number can be found
        // there.
        assertTrue(order.get("ThirdTransData").getAsString().contains("\"refNo\":\"R0002\""));
    }

    @Test
    public void aPaymentCancelledOnTheTerminalLeavesTheOrderUnpaid() throws Exception {
        // A cancelled answer: resCode FK with its description.
        Charge.onTheTerminal("{\"resCode\":\"FK\",\"resDesc\":\"交易已取消\"}");
        ChargePrePayActivity prepay = payOnTheTerminal();

        // The terminal's description is shown as a toast.
        StubServerRule.waitFor(() -> "交易已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.get().table("chargeOrder").get(0).get("OrderStatus").getAsInt());
        assertEquals(0, ChargeEndpoints.balance(server.get(), ChargeEndpoints.HOUSE_101, "pre").signum());
        // No order detail screen is started after a cancelled payment.
        assertNull(shadowOf(prepay).peekNextStartedActivityForResult());
    }

    @Test
    public void aCardPaymentOnTheCiticTerminalAnsweredWithoutItsTimeIsRecorded() throws Exception {
        // 中信's terminal (全付通亚太版) takes the card and answers with the day of the payment but no time
        android.content.pm.PackageInfo terminal = new android.content.pm.PackageInfo();
        // With a package of this name installed, the card payment goes to that terminal's screen
        // instead of the one payOnTheTerminal expects.
        terminal.packageName = "com.citicbank.xsc";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(terminal);
        ChargePrePayActivity prepay = payByCard();
        ShadowActivity.IntentForResult toTerminal = shadowOf(prepay).getNextStartedActivityForResult();
        assertEquals("刷卡消费", toTerminal.intent.getStringExtra("transName"));
        Intent answer = new Intent();
        answer.putExtra("resultCode", "AAAAAAA");
        answer.putExtra("transName", "刷卡消费");
        answer.putExtra("transData", "{\"traceNo\":\"000126\",\"referenceNo\":\"R0004\",\"merchantId\":\"M01\",\"merchantName\":\"一期小区\","
                + "\"terminalId\":\"T01\",\"batchNo\":\"000001\",\"txnDate\":\"0518\"}");
        shadowOf(prepay).receiveResult(toTerminal.intent, Activity.RESULT_OK, answer);

        // The order is completed in the background after the answer, so the test waits for status
        // 1 before checking the stored data.
        StubServerRule.waitFor(() -> server.get().table("chargeOrder").get(0).get("OrderStatus").getAsInt() == 1);
        assertTrue(server.get().table("chargeOrder").get(0).get("ThirdTransData").getAsString().contains("\"referenceNo\":\"R0004\""));
        assertEquals(0, new BigDecimal("300").compareTo(ChargeEndpoints.balance(server.get(), ChargeEndpoints.HOUSE_101, "pre")));
    }

    @Test
    public void aPrepaymentDueChosenIsPaidAndIsDueNoMore() throws Exception {
        // 绿城 (company 2) collects the prepayments the server holds due
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("companyId", "2");
        ChargePrePayActivity prepay = prepayOf("张三");
        // Tapping the 应缴 field opens a dialog listing the prepayments the server holds due for the
        // house.
        Screens.click(prepay.findViewById(R.id.tv_pre_should_pay));
        RecyclerView dues = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rv_pre_should_pay);
        // Choosing the July to December due sets the amount, so the total shows ¥723.00.
        Screens.clickRow(dues, R.id.txvCalcDate, "2026-07-01~2026-12-31");
        payInCash(prepay, "¥723.00");

        assertEquals(0, new BigDecimal("723").compareTo(ChargeEndpoints.balance(server.get(), ChargeEndpoints.HOUSE_101, "pre")));
        // The chosen due's balance drops to zero once it is paid.
        assertEquals(0, server.get().table("chargePreDue").get(0).get("Balance").getAsBigDecimal().signum());
    }

    @Test
    public void aPrepaymentGoesToAnotherHouseOfTheCustomer() throws Exception {
        // 海伦堡 chooses among all the customer's houses; 张三 has a second one, 103
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("organizationName", "海伦堡物业");
        // A deep copy lets the new house change HouseID and HouseName without touching house 101's
        // row.
        JsonObject house = server.get().table("chargeHouse").get(0).deepCopy();
        house.addProperty("HouseID", 3103);
        house.addProperty("HouseName", ChargeEndpoints.PRECINCT + "->1栋->103");
        server.get().table("chargeHouse").add(house);
        ChargePrePayActivity prepay = prepayOf("张三");
        Screens.click(prepay.findViewById(R.id.lnlHouseName));
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Choosing 103 in the house dialog sends the prepayment to that house.
        Screens.clickItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), android.R.id.text1, ChargeEndpoints.PRECINCT + "->1栋->103");
        Charge.pick(prepay.findViewById(R.id.txvChargeItemID), "物业费");
        ((EditText) prepay.findViewById(R.id.edtBalance)).setText("300");
        payInCash(prepay, "¥300.00");

        // The 300 lands on house 3103, not on 101.
        assertEquals(0, new BigDecimal("300").compareTo(ChargeEndpoints.balance(server.get(), 3103, "pre")));
    }

    @Test
    public void waterIsPrepaidAgainstTheHousesMeter() throws Exception {
        // 保利 prepays an item tied to meters against the house's meter
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("organizationName", "保利物业");
        ChargePrePayActivity prepay = prepayOf("张三");
        Charge.pick(prepay.findViewById(R.id.txvChargeItemID), "水费");
        TextView meter = prepay.findViewById(R.id.txvYBBH);
        // Picking 水费 fills in the meter number of the house's water meter once the server answers.
        StubServerRule.waitFor(() -> "SB310101".equals(meter.getText().toString()));
        ((EditText) prepay.findViewById(R.id.edtBalance)).setText("100");
        payInCash(prepay, "¥100.00");

        // The first prepayment line of the order carries the meter number.
        JsonObject line = server.get().table("chargeOrder").get(0).getAsJsonArray("PreDetail").get(0).getAsJsonObject();
        assertEquals("SB310101", line.get("meterNo").getAsString());
    }

    /** The prepayment screen from the charge home's + menu (cash taken, setting 8), for the customer found by name. */
    private ChargePrePayActivity prepayOf(String customer) throws Exception {
        ChargePrePayActivity prepay = Charge.fromMenu(Charge.home(server.get(), 8), R.id.rllAddPre, ChargePrePayActivity.class);
        // Tapping the house name starts the customer search that Charge.chooseCustomer completes.
        Screens.click(prepay.findViewById(R.id.txvHouseName));
        Charge.chooseCustomer(prepay, customer);
        TextView name = prepay.findViewById(R.id.edtCustomerName);
        // The customer's name fills in only after the search answers, so callers get a screen that
        // is ready for the item.
        StubServerRule.waitFor(() -> customer.equals(name.getText().toString()));
        return prepay;
    }

    /** Once the total shows, pays it in cash. */
    private void payInCash(ChargePrePayActivity prepay, String total) throws Exception {
        TextView shown = prepay.findViewById(R.id.txvPayValue);
        // The total updates after the amount is entered, so 收款 is pressed only once it matches.
        StubServerRule.waitFor(() -> total.equals(shown.getText().toString()));
        Screens.click(prepay.findViewById(R.id.btnPay));
        // With the home opened under setting 8, 收款 goes straight to the cash screen. The received
        // amount is the total without its sign: ¥723.00 gives 723.00.
        ChargePayCashActivity cash = Screens.next(prepay, ChargePayCashActivity.class);
        ((EditText) cash.findViewById(R.id.edtGetAmount)).setText(total.substring(1));
        Charge.confirmCash(cash);
    }

    /**
     * From the charge home's + menu, 300 prepaid for 张三's 物业费 and paid with POS刷卡: the amount
     * goes to the terminal in cents, and its answer comes back; returns the prepayment screen.
     */
    private ChargePrePayActivity payOnTheTerminal() throws Exception {
        ChargePrePayActivity prepay = payByCard();
        ShadowActivity.IntentForResult toTerminal = shadowOf(prepay).getNextStartedActivityForResult();
        // The terminal's screen belongs to the package AppHelper names.
        assertEquals(AppHelper.HOST_PACKAGE, toTerminal.intent.getComponent().getPackageName());
        // The amount goes to the terminal in cents: 300 yuan becomes "30000".
        assertEquals("30000", new org.json.JSONObject(toTerminal.intent.getStringExtra("transData")).getString("amt"));
        // AppHelper.answer builds the terminal's result from the intent it was sent, and the
        // result is returned to the prepayment screen.
        shadowOf(prepay).receiveResult(toTerminal.intent, Activity.RESULT_OK, AppHelper.answer(toTerminal.intent));
        return prepay;
    }

    /** From the charge home's + menu, 300 prepaid for 张三's 物业费 and POS刷卡 chosen: the terminal's screen is started. */
    private ChargePrePayActivity payByCard() throws Exception {
        // Without setting 8, 收款 shows the pay type list rather than the cash screen.
        ChargePrePayActivity prepay = Charge.fromMenu(Charge.home(server.get()), R.id.rllAddPre, ChargePrePayActivity.class);
        Screens.click(prepay.findViewById(R.id.txvHouseName));
        Charge.chooseCustomer(prepay, "张三");
        Charge.pick(prepay.findViewById(R.id.txvChargeItemID), "物业费");
        ((EditText) prepay.findViewById(R.id.edtBalance)).setText("300");
        TextView total = prepay.findViewById(R.id.txvPayValue);
        StubServerRule.waitFor(() -> "¥300.00".equals(total.getText().toString()));

        // The popup showing before the click is kept, so the wait below can tell the pay type list
        // from an earlier popup.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(prepay.findViewById(R.id.btnPay));
        StubServerRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != shown);
        ListView payTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lsvPayType);
        Screens.clickRow(payTypes, R.id.txvPayTypeName, "POS刷卡");
        // The terminal's screen is started only after the order is created, so callers can take it
        // from the shadow right away.
        StubServerRule.waitFor(() -> shadowOf(prepay).peekNextStartedActivityForResult() != null);
        return prepay;
    }
}
