/*
 * Robolectric tests for the order lists opened from the work-order home screen. The test makes
 * orders in different states through the app's own client, then opens each list and compares the
 * titles it shows, newest first. Some lists have tabs; the tab helper taps one once its label,
 * with its count, has loaded. The titles helper reads the rows, and the shown helper waits until
 * their number matches before returning them.
 */
package com.brirador.order.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.http.ApiWORetrofit;
import com.brirador.order.R;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WOOrderListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void eachListShowsItsOrders() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        // An order made without a handler lands on the to-be-assigned list. A reassignment request
        // puts an order on the assignment review list, and copying to the signed-in user puts it
        // on the copied-to-me list.
        WorkOrders.create("待分派的单", null);
        WorkOrders.create("管理员的单", WorkOrders.ADMIN);
        WorkOrders.inHand("我处理的单");
        long audit = WorkOrders.inHand("改派的单");
        ApiWORetrofit.getInstance().dispatchTwiceOrder(audit, "请管理员处理", null, WorkOrders.ADMIN, null, 11).blockingFirst();
        long copied = WorkOrders.create("抄送的单", null);
        UserBean me = new UserBean();
        me.userId = WorkOrders.ZHANG;
        me.userName = "张工";
        ApiWORetrofit.getInstance().copySendOrder("copy", copied, "请知悉", null, Collections.singletonList(me)).blockingFirst();

        // The copied order also has no handler, so it appears here as well, above the older order.
        assertEquals(Arrays.asList("抄送的单", "待分派的单"), shown(WorkOrders.list(home, "待分派"), 2));
        assertEquals(Collections.singletonList("改派的单"), shown(WorkOrders.list(home, "分派审核"), 1));
        assertEquals(Collections.singletonList("抄送的单"), shown(WorkOrders.list(home, "抄送给我的"), 1));

        // the read-only lists start on the waiting tab; the others show their counts
        WOOrderListActivity overview = WorkOrders.list(home, "工单总览");
        // On its waiting tab, the overview holds the three orders that nobody is handling yet.
        assertEquals(Arrays.asList("抄送的单", "管理员的单", "待分派的单"), shown(overview, 3));
        // The tab label carries a count, so "处理中(2)" stands for the two orders in hand.
        tab(overview, "处理中(2)");
        assertEquals(Arrays.asList("改派的单", "我处理的单"), shown(overview, 2));

        WOOrderListActivity handled = WorkOrders.list(home, "我经办的");
        // The handled list's "全部" tab counts the three orders that the signed-in user has been
        // involved in.
        tab(handled, "全部(3)");
        assertEquals(Arrays.asList("抄送的单", "改派的单", "我处理的单"), shown(handled, 3));
    }

    private static void tab(WOOrderListActivity list, String name) throws Exception {
        // The tab labels sit inside the indicator's first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.nb_indicator)).getChildAt(0);
        // The helper waits for the label because the tab labels, with their counts, load after the
        // screen opens.
        WorkOrders.waitFor(() -> Screens.row(tabs, R.id.tv_navigation_name, name) != null);
        Screens.click(Screens.row(tabs, R.id.tv_navigation_name, name));
    }

    /** The titles on screen once count orders are shown. */
    private static List<String> shown(WOOrderListActivity list, int count) throws Exception {
        // The rows arrive asynchronously, so the helper polls until exactly count titles show and
        // then reads them once more to return.
        WorkOrders.waitFor(() -> titles(list).size() == count);
        return titles(list);
    }

    /** The titles of the orders on screen, top to bottom. */
    private static List<String> titles(WOOrderListActivity list) {
        ViewGroup rows = list.findViewById(R.id.recycler_view);
        Screens.row(rows, R.id.tv_order_title, "");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View title = rows.getChildAt(i).findViewById(R.id.tv_order_title);
            // Rows without a title view are left out of the list.
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }
}
