/*
 * Pays the chosen bills in cash from the bills screen and checks the result in the server's
 * chargeBill table. The Charge helper opens the bills screen and the test taps pay, then reads the
 * total on the unpaid-detail screen and pays in cash. Each child screen's result is handed back to
 * the detail screen in turn. The detail screen must then be closing, and only the bills of
 * HOUSE_101 may be marked paid.
 */
package com.brirador.wygljava.activity.charge;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With setting 56 on, the bills screen's 收款 shows the chosen bills, and from there they are paid. */
@RunWith(RobolectricTestRunner.class)
public class ChargeUnPayDetailActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theChosenBillsAreShownAndPaidInCash() throws Exception {
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), 8, 56);
        Screens.click(bills.findViewById(R.id.btnPay));

        ChargeUnPayDetailActivity detail = Charge.started(bills, ChargeUnPayDetailActivity.class);
        // The total is the sum of the chosen bills only, shown with the yuan sign and two
        // decimals.
        assertEquals("¥561.50", ((TextView) detail.findViewById(R.id.tv_pay_value)).getText().toString());
        Screens.click(detail.findViewById(R.id.btnPay));
        ChargePayCashActivity cash = Screens.next(detail, ChargePayCashActivity.class);
        Charge.confirmCash(cash);
        // The cash screen's result has to reach the detail screen before Charge.paidOrder looks
        // for the paid order it opens.
        Screens.handBack(detail, cash);
        ChargePayOrderDetailActivity order = Charge.paidOrder(detail);
        order.finish();
        Screens.handBack(detail, order);
        assertTrue(detail.isFinishing());
        // Each bill's Paid flag must equal whether its HouseID is HOUSE_101, so bills of every
        // other house have to stay unpaid.
        for (JsonObject bill : server.get().table("chargeBill")) {
            assertEquals(bill.get("HouseID").getAsLong() == ChargeEndpoints.HOUSE_101, bill.get("Paid").getAsBoolean());
        }
    }
}
