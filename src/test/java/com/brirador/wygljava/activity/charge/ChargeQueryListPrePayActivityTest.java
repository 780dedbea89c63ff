/*
 * Opens the prepayment records from the all-pay screen's 缴款记录 button after seeding the stub with
 * one paid prepayment, then checks that the row shows the amount and opens that payment's order.
 * The list fills asynchronously from the stub, so every check waits first for the 物业费 row.
 */
package com.brirador.wygljava.activity.charge;

import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The prepayments received in the precinct (经营类收款's 缴款记录), each opening its order. */
@RunWith(RobolectricTestRunner.class)
public class ChargeQueryListPrePayActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPaidPrepaymentOfTheHouseIsListedAndOpensItsOrder() throws Exception {
        // a company that collects business charges (+ 经营类收款, company 239); 300 prepaid for 1栋101's 物业费
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("companyId", "239");
        // paidPrepayment stores a paid 300 prepayment of 物业费 for house 101 and returns its order
        // number, which is compared at the end.
        String orderNo = ChargeEndpoints.paidPrepayment(server.get(), ChargeEndpoints.HOUSE_101, ChargeEndpoints.ITEM_PROPERTY, "物业费", "300");

        ChargeAllPayActivity all = Charge.fromMenu(Charge.home(server.get()), R.id.rllAddAll, ChargeAllPayActivity.class);
        Screens.click(Staff.withText(all.findViewById(R.id.titleBar), "缴款记录"));
        ChargeQueryListPrePayActivity list = Charge.started(all, ChargeQueryListPrePayActivity.class);
        // The pull-to-refresh widget wraps the real ListView, so rows are searched in
        // getRefreshableView.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsvCharge)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(rows, R.id.txvChargeItemName, "物业费") != null);
        // The amount "300" is formatted with two decimals and a yuan sign, giving ¥300.00.
        assertEquals("¥300.00", ((TextView) Screens.row(rows, R.id.txvChargeItemName, "物业费").findViewById(R.id.txvAmount)).getText().toString());

        Screens.click(Screens.row(rows, R.id.txvChargeItemName, "物业费"));
        // Screens.next takes the activity that the row click started.
        ChargePayOrderDetailActivity detail = Screens.next(list, ChargePayOrderDetailActivity.class);
        assertEquals(orderNo, detail.getIntent().getStringExtra("OrderNo"));
    }
}
