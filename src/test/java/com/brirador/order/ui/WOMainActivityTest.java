/*
 * Checks the work-order home: what it keeps in LocalManager on entry, the counts on its to-do
 * menus, and signing in and out. The test logs in through Shell and keeps the workbench, so after
 * creating two orders it can leave the home and open 智能工单 again, which loads the counts anew.
 * Counts are read through count, which finds the 我的待办 group first and then the named cell in that
 * group's nested list.
 */
package com.brirador.order.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.delegate.bean.work_order.type.WOTodayInfo;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.order.R;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WOMainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theHomeShowsTheCountsAndSignsInAndOut() throws Exception {
        Shell.useServer(server.get(), true);
        MainActivity main = Shell.login();
        WOMainActivity home = WorkOrders.home(main);
        // the styles and the company's parameters are kept for the other screens
        assertEquals(2, LocalManager.getInstance().getWOStyle().size());
        assertEquals(1, LocalManager.getInstance().getWOCustomParamByCode("isReasonableOption"));
        assertTrue(LocalManager.getInstance().getWOAddPermission());

        // two new orders; back on the workbench and in again, the home counts them
        WorkOrders.create("水管漏水", null);
        // One order has no handler and one is handed to ZHANG, so 待分派 and 待接单 should each count
        // one.
        WorkOrders.create("灯不亮", WorkOrders.ZHANG);
        Screens.click(home.findViewById(R.id.fl_back));
        Shell.openMenu(main, "智能工单");
        // The reopened home is a new instance, and everything below reads from it.
        home = Shell.started(main, WOMainActivity.class);
        RecyclerView menus = home.findViewById(R.id.recycler_view);
        // Only the first count is waited on, because once it shows the list has loaded and the
        // other count can be read straight away.
        WorkOrders.waitFor(() -> "1".equals(count(menus, "待分派")));
        assertEquals("1", count(menus, "待接单"));
        // todayAdd is a static field, so it holds what the reopened home loaded, which is both
        // orders created today.
        assertEquals(2, WOTodayInfo.todayAdd.mCount);

        ImageView sign = home.findViewById(R.id.iv_sign);
        WorkOrders.waitFor(() -> sign.getVisibility() == View.VISIBLE);
        Screens.click(sign);
        WorkOrders.confirm();
        WorkOrders.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // The icon is compared by the resource id it was made from, and after a sign-in it turns
        // to sign-out.
        WorkOrders.waitFor(() -> shadowOf(sign.getDrawable()).getCreatedFromResId() == R.drawable.wo_icon_sign_out);

        Screens.click(sign);
        WorkOrders.confirm();
        WorkOrders.waitFor(() -> "签出成功".equals(ShadowToast.getTextOfLatestToast()));
        WorkOrders.waitFor(() -> shadowOf(sign.getDrawable()).getCreatedFromResId() == R.drawable.wo_icon_sign_in);
    }

    /** The count shown on the menu named name, or null while it is not on screen. */
    private static String count(RecyclerView menus, String name) {
        // This returns null until the 我的待办 row is bound, so waitFor can poll count.
        View row = Screens.row(menus, R.id.tv_menu_tag, "我的待办");
        if (row == null) {
            return null;
        }
        View cell = Screens.row(row.findViewById(R.id.recycler_view), R.id.tv_menu_name, name);
        // A missing cell also gives null, which keeps the caller's wait going.
        return cell == null ? null : ((TextView) cell.findViewById(R.id.tv_count)).getText().toString();
    }
}
