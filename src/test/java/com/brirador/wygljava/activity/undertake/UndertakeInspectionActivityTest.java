package com.brirador.wygljava.activity.undertake;

import android.content.Intent;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The undertake plans lead to their records. The overview opens the plans for 国信 only
 * (isCompanyGuoXin), whose main screen has no workbench (its second tab is 我的待办), so no menu
 * reaches them: after the login they open as the overview's 待查验 opens them there.
 */
@RunWith(RobolectricTestRunner.class)
public class UndertakeInspectionActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thePlansLeadToTheirRecords() throws Exception {
        Shell.useServer(server.get(), false);
        Shell.login();
        UndertakeInspectPlanActivity plans = Robolectric.buildActivity(UndertakeInspectPlanActivity.class,
                new Intent().putExtra(UndertakeInspectionListActivity.EXTRA_TYPE, 1)
                        .putExtra(UndertakeInspectPlanActivity.EXTRA_SUBMIT_STATUS, 0)).setup().get();
        Screens.clickRow(plans.findViewById(R.id.recycler_view), R.id.tv_plan_name, "承接查验计划");
        UndertakeInspectionListActivity planRecords = Shell.started(plans, UndertakeInspectionListActivity.class);
        StubServerRule.waitFor(() -> Screens.row(planRecords.findViewById(R.id.recycler_view), R.id.tv_plan_name, "公共部位查验") != null);
    }
}
