/*
 * Tests of the return flow, run from the return-bill list after Staff.signIn. The add screen picks
 * outbound bill CK-0001 and lists its rows from the whOutRow table. Each row has its own +1
 * button, and saving stores the chosen count on the outbound row, after which the list shows the
 * new bill. The second test adds a copied row first, to show that the count on one row does not
 * move the count on another.
 */
package com.brirador.wygljava.activity.warehouse;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Goods of an outbound bill are returned with a new return bill, which then shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class ReturnGoodsApplyActivityTest {

    /**
     * Each test gets its own rule instance; its tables are seeded before the screens open.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void goodsOfAnOutboundBillAreReturned() throws Exception {
        Staff.signIn();
        ReturnGoodsApplyActivity returns = Robolectric.buildActivity(ReturnGoodsApplyActivity.class).setup().get();
        Screens.click(returns.findViewById(R.id.iv_add));
        ReturnGoodsApplyAddActivity add = Screens.next(returns, ReturnGoodsApplyAddActivity.class);
        // Saving before any bill is chosen is refused with this toast.
        Screens.click(add.findViewById(com.brirador.delegate.R.id.tv_page_right));
        assertEquals("请选择退货物品", ShadowToast.getTextOfLatestToast());

        Screens.click(add.findViewById(R.id.ll_bill));
        WarehousePickRequisitionActivity pick = Screens.next(add, WarehousePickRequisitionActivity.class);
        Staff.pick(pick, "出库单 CK-0001");
        Screens.handBack(add, pick);
        // Choosing an outbound bill sets the return type label to "出库单退货".
        assertEquals("出库单退货", ((TextView) add.findViewById(R.id.tv_inOut)).getText().toString());
        ListView goods = add.findViewById(R.id.list_view);
        StubServerRule.waitFor(() -> Screens.row(goods, R.id.tv_name, "轴承") != null);
        // rightA_text shows the material's category, "五金" for 轴承.
        assertEquals("五金", ((TextView) Screens.row(goods, R.id.tv_name, "轴承").findViewById(R.id.rightA_text)).getText().toString());
        Screens.click(Screens.row(goods, R.id.tv_name, "轴承").findViewById(R.id.tv_num_add));
        Screens.click(Screens.row(goods, R.id.tv_name, "轴承").findViewById(R.id.tv_num_add));
        // Two taps on tv_num_add raise the count from 0 to 2.
        assertEquals("2", ((TextView) Screens.row(goods, R.id.tv_name, "轴承").findViewById(R.id.et_num)).getText().toString());
        // the save button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The failed save attempt above started the one-second throttle, hence the idle before
        // this tap.
        Screens.click(add.findViewById(com.brirador.delegate.R.id.tv_page_right));
        StubServerRule.waitFor(add::isFinishing);
        // The returned count, 2, is written as fAmount on the first outbound row.
        assertEquals(2, server.get().table("whOutRow").get(0).get("fAmount").getAsInt());

        Screens.handBack(returns, add);
        ListView bills = ((PullToRefreshListView) returns.findViewById(R.id.list_view)).getRefreshableView();
        // The new bill is summarised as its first material name plus the item count: "轴承等1项".
        StubServerRule.waitFor(() -> Screens.row(bills, R.id.tv_left3, "轴承等1项") != null);
    }

    @Test
    public void eachRowCountsItsOwnReturn() throws Exception {
        // The first outbound row is deep-copied under ID 9012 and renamed 垫片, so the bill has two
        // rows that differ only in ID and name.
        JsonObject washer = server.get().table("whOutRow").get(0).deepCopy();
        washer.addProperty("ID", 9012);
        washer.addProperty("MaterialName", "垫片");
        server.get().table("whOutRow").add(washer);
        Staff.signIn();
        ReturnGoodsApplyActivity returns = Robolectric.buildActivity(ReturnGoodsApplyActivity.class).setup().get();
        Screens.click(returns.findViewById(R.id.iv_add));
        ReturnGoodsApplyAddActivity add = Screens.next(returns, ReturnGoodsApplyAddActivity.class);
        Screens.click(add.findViewById(R.id.ll_bill));
        WarehousePickRequisitionActivity pick = Screens.next(add, WarehousePickRequisitionActivity.class);
        Staff.pick(pick, "出库单 CK-0001");
        Screens.handBack(add, pick);
        ListView goods = add.findViewById(R.id.list_view);
        // Waiting for 垫片, the row added last, makes sure both rows are loaded before any tap.
        StubServerRule.waitFor(() -> Screens.row(goods, R.id.tv_name, "垫片") != null);
        Screens.click(Screens.row(goods, R.id.tv_name, "轴承").findViewById(R.id.tv_num_add));
        Screens.click(Screens.row(goods, R.id.tv_name, "轴承").findViewById(R.id.tv_num_add));
        Screens.click(Screens.row(goods, R.id.tv_name, "垫片").findViewById(R.id.tv_num_add));
        // 垫片 shows 1 after one tap, not 3, so the two taps on 轴承 did not carry over.
        assertEquals("1", ((TextView) Screens.row(goods, R.id.tv_name, "垫片").findViewById(R.id.et_num)).getText().toString());
    }
}
