/*
 * Exercises the screens that add temporary and parking charges. Each test first seeds the stub
 * server with a user row, dictionary parameters or houses, then opens the bills screen or the
 * charge home, drives the form, and waits on the stub's asynchronous replies with
 * StubServerRule.waitFor. Many tests check two effects: the bills total after the form finishes
 * and is handed back, and the newest chargeBill row the stub stored. The helpers at the end find a
 * date picker's wheels and add precinct parameters; parameters must be added before the screen
 * that reads them opens.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Temporary charges: one added to a house's bills joins them selected; one entered on its own is
 * added to the server at once and paid in cash (a lone point as its amount asks for the amount); the server prices one for its period, which its row
 * shows; a SaaS server's parking fee runs on from the day after the card's last paid day for the months chosen, on
 * the temporary charge form too (its standard's amount), or there for 新希望 at the card's price up to
 * the end picked; 国贸 charges another house of the customer; 恒大 charges each payment subject of the house in a row of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTempAddActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aTemporaryChargeJoinsTheBillsSelected() throws Exception {
        // The bills screen opens with a total of ¥561.50, the figure every later sum in this class
        // builds on.
        ChargeQueryDetailActivity bills = Charge.bills(server.get());
        TextView total = bills.findViewById(R.id.txvPayValue);

        Screens.click(bills.findViewById(R.id.lnlAddTemp));
        ChargeTempAddActivity add = Screens.next(bills, ChargeTempAddActivity.class);
        RecyclerView items = add.findViewById(R.id.gvChargeID);
        StubServerRule.waitFor(() -> Screens.row(items, R.id.txvName, "水费") != null);
        assertTrue(items.isShown());
        // Charge.tap selects the 水费 cell in the item grid before an amount is typed.
        Charge.tap(items, Screens.row(items, R.id.txvName, "水费"));
        ((EditText) add.findViewById(R.id.edtBalance)).setText("50");
        Screens.click(add.findViewById(R.id.btnCommit));
        // Waiting until the form is finishing makes sure the commit's round trip to the stub has
        // ended before the form is handed back to the bills screen.
        StubServerRule.waitFor(add::isFinishing);
        Screens.handBack(bills, add);

        // 561.50 already owed + 50 entered = 611.50.
        assertEquals("¥611.50", total.getText().toString());
        // The last row of the stub's chargeBill table is the charge this commit added; its HouseID
        // shows that it went to the house whose bills were open.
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
        // The server's price for one day, 120.50 / 31 = 3.887, is shown rounded as 3.89; waiting
        // on that exact text keeps the commit from running before the reply arrives.
        StubServerRule.waitFor(() -> "3.89".equals(balance.getText().toString()));
        Screens.click(add.findViewById(R.id.btnCommit));
        StubServerRule.waitFor(add::isFinishing);
        Screens.handBack(bills, add);

        // 561.50 + 3.89 = 565.39.
        assertEquals("¥565.39", ((TextView) bills.findViewById(R.id.txvPayValue)).getText().toString());
        // the charge shows its own day as its period
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(new java.util.Date());
        ViewGroup list = bills.findViewById(R.id.lsvCharge);
        // group is called with the item name before amount looks up a row by its period text.
        ChargeQueryDetailActivityTest.group(list, "物业费");
        assertEquals("¥3.89", ChargeQueryDetailActivityTest.amount(list, today + "-" + today));
    }

    @Test
    public void aTemporaryPaymentEnteredOnItsOwnIsPaidInCash() throws Exception {
        // This is the standalone temporary-payment screen from the home menu's rllAddTemp entry,
        // not the bills screen, and a room must be chosen before an entry is added.
        ChargeTempPayNewActivity temp = Charge.fromMenu(Charge.home(server.get(), 8, 56), R.id.rllAddTemp, ChargeTempPayNewActivity.class);
        Charge.chooseRoom(temp, "102");

        Screens.click(Staff.withText(temp.findViewById(R.id.titleBar), "+ 新增"));
        ChargeTempPayAddNewActivity entry = Screens.next(temp, ChargeTempPayAddNewActivity.class);
        Charge.pick(entry.findViewById(R.id.tv_charge_item_id), "水费");
        ((EditText) entry.findViewById(R.id.et_charge_balance)).setText("80");
        Screens.click(entry.findViewById(R.id.btn_save));
        Screens.handBack(temp, entry);
        TextView total = temp.findViewById(R.id.tv_pay_value);
        // The total refreshes asynchronously once the entry is saved: 80 becomes ¥80.00.
        StubServerRule.waitFor(() -> "¥80.00".equals(total.getText().toString()));
        JsonObject water = server.get().table("chargeBill").get(server.get().table("chargeBill").size() - 1);
        assertEquals("水费", water.get("ChargeItemName").getAsString());

        Screens.click(temp.findViewById(R.id.btnPay));
        ChargePayCashActivity cash = Screens.next(temp, ChargePayCashActivity.class);
        Charge.confirmCash(cash);
        // Paid is read from the same row object that was fetched before the cash payment.
        assertEquals(true, water.get("Paid").getAsBoolean());
    }

    @Test
    public void aParkingFeeRunsOnFromTheCardsLastPaidDay() throws Exception {
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), true, 60);
        TextView total = bills.findViewById(R.id.txvPayValue);

        Screens.click(bills.findViewById(R.id.lnlAddPark));
        ChargeParkAddActivity park = Screens.next(bills, ChargeParkAddActivity.class);
        TextView plate = park.findViewById(R.id.txvCarId);
        // The plate arrives from the stub after the screen opens, so the dates are checked only
        // once it shows.
        StubServerRule.waitFor(() -> "粤B12345".equals(plate.getText().toString()));
        assertEquals("2026-04-01", ((TextView) park.findViewById(R.id.txvCalcStartDate)).getText().toString());
        Screens.click(park.findViewById(R.id.btn6Month));
        // Six months from 2026-04-01 end on the last day of the sixth month, 2026-09-30, and
        // ¥900.00 over six months is 150 a month.
        assertEquals("2026-09-30", ((TextView) park.findViewById(R.id.txvCalcEndDate)).getText().toString());
        assertEquals("¥900.00", ((TextView) park.findViewById(R.id.txvPayValue)).getText().toString());
        Screens.click(park.findViewById(R.id.btnCommit));
        StubServerRule.waitFor(park::isFinishing);
        Screens.handBack(bills, park);

        // 561.50 + 900 = 1461.50.
        assertEquals("¥1461.50", total.getText().toString());
        JsonObject fee = server.get().table("chargeBill").get(server.get().table("chargeBill").size() - 1);
        assertEquals("停车费", fee.get("ChargeItemName").getAsString());
        // The stored charge keeps the end date the form computed.
        assertEquals("2026-09-30", fee.get("CalcEndDate").getAsString());
    }

    @Test
    public void aMonthCardsFeeRunsOnFromItsLastPaidDayForTheMonthsEntered() throws Exception {
        // a SaaS precinct that checks month cards (tempPayCheckMonthCard) and each new charge (delaySet)
        dictionary(server.get(), "tempPayCheckMonthCard", "1");
        dictionary(server.get(), "delaySet", "1");
        // Both parameters are added before the bills screen and form open, because the form reads
        // them when it starts.
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), true);
        TextView total = bills.findViewById(R.id.txvPayValue);

        Screens.click(bills.findViewById(R.id.lnlAddTemp));
        ChargeTempAddActivity add = Screens.next(bills, ChargeTempAddActivity.class);
        // Here the item is chosen through the txvChargeID field and a list dialog, not the item
        // grid used in other tests.
        assertTrue(add.findViewById(R.id.txvChargeID).isShown());
        // the form has read the precinct's settings (tempPayCheckMonthCard) before 停车费 is picked
        Charge.poolDone();
        Screens.click(add.findViewById(R.id.txvChargeID));
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // clickItem taps the dialog row whose text1 reads 停车费.
        Screens.clickItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), android.R.id.text1, "停车费");
        // the card is looked up 300 ms after the pick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView start = add.findViewById(R.id.txvCalcStartDate);
        TextView standard = add.findViewById(R.id.txvStandard);
        // Both the start date and the standard come from the card lookup, so the test waits for
        // both before it types the months.
        StubServerRule.waitFor(() -> "2026-04-01".equals(start.getText().toString()) && "月卡停车".equals(standard.getText().toString()));
        ((EditText) add.findViewById(R.id.edtMonth)).setText("3");
        // Three months from 2026-04-01 end on 2026-06-30.
        assertEquals("2026-06-30", ((TextView) add.findViewById(R.id.txvCalcEndDate)).getText().toString());
        EditText balance = add.findViewById(R.id.edtBalance);
        // 3 × 150 = 450, written here as "450.0", unlike the "450.00" the end-date picker flow
        // below writes.
        StubServerRule.waitFor(() -> "450.0".equals(balance.getText().toString()));
        Screens.click(add.findViewById(R.id.btnCommit));
        StubServerRule.waitFor(add::isFinishing);
        Screens.handBack(bills, add);

        // 561.50 + 450 = 1011.50.
        assertEquals("¥1011.50", total.getText().toString());
        JsonObject fee = server.get().table("chargeBill").get(server.get().table("chargeBill").size() - 1);
        assertEquals("停车费", fee.get("ChargeItemName").getAsString());
        assertEquals("2026-06-30", fee.get("CalcEndDate").getAsString());
    }

    @Test
    public void aTemporaryChargeGoesToAnotherHouseOfTheCustomer() throws Exception {
        // 国贸物业's staff charge any house of the customer, one with no bills too
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("organizationName", "深圳国贸物业");
        // deepCopy lets the new house's HouseID and HouseName change without altering the stored
        // 101 row, giving a second house with no bills.
        JsonObject house = Shell.row(server.get().table("chargeHouse"), "HouseID", "" + ChargeEndpoints.HOUSE_101).deepCopy();
        house.addProperty("HouseID", 3103);
        house.addProperty("HouseName", ChargeEndpoints.PRECINCT + "->1栋->103");
        server.get().table("chargeHouse").add(house);
        ChargeQueryDetailActivity bills = Charge.bills(server.get());
        // the customer's houses (5416) come in beside the bills, which the form is handed
        StubServerRule.waitFor(() -> bills.chargeQueryDetailHouseES.size() == 2);

        Screens.click(bills.findViewById(R.id.lnlAddTemp));
        ChargeTempAddActivity add = Screens.next(bills, ChargeTempAddActivity.class);
        Screens.click(add.findViewById(R.id.lnlHouseName));
        // The house dialog lists the house under its displayed name, not the raw HouseName with
        // "->" separators.
        Screens.clickItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), android.R.id.text1, "一期小区1栋103");
        RecyclerView items = add.findViewById(R.id.gvChargeID);
        StubServerRule.waitFor(() -> Screens.row(items, R.id.txvName, "水费") != null);
        Charge.tap(items, Screens.row(items, R.id.txvName, "水费"));
        ((EditText) add.findViewById(R.id.edtBalance)).setText("50");
        Screens.click(add.findViewById(R.id.btnCommit));
        StubServerRule.waitFor(add::isFinishing);

        JsonObject water = server.get().table("chargeBill").get(server.get().table("chargeBill").size() - 1);
        assertEquals("水费", water.get("ChargeItemName").getAsString());
        // HouseID 3103 shows that the charge went to the house picked in the dialog, not to the
        // house whose bills were open.
        assertEquals(3103, water.get("HouseID").getAsLong());
    }

    @Test
    public void aNewHopeMonthCardsFeeIsTheCardsPriceUpToTheEndPicked() throws Exception {
        // 新希望物业's staff charge a month card from the card's own price, a standard being required
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("organizationName", "新希望物业服务中心");
        // With this parameter set to "1", the form requires a standard to be chosen.
        dictionary(server.get(), "temPaymentStandardIsMustChoose", "1");
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), true);

        Screens.click(bills.findViewById(R.id.lnlAddTemp));
        ChargeTempAddActivity add = Screens.next(bills, ChargeTempAddActivity.class);
        Screens.click(add.findViewById(R.id.txvChargeID));
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Screens.clickItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), android.R.id.text1, "停车费");
        TextView start = add.findViewById(R.id.txvCalcStartDate);
        TextView standard = add.findViewById(R.id.txvStandard);
        StubServerRule.waitFor(() -> "2026-04-01".equals(start.getText().toString()) && "月卡停车".equals(standard.getText().toString()));
        Screens.click(add.findViewById(R.id.lnlCalcEndDate));
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are gathered in view-tree order, so index 1 is the month and index 2 is the
        // day; the year is left unchanged.
        wheels(picker.getWindow().getDecorView(), wheels);
        wheels.get(1).setValue(6);
        wheels.get(2).setValue(30);
        // Month 6 and day 30 of the unchanged year give the end date 2026-06-30 asserted below.
        Screens.click(picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        // From 2026-04-01 to 2026-06-30 is three months, and 450.00 = 3 × 150.
        assertEquals("450.00", ((TextView) add.findViewById(R.id.edtBalance)).getText().toString());
        Screens.click(add.findViewById(R.id.btnCommit));
        StubServerRule.waitFor(add::isFinishing);

        JsonObject fee = server.get().table("chargeBill").get(server.get().table("chargeBill").size() - 1);
        assertEquals("停车费", fee.get("ChargeItemName").getAsString());
        assertEquals("2026-06-30", fee.get("CalcEndDate").getAsString());
        // BillAmount is compared as a double, so a small tolerance is used.
        assertEquals(450, fee.get("BillAmount").getAsDouble(), 0.001);
        // the card's standard, looked up as the screen opened (53111), came without an error
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** The wheels under view (a date picker's year, month, day), in order. */
    private static void wheels(View view, List<NumberPicker> found) {
        // A NumberPicker is collected without searching inside it; any other group is walked
        // depth-first in child order, which gives the order that the callers' indexes rely on.
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** A V10 parameter of the precinct (chargeDictionary) set to the item code. */
    static void dictionary(com.brirador.stub.server.StubServer server, String code, String itemCode) {
        JsonObject item = new JsonObject();
        item.addProperty("dictionaryCode", code);
        item.addProperty("dictionaryitemItemcode", itemCode);
        // The item name is set to the code as well, so both fields carry the same value.
        item.addProperty("dictionaryitemItemname", itemCode);
        // Each call appends a new row; calling again with the same code adds a second row rather
        // than replacing the first.
        server.table("chargeDictionary").add(item);
    }

    @Test
    public void aLonePointAsATemporaryPaymentsAmountAsksForTheAmount() throws Exception {
        ChargeTempPayNewActivity temp = Charge.fromMenu(Charge.home(server.get(), 8, 56), R.id.rllAddTemp, ChargeTempPayNewActivity.class);
        // This follows the same room 102 path as the cash-payment test, but stops at saving.
        Charge.chooseRoom(temp, "102");
        Screens.click(Staff.withText(temp.findViewById(R.id.titleBar), "+ 新增"));
        ChargeTempPayAddNewActivity entry = Screens.next(temp, ChargeTempPayAddNewActivity.class);
        Charge.pick(entry.findViewById(R.id.tv_charge_item_id), "水费");
        ((EditText) entry.findViewById(R.id.et_charge_balance)).setText(".");
        Screens.click(entry.findViewById(R.id.btn_save));
        // A lone "." does not count as an amount, so saving is refused with this toast.
        assertEquals("请输入收费金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHengDaPaymentSubjectsAmountTypedInItsRowJoinsTheBills() throws Exception {
        // 恒大集团's staff on a SaaS server charge each payment subject of the house (its parking card) in a row of its own
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("organizationName", "恒大集团");
        ChargeMainActivity home = Charge.home(server.get(), true);
        Screens.click(home.findViewById(R.id.lylt_sel));
        // The search mode is switched to customers by choosing 查客户 in the dialog.
        Screens.clickItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), android.R.id.text1, "查客户");
        EditText search = home.findViewById(R.id.edtSearch);
        search.setText("张三");
        // The search starts from an Enter key event dispatched to the field, not from an editor
        // action.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // HengDa's home shows the customer with the phone, which this search doesn't bring
        Screens.clickRow(home.findViewById(R.id.lsvKeySearchResult), R.id.txvCustomerName, "张三   ");
        // Charge.started takes the bills screen that the row tap launched.
        ChargeQueryDetailActivity bills = Charge.started(home, ChargeQueryDetailActivity.class);
        TextView total = bills.findViewById(R.id.txvPayValue);
        // The bills total starts at ¥561.50 before anything is added.
        StubServerRule.waitFor(() -> "¥561.50".equals(total.getText().toString()));

        Screens.click(bills.findViewById(R.id.lnlAddTemp));
        ChargeTempAddActivity add = Screens.next(bills, ChargeTempAddActivity.class);
        ViewGroup subjects = add.findViewById(R.id.rv_charge_item_id);
        // Each payment subject has its own row with its own amount field, found here by the
        // subject's name.
        StubServerRule.waitFor(() -> Screens.row(subjects, R.id.tv_charge_item_name, "月卡停车") != null);
        EditText amount = Screens.row(subjects, R.id.tv_charge_item_name, "月卡停车").findViewById(R.id.et_bill_amount);
        // the standard's formula prices today first
        StubServerRule.waitFor(() -> !amount.getText().toString().isEmpty());
        // The amount priced by the formula is overwritten with 300.
        amount.setText("300");
        Screens.click(add.findViewById(R.id.btnCommit));
        StubServerRule.waitFor(add::isFinishing);
        Screens.handBack(bills, add);

        // 561.50 + 300 = 861.50.
        assertEquals("¥861.50", total.getText().toString());
    }
}
