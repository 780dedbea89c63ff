/*
 * Walks one deposit from the + menu's entry through to the server. House 101 is chosen, and the
 * entry screen is opened from the title bar's + 新增 text. The entry is saved once with no amount,
 * to see the required-amount toast, and again with 300. The total then returns to the deposit
 * screen and is paid through the cash screen. The last check reads the house's deposit balance
 * from the stub server rather than from the screen, so it shows that the payment was recorded
 * there.
 */
package com.brirador.wygljava.activity.charge;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/** Collecting a deposit (setting 56, from the + menu): the house is chosen, a deposit is added (an amount is required), it is paid in cash. */
@RunWith(RobolectricTestRunner.class)
public class ChargeDepositPayNewActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aDepositIsAddedAndPaidInCash() throws Exception {
        ChargeDepositPayNewActivity deposit = Charge.fromMenu(Charge.home(server.get(), 8, 56), R.id.rllAddDeposit, ChargeDepositPayNewActivity.class);
        Charge.chooseRoom(deposit, "101");

        Screens.click(Staff.withText(deposit.findViewById(R.id.titleBar), "+ 新增"));
        ChargeDepositPayAddNewActivity entry = Screens.next(deposit, ChargeDepositPayAddNewActivity.class);
        Charge.pick(entry.findViewById(R.id.tv_charge_item_id), "停车费");
        Screens.click(entry.findViewById(R.id.btn_save));
        // With the item chosen but no amount, the save is refused with this toast, and the entry
        // screen stays open for the amount to be typed.
        assertEquals("请输入押金金额", ShadowToast.getTextOfLatestToast());
        ((EditText) entry.findViewById(R.id.et_charge_balance)).setText("300");
        Screens.click(entry.findViewById(R.id.btn_save));
        // handBack returns the entry's result to the deposit screen. That screen then totals the
        // one deposit as ¥300.00: the typed 300 with the currency sign and two decimals.
        Screens.handBack(deposit, entry);
        assertEquals("¥300.00", ((TextView) deposit.findViewById(R.id.tv_pay_value)).getText().toString());

        Screens.click(deposit.findViewById(R.id.btnPay));
        ChargePayCashActivity cash = Screens.next(deposit, ChargePayCashActivity.class);
        Charge.confirmCash(cash);
        // compareTo is used rather than equals, since BigDecimal equals also compares scale, and
        // 300 would not equal 300.00.
        assertEquals(0, new BigDecimal("300").compareTo(ChargeEndpoints.balance(server.get(), ChargeEndpoints.HOUSE_101, "deposit")));
    }
}
