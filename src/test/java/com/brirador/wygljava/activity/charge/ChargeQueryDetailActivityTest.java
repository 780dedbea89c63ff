package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A house's bills: all are selected at first, the total follows the selection, a bill is split; a
 * bill reduced and a group paid in part make an order, its detail and invoice of the reduced
 * amounts, and the rest paid in part stays due.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeQueryDetailActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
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

        StubServerRule.waitFor(() -> server.get().table("chargeBill").size() == 6);
        JsonObject january = Charge.bill(server.get(), ChargeEndpoints.HOUSE_101, "2026-01-01");
        assertEquals("2026-01-15", january.get("CalcEndDate").getAsString());
        assertEquals("58.31", january.get("BillAmount").getAsString());
    }

    @Test
    public void aReducedBillAndAGroupPaidInPartArePaidAtTheReducedAmounts() throws Exception {
        Staff.serverSettingsAt(server.get(), '3', 42);
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), 8, 21);
        TextView total = bills.findViewById(R.id.txvPayValue);
        ViewGroup list = bills.findViewById(R.id.lsvCharge);

        // 20 off the 停车费 bill
        Screens.click(group(list, "停车费").findViewById(R.id.txvDiscount));
        AlertDialog discount = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup types = discount.findViewById(R.id.gvDiscountItem);
        StubServerRule.waitFor(() -> Staff.withText(types, "固定减免") != null);
        Screens.click(Charge.ancestor(Staff.withText(types, "固定减免"), R.id.cdvBackground));
        ((EditText) discount.findViewById(R.id.edtAmount)).setText("400");
        Screens.click(discount.findViewById(R.id.btnConfirm));
        assertEquals("减免金额不可超过总价", ShadowToast.getTextOfLatestToast());
        ((EditText) discount.findViewById(R.id.edtAmount)).setText("20");
        Screens.click(discount.findViewById(R.id.btnConfirm));
        assertEquals("¥541.50", total.getText().toString());

        // of the three 物业费 bills, 300 paid now
        Screens.click(group(list, "物业费").findViewById(R.id.txvPartPay));
        AlertDialog part = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) part.findViewById(R.id.edtAmount)).setText("300");
        Screens.click(part.findViewById(R.id.btn_confirm));
        assertEquals("¥480.00", total.getText().toString());

        Screens.click(bills.findViewById(R.id.btnPay));
        ChargePayCashActivity cash = Screens.next(bills, ChargePayCashActivity.class);
        ((EditText) cash.findViewById(R.id.edtGetAmount)).setText("480");
        Charge.confirmCash(cash);
        Screens.handBack(bills, cash);
        ChargePayOrderDetailActivity order = Charge.paidOrder(bills);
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
    public void onASaasServerTheBillsArePaid() throws Exception {
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), true, 8);
        // 收款 has the server check the chosen bills (5115) before the payment
        Screens.click(bills.findViewById(R.id.btnPay));
        ChargePayCashActivity cash = Screens.next(bills, ChargePayCashActivity.class);
        ((EditText) cash.findViewById(R.id.edtGetAmount)).setText("561.50");
        Charge.confirmCash(cash);
        Screens.handBack(bills, cash);
        ChargePayOrderDetailActivity order = Charge.paidOrder(bills);
        assertEquals("¥561.50", ((TextView) order.findViewById(R.id.txvPaidChargeSum)).getText().toString());
    }

    /** The group of bills of the charge item, opened. */
    private static View group(ViewGroup list, String item) throws Exception {
        Screens.row(list, R.id.txvName, "");
        Screens.click(Charge.ancestor(Staff.withText(list, item), R.id.tableItem));
        Screens.row(list, R.id.txvName, "");
        return (View) Charge.ancestor(Staff.withText(list, item), R.id.tableItem).getParent();
    }
}
