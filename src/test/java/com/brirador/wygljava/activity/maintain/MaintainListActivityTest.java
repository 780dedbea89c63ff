package com.brirador.wygljava.activity.maintain;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan_Sql;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The downloaded plans are filtered to the abnormally finished ones, and one shows why. */
@RunWith(RobolectricTestRunner.class)
public class MaintainListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anAbnormallyFinishedPlanShowsItsReason() throws Exception {
        Staff.signIn();
        // the plans as the maintenance list downloads them
        B_MaintainPlan_Sql local = new B_MaintainPlan_Sql(RuntimeEnvironment.getApplication());
        local.deleteAll();
        local.Save_Down(Arrays.asList(plan(7001, "1号生活水泵", "1", "0", null), plan(7002, "2号消防泵", "2", "2", "设备停用检修")));

        ActivityController<MaintainListActivity> controller = Robolectric.buildActivity(MaintainListActivity.class).setup();
        MaintainListActivity maintain = controller.get();
        ListView list = ((PullToRefreshListView) maintain.findViewById(R.id.list_view)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(list, R.id.tv_equip_name, "1号生活水泵") != null);
        Screens.click(maintain.findViewById(R.id.rb_error_yes));
        controller.pause().resume();
        assertNull(Screens.row(list, R.id.tv_equip_name, "1号生活水泵"));

        Screens.clickItem(list, R.id.tv_equip_name, "2号消防泵");
        Intent started = shadowOf(maintain).getNextStartedActivity();
        MaintainDetailActivity detail = Robolectric.buildActivity(MaintainDetailActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_reason).getVisibility());
        assertEquals("设备停用检修", ((TextView) detail.findViewById(R.id.tv_reason)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_complete).getVisibility());
    }

    private static MaintainPlanE plan(long id, String equip, String status, String finishStatus, String reason) {
        MaintainPlanE plan = new MaintainPlanE();
        plan.ID = id;
        plan.EquipName = equip;
        plan.ChargeUserID = 101;
        plan.HouseID = 3001;
        plan.BeginDate = "2024-05-06 08:00:00";
        plan.Status = status;
        plan.FinishStatus = finishStatus;
        plan.UnusualFinishReason = reason;
        plan.ItemList = new ArrayList<>();
        plan.MaterialList = new ArrayList<>();
        return plan;
    }
}
