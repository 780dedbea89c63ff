package com.brirador.wygljava.activity.undertake;

import android.content.Intent;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The undertake plans lead to their records. The overview opens the plans in the 国信 build only
 * (isCompanyGuoXin: its package, or company 305 of the 中油 login), so after the login the plans open
 * as the overview's 待查验 would open them there.
 */
@RunWith(RobolectricTestRunner.class)
public class UndertakeInspectionActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thePlansLeadToTheirRecords() throws Exception {
        Undertake.home(server.get());
        UndertakeInspectPlanActivity plans = Robolectric.buildActivity(UndertakeInspectPlanActivity.class,
                new Intent().putExtra(UndertakeInspectionListActivity.EXTRA_TYPE, 1)
                        .putExtra(UndertakeInspectPlanActivity.EXTRA_SUBMIT_STATUS, 0)).setup().get();
        Screens.clickRow(plans.findViewById(R.id.recycler_view), R.id.tv_plan_name, "承接查验计划");
        UndertakeInspectionListActivity planRecords = Robolectric.buildActivity(UndertakeInspectionListActivity.class,
                shadowOf(plans).getNextStartedActivity()).setup().get();
        StubServerRule.waitFor(() -> Screens.row(planRecords.findViewById(R.id.recycler_view), R.id.tv_plan_name, "公共部位查验") != null);
    }
}
