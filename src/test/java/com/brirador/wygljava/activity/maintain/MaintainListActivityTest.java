/*
 * Runs two modules in sequence against one server. In 设备保养 the plans are downloaded, and 2号消防泵 is
 * finished abnormally with a reason. Then the 维保 list is opened, filtered to abnormal finishes,
 * and that plan is opened. The only link between the two parts is the server's tables, so the
 * first part must end with its screen finishing before the list is built. The detail screen must
 * show the reason row and hide the completion row.
 */
package com.brirador.wygljava.activity.maintain;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.equip.EquipMaintainPlanDetail;
import com.brirador.wygljava.activity.equip.EquipMaintainPlanList;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloaded plans are filtered to the abnormally finished ones, and one shows why. */
@RunWith(RobolectricTestRunner.class)
public class MaintainListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anAbnormallyFinishedPlanShowsItsReason() throws Exception {
        // Every maintainPlan row is set to user 102 with Status 1 before login, so the download
        // and the later 维保 list are read from these values.
        for (JsonObject plan : server.get().table("maintainPlan")) {
            plan.addProperty("ChargeUserID", 102);
            plan.addProperty("Status", "1");
        }
        Shell.useServer(server.get(), false);
        Shell.serveMenu(server.get(), "7723", "设备保养");
        Shell.serveMenu(server.get(), "7725", "维保");
        MainActivity main = Shell.login();
        // the plans downloaded in 设备保养, where 2号消防泵 is finished abnormally
        EquipMaintainPlanList plans = Staff.openModule(server.get(), main, "设备保养", EquipMaintainPlanList.class, offered -> { });
        // The lnlDown tap fills lsvMaintain, so an item can be clicked in it next.
        Screens.click(plans.findViewById(R.id.lnlDown));
        Screens.clickItem(plans.findViewById(R.id.lsvMaintain), R.id.tv_equip_name, "2号消防泵");
        EquipMaintainPlanDetail stopped = Screens.next(plans, EquipMaintainPlanDetail.class);
        ListView items = stopped.findViewById(R.id.lsvItem);
        // The detail's items arrive after the screen opens, so the 试运转 row is awaited before it is
        // read or tapped.
        StubServerRule.waitFor(() -> Screens.row(items, R.id.txvItemName, "试运转") != null);
        // an item checked before keeps who checked it and when
        assertTrue(((TextView) Screens.row(items, R.id.txvItemName, "试运转").findViewById(R.id.txvUserAndTime)).getText().toString()
                .startsWith("管理员  "));
        // Marking 试运转 with rdoBug gives the plan an abnormal item before the reason is typed and
        // the abnormal finish is tapped.
        Screens.click(Screens.row(items, R.id.txvItemName, "试运转").findViewById(R.id.rdoBug));
        ((EditText) stopped.findViewById(R.id.edtUnusualFinishReason)).setText("设备停用检修");
        Screens.click(stopped.findViewById(R.id.lnlUnusualFinish));
        // no repair order: the plan is saved as finished abnormally
        Screens.click(ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.tv_dialog_cancel));
        StubServerRule.waitFor(stopped::isFinishing);
        Screens.handBack(plans, stopped);

        // Earlier starts are cleared, so the next started activity read below is the one the 维保
        // menu opens.
        shadowOf(main).clearNextStartedActivities();
        Shell.openMenu(main, "维保");
        // The list is built with an ActivityController from the captured intent, which lets the
        // test pause and resume it later.
        ActivityController<MaintainListActivity> controller = Robolectric.buildActivity(MaintainListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MaintainListActivity maintain = controller.get();
        ListView list = ((PullToRefreshListView) maintain.findViewById(R.id.list_view)).getRefreshableView();
        // 1号生活水泵 is awaited first, so the loaded, unfiltered list is known before its absence is
        // taken as the filter's effect.
        StubServerRule.waitFor(() -> Screens.row(list, R.id.tv_equip_name, "1号生活水泵") != null);
        Screens.click(maintain.findViewById(R.id.rb_error_yes));
        // The pause and resume come between the filter tap and the check, and the check does not
        // wait, so the list must already be filtered once resume returns.
        controller.pause().resume();
        assertNull(Screens.row(list, R.id.tv_equip_name, "1号生活水泵"));

        Screens.clickItem(list, R.id.tv_equip_name, "2号消防泵");
        Intent started = shadowOf(maintain).getNextStartedActivity();
        // MaintainListActivity only records the start, so the detail screen is built from that
        // intent to check what it shows.
        MaintainDetailActivity detail = Robolectric.buildActivity(MaintainDetailActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_reason).getVisibility());
        assertEquals("设备停用检修", ((TextView) detail.findViewById(R.id.tv_reason)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_complete).getVisibility());
    }
}
