/*
 * Checks the daily settlement screen reached from the charge home. Two paid orders are seeded on
 * the stub server, and the screen is opened through the title's left button and then
 * lnlCommitWork. Its total, its charge-item subtotals and its pay-type subtotals are then read
 * back.
 */
package com.brirador.wygljava.activity.charge;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The daily settlement (the charge drawer's 日结清单): today's collections summed, and subtotalled by charge item and pay type. */
@RunWith(RobolectricTestRunner.class)
public class ChargeChangingActivityTest {

    /**
     * JUnit makes a new test instance, and so a new rule, for each test, which keeps orders seeded
     * by one test out of the next.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void todaysCollectionsAreSummedAndSubtotalled() throws Exception {
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_102);
        ChargeMainActivity main = Charge.home(server.get());
        Screens.click(main.findViewById(R.id.lnlTitleLeft));
        Screens.click(main.findViewById(R.id.lnlCommitWork));
        ChargeChangingActivity day = Charge.started(main, ChargeChangingActivity.class);
        TextView sum = day.findViewById(R.id.txvAmountSum);
        // The two seeded orders total 659.50. The 物业费 row below holds 459.50 of that, so the other
        // items make up 200.00. The 现金 row holds the whole 659.50, so every seeded payment counts
        // as cash.
        StubServerRule.waitFor(() -> "659.50".equals(sum.getText().toString()));

        RecyclerView items = day.findViewById(R.id.gvChargeItem);
        // The row is awaited before its amount is read, so the read never runs on a list that has
        // not filled yet.
        StubServerRule.waitFor(() -> Screens.row(items, R.id.txvName, "物业费") != null);
        assertEquals("¥459.50", ((TextView) Screens.row(items, R.id.txvName, "物业费").findViewById(R.id.txvAmount)).getText().toString());
        RecyclerView payTypes = day.findViewById(R.id.gvPayType);
        assertEquals("¥659.50", ((TextView) Screens.row(payTypes, R.id.txvName, "现金").findViewById(R.id.txvAmount)).getText().toString());
    }
}
