package com.brirador.wygljava.activity.charge;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A prepayment added to a house's bills on a SaaS server: its item's standard is taken, and with the
 * precinct's prePayMode 1 the amount is the standard's, for the months entered, and can't be changed;
 * the house's prepaid balance of the item shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargePreAddActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPrepaymentIsTheStandardsAmountForTheMonthsEntered() throws Exception {
        ChargeTempAddActivityTest.dictionary(server.get(), "prePayMode", "1");
        // 100.50 prepaid on the house's 物业费 before
        JsonObject prepaid = new JsonObject();
        prepaid.addProperty("HouseID", ChargeEndpoints.HOUSE_101);
        prepaid.addProperty("ChargeItemID", ChargeEndpoints.ITEM_PROPERTY);
        prepaid.addProperty("Kind", "pre");
        prepaid.addProperty("Balance", new BigDecimal("100.50"));
        server.get().table("chargeBalance").add(prepaid);
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), true);
        TextView total = bills.findViewById(R.id.txvPayValue);

        Screens.click(bills.findViewById(R.id.lnlAddPre));
        ChargePreAddActivity add = Screens.next(bills, ChargePreAddActivity.class);
        Screens.click(add.findViewById(R.id.txvChargeItemID));
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Screens.clickItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), android.R.id.text1, "物业费");
        TextView standard = add.findViewById(R.id.txvStandard);
        StubServerRule.waitFor(() -> "住宅物业费".equals(standard.getText().toString()));
        TextView prepaidBalance = add.findViewById(R.id.tv_balance);
        StubServerRule.waitFor(() -> "100.50".equals(prepaidBalance.getText().toString()));
        // prePayMode 1 shows the months row, which the months are entered in
        StubServerRule.waitFor(() -> add.findViewById(R.id.lnlAmount).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.edtAmount)).setText("12");
        EditText balance = add.findViewById(R.id.edtBalance);
        StubServerRule.waitFor(() -> "1446.0".equals(balance.getText().toString()));
        assertFalse(balance.isEnabled());
        Screens.click(add.findViewById(R.id.btnCommit));
        StubServerRule.waitFor(add::isFinishing);
        Screens.handBack(bills, add);

        assertEquals("¥2007.50", total.getText().toString());
    }
}
