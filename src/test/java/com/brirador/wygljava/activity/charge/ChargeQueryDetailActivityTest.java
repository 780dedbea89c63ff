package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A house's bills: all are selected at first, the total follows the selection, a bill is split; a
 * group is reduced, and paid in part.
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
        Screens.row(list, R.id.txvName, "");
        Screens.click(Charge.ancestor(Staff.withText(list, "物业费"), R.id.tableItem));
        Screens.row(list, R.id.txvName, "");
        Screens.click(group(list).findViewById(R.id.txvSplit));
        AlertDialog split = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(split).getView()).updateDate(2026, 0, 15);
        Screens.click(split.getButton(AlertDialog.BUTTON_POSITIVE));

        StubServerRule.waitFor(() -> server.get().table("chargeBill").size() == 6);
        JsonObject january = Charge.bill(server.get(), ChargeEndpoints.HOUSE_101, "2026-01-01");
        assertEquals("2026-01-15", january.get("CalcEndDate").getAsString());
        assertEquals("58.31", january.get("BillAmount").getAsString());
    }

    @Test
    public void aGroupIsReducedThenPaidInPart() throws Exception {
        Charge.signIn();
        Staff.settingsAt('3', 42);
        ChargeQueryDetailActivity bills = Charge.bills();
        TextView total = bills.findViewById(R.id.txvPayValue);
        ViewGroup list = bills.findViewById(R.id.lsvCharge);
        Screens.row(list, R.id.txvName, "");
        Screens.click(Charge.ancestor(Staff.withText(list, "物业费"), R.id.tableItem));
        Screens.row(list, R.id.txvName, "");

        // 20 off the three 物业费 bills
        Screens.click(group(list).findViewById(R.id.txvDiscount));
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

        // of the 物业费 bills, 300 paid now
        Screens.click(group(list).findViewById(R.id.txvPartPay));
        AlertDialog part = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) part.findViewById(R.id.edtAmount)).setText("300");
        Screens.click(part.findViewById(R.id.btn_confirm));
        assertEquals("¥500.00", total.getText().toString());
    }

    private static View group(ViewGroup list) {
        return (View) Charge.ancestor(Staff.withText(list, "物业费"), R.id.tableItem).getParent();
    }
}
