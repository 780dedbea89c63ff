package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Temporary charges: one added to a house's bills joins them selected; one entered on its own is
 * added to the server at once and paid in cash; the server prices one for its period; a SaaS server's parking fee runs on from the day
 * after the card's last paid day for the months chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTempAddActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aTemporaryChargeJoinsTheBillsSelected() throws Exception {
        ChargeQueryDetailActivity bills = Charge.bills(server.get());
        TextView total = bills.findViewById(R.id.txvPayValue);

        Screens.click(bills.findViewById(R.id.lnlAddTemp));
        ChargeTempAddActivity add = Screens.next(bills, ChargeTempAddActivity.class);
        RecyclerView items = add.findViewById(R.id.gvChargeID);
        StubServerRule.waitFor(() -> Screens.row(items, R.id.txvName, "水费") != null);
        Charge.tap(items, Screens.row(items, R.id.txvName, "水费"));
        ((EditText) add.findViewById(R.id.edtBalance)).setText("50");
        Screens.click(add.findViewById(R.id.btnCommit));
        StubServerRule.waitFor(add::isFinishing);
        Screens.handBack(bills, add);

        assertEquals("¥611.50", total.getText().toString());
        JsonObject water = server.get().table("chargeBill").get(server.get().table("chargeBill").size() - 1);
        assertEquals("水费", water.get("ChargeItemName").getAsString());
        assertEquals(ChargeEndpoints.HOUSE_101, water.get("HouseID").getAsLong());
    }

    @Test
    public void theServerPricesATemporaryChargeForItsPeriod() throws Exception {
        // 正弘 (company 262): the first item, 物业费, for today alone, at March's 120.50 over its 31 days
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("companyId", "262");
        ChargeQueryDetailActivity bills = Charge.bills(server.get());
        Screens.click(bills.findViewById(R.id.lnlAddTemp));
        ChargeTempAddActivity add = Screens.next(bills, ChargeTempAddActivity.class);
        EditText balance = add.findViewById(R.id.edtBalance);
        StubServerRule.waitFor(() -> "3.89".equals(balance.getText().toString()));
        Screens.click(add.findViewById(R.id.btnCommit));
        StubServerRule.waitFor(add::isFinishing);
        Screens.handBack(bills, add);

        assertEquals("¥565.39", ((TextView) bills.findViewById(R.id.txvPayValue)).getText().toString());
    }

    @Test
    public void aTemporaryPaymentEnteredOnItsOwnIsPaidInCash() throws Exception {
        ChargeTempPayNewActivity temp = Charge.fromMenu(Charge.home(server.get(), 8, 56), R.id.rllAddTemp, ChargeTempPayNewActivity.class);
        Charge.chooseRoom(temp, "102");

        Screens.click(Staff.withText(temp.findViewById(R.id.titleBar), "+ 新增"));
        ChargeTempPayAddNewActivity entry = Screens.next(temp, ChargeTempPayAddNewActivity.class);
        Charge.pick(entry.findViewById(R.id.tv_charge_item_id), "水费");
        ((EditText) entry.findViewById(R.id.et_charge_balance)).setText("80");
        Screens.click(entry.findViewById(R.id.btn_save));
        Screens.handBack(temp, entry);
        TextView total = temp.findViewById(R.id.tv_pay_value);
        StubServerRule.waitFor(() -> "¥80.00".equals(total.getText().toString()));
        JsonObject water = server.get().table("chargeBill").get(server.get().table("chargeBill").size() - 1);
        assertEquals("水费", water.get("ChargeItemName").getAsString());

        Screens.click(temp.findViewById(R.id.btnPay));
        ChargePayCashActivity cash = Screens.next(temp, ChargePayCashActivity.class);
        Charge.confirmCash(cash);
        assertEquals(true, water.get("Paid").getAsBoolean());
    }

    @Test
    public void aParkingFeeRunsOnFromTheCardsLastPaidDay() throws Exception {
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), true, 60);
        TextView total = bills.findViewById(R.id.txvPayValue);

        Screens.click(bills.findViewById(R.id.lnlAddPark));
        ChargeParkAddActivity park = Screens.next(bills, ChargeParkAddActivity.class);
        TextView plate = park.findViewById(R.id.txvCarId);
        StubServerRule.waitFor(() -> "粤B12345".equals(plate.getText().toString()));
        assertEquals("2026-04-01", ((TextView) park.findViewById(R.id.txvCalcStartDate)).getText().toString());
        Screens.click(park.findViewById(R.id.btn6Month));
        assertEquals("2026-09-30", ((TextView) park.findViewById(R.id.txvCalcEndDate)).getText().toString());
        assertEquals("¥900.00", ((TextView) park.findViewById(R.id.txvPayValue)).getText().toString());
        Screens.click(park.findViewById(R.id.btnCommit));
        StubServerRule.waitFor(park::isFinishing);
        Screens.handBack(bills, park);

        assertEquals("¥1461.50", total.getText().toString());
        JsonObject fee = server.get().table("chargeBill").get(server.get().table("chargeBill").size() - 1);
        assertEquals("停车费", fee.get("ChargeItemName").getAsString());
        assertEquals("2026-09-30", fee.get("CalcEndDate").getAsString());
    }
}
