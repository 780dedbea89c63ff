package com.brirador.wygljava.activity.undertake;

import android.content.Intent;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The undertake overview: its counts, the open records and the user's plans. */
@RunWith(RobolectricTestRunner.class)
public class UndertakeInspectionActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theCountsLeadToTheOpenRecordsAndThePlansToTheirRecords() throws Exception {
        Undertake.signIn();
        UndertakeInspectionActivity home = Robolectric.buildActivity(UndertakeInspectionActivity.class).setup().get();
        TextView open = home.findViewById(R.id.tv_need_check_count);
        StubServerRule.waitFor(() -> "1".equals(open.getText().toString()));
        Screens.click(home.findViewById(R.id.ll_need_check_count));
        UndertakeInspectionListActivity records = Robolectric.buildActivity(UndertakeInspectionListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.clickRow(records.findViewById(R.id.recycler_view), R.id.tv_plan_name, "公共部位查验");
        Intent parent = shadowOf(records).getNextStartedActivity();
        org.junit.Assert.assertEquals(UndertakeParentListActivity.class.getName(), parent.getComponent().getClassName());

        UndertakeInspectPlanActivity plans = Robolectric.buildActivity(UndertakeInspectPlanActivity.class,
                new Intent().putExtra(UndertakeInspectionListActivity.EXTRA_TYPE, 1)
                        .putExtra(UndertakeInspectPlanActivity.EXTRA_SUBMIT_STATUS, 0)).setup().get();
        Screens.clickRow(plans.findViewById(R.id.recycler_view), R.id.tv_plan_name, "承接查验计划");
        UndertakeInspectionListActivity planRecords = Robolectric.buildActivity(UndertakeInspectionListActivity.class,
                shadowOf(plans).getNextStartedActivity()).setup().get();
        StubServerRule.waitFor(() -> Screens.row(planRecords.findViewById(R.id.recycler_view), R.id.tv_plan_name, "公共部位查验") != null);
    }
}
