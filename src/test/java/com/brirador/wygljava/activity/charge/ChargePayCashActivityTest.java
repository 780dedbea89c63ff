/*
 * Drives one cash payment through the app's screens against the server that StubServerRule
 * provides, then checks both the screens and the server's tables. It binds a Woyou printer before
 * anything starts, then goes from the bills screen to the bank-account dialog, the pay type popup
 * and the cash screen. The paid order detail comes last. Each asynchronous step is awaited with
 * StubServerRule.waitFor before the next action, because dialogs, popups and printing come only
 * after the app's background work completes. The printer object is shared with the end of the
 * test, which reads back what it printed.
 */
package com.brirador.wygljava.activity.charge;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.Printer.PrinterUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import woyou.aidlservice.jiuiv5.WoyouPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a house's bills in cash (into the bank account chosen first): too little is refused, the change is shown, the order is paid and its receipt prints. */
@RunWith(RobolectricTestRunner.class)
public class ChargePayCashActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void cashBelowTheAmountIsRefusedAndEnoughCashPaysWithChangeAndTheReceiptPrints() throws Exception {
        // a device with the built-in (Sunmi) printer
        WoyouPrinter printer = new WoyouPrinter();
        // Robolectric makes any bindService call for an intent with the Woyou action and package
        // connect to this printer object, so the receipt lands where the test can read it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PrinterUtils.WOYOU_ACTION).setPackage(PrinterUtils.WOYOU_PACKAGE),
                new ComponentName(PrinterUtils.WOYOU_PACKAGE, "PrinterService"), printer);
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), 5, 6, 8, 64);
        Screens.click(bills.findViewById(R.id.btnPay));
        // setting 64: the bank account that receives the payment is chosen first
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Screens.clickItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), android.R.id.text1, "建设银行一期支行");
        // Picking an account opens the pay type list as a popup window, which is reached through
        // the application's shadow rather than through a view of the bills screen.
        PopupWindow payTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = payTypes.getContentView().findViewById(R.id.lsvPayType);
        Screens.clickRow(list, R.id.txvPayTypeName, "现金支付");

        ChargePayCashActivity cash = Screens.next(bills, ChargePayCashActivity.class);
        // The amount due is the total of all the bills, which start out selected.
        assertEquals("561.50", ((TextView) cash.findViewById(R.id.txvPayAmount)).getText().toString());
        EditText received = cash.findViewById(R.id.edtGetAmount);
        received.setText("500");
        Screens.click(cash.findViewById(R.id.btnSuccess));
        // 500 is less than 561.50, so the cash screen refuses it with a toast and stays open.
        assertEquals("支付金额不能小于应收金额", ShadowToast.getTextOfLatestToast());

        received.setText("600");
        // The change follows the entered text: 600 − 561.50 = 38.50.
        assertEquals("38.50", ((TextView) cash.findViewById(R.id.txvPayChange)).getText().toString());
        Charge.confirmCash(cash);

        // Delivers the cash screen's result back to the bills screen, which then opens the paid
        // order.
        Screens.handBack(bills, cash);
        ChargePayOrderDetailActivity order = Charge.paidOrder(bills);
        assertEquals("¥561.50", ((TextView) order.findViewById(R.id.txvPaidChargeSum)).getText().toString());
        assertEquals("现金", ((TextView) order.findViewById(R.id.txvPayTypeName)).getText().toString());
        // The order keeps the ID of the account picked in the dialog.
        assertEquals("B02", server.get().table("chargeOrder").get(0).get("PayBankID").getAsString());
        for (JsonObject bill : server.get().table("chargeBill")) {
            // Only the bills of house 101 become paid; the bills of any other house in the table
            // stay unpaid.
            assertEquals(bill.get("HouseID").getAsLong() == ChargeEndpoints.HOUSE_101, bill.get("Paid").getAsBoolean());
        }

        // the order detail opened after the payment prints its receipt
        String orderNo = order.getIntent().getStringExtra("OrderNo");
        // Printing happens after the order detail opens, so the test waits until the order number
        // line has reached the printer.
        StubServerRule.waitFor(() -> printer.getPrinted().contains("订单号：" + orderNo));
        String paper = printer.getPrinted();
        assertTrue(paper, paper.contains("业主：张三"));
        assertTrue(paper, paper.contains("合计：￥561.50"));
        assertTrue(paper, paper.contains("支付方式：现金支付"));
        // Splitting with limit −1 keeps trailing empty pieces, so the number of pieces minus one
        // counts every 物业费 on the paper: three bill lines.
        assertEquals(paper, 3, paper.split("物业费", -1).length - 1);
        // Besides the text, the printer must have received raw bytes.
        assertTrue(printer.getRawBytes() > 0);
    }
}
