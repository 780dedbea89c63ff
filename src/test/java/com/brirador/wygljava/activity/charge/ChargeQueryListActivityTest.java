/*
 * Follows the staff path from the charge home's all-pay menu, through the 缴款记录 title button and
 * the temporary-payment radio button, to the list of paid records. The stub server is seeded first
 * with one paid temporary bill for house 101. The list loads asynchronously, so the test waits for
 * the 水费 row before it checks the row's contents and the click-through. Each screen is taken from
 * the click that launched it, and the order number the stub returned must reach the detail screen.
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
import static org.junit.Assert.assertNull;

/** The payment records of the business charges: the temporary charges paid, each opening its order. */
@RunWith(RobolectricTestRunner.class)
public class ChargeQueryListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thePaidTemporaryChargesAreListedAndOpenTheirOrder() throws Exception {
        // a company that collects business charges (+ 经营类收款, company 239); 张三's bills paid with a temporary 水费
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("companyId", "239");
        // IsTemp marks the bill as a temporary charge so that the temporary-payment records
        // include it; paidOrder then stores a paid order for the house and returns its order
        // number.
        ChargeEndpoints.bill(server.get(), ChargeEndpoints.HOUSE_101, ChargeEndpoints.ITEM_WATER, "水费", "30.00", "202604").addProperty("IsTemp", 1);
        String orderNo = ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);

        ChargeAllPayActivity all = Charge.fromMenu(Charge.home(server.get()), R.id.rllAddAll, ChargeAllPayActivity.class);
        Screens.click(Staff.withText(all.findViewById(R.id.titleBar), "缴款记录"));
        ChargeQueryListPrePayActivity received = Charge.started(all, ChargeQueryListPrePayActivity.class);
        // On the prepayment list, rb_temppay leads to the temporary-payment records, and
        // Charge.started picks up the activity that this click launched.
        Screens.click(received.findViewById(R.id.rb_temppay));
        ChargeQueryListActivity records = Charge.started(received, ChargeQueryListActivity.class);

        ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lsvCharge)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(rows, R.id.txvChargeItemName, "水费") != null);
        // This runs only after the 水费 row has loaded, so a missing 物业费 row means the list left it
        // out, not that it had not arrived yet.
        assertNull(Screens.row(rows, R.id.txvChargeItemName, "物业费"));
        // The bill's "30.00" is shown with a yuan sign as ¥30.00.
        assertEquals("¥30.00", ((TextView) Screens.row(rows, R.id.txvChargeItemName, "水费").findViewById(R.id.txvAmount)).getText().toString());
        Screens.click(Screens.row(rows, R.id.txvChargeItemName, "水费"));
        // The detail screen gets the row's order through the OrderNo extra, which must equal the
        // number the stub recorded.
        assertEquals(orderNo, Screens.next(records, ChargePayOrderDetailActivity.class).getIntent().getStringExtra("OrderNo"));
    }
}
