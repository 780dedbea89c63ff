/*
 * Checks that recording one item of a public-space inspection plan moves that plan from to-check
 * to in progress. The menu opens PRHInspectionMainActivity, which shows 2 plans to check. Its
 * to-check link opens the plan list, a plan's places appear in a dialog, and a place opens the
 * result screen. There the item is marked abnormal with a remark and submitted. The main screen is
 * kept in a controller so it can be stopped while the others run and resumed afterwards to show
 * the new counts.
 */
package com.brirador.wygljava.activity.publicHouse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A public-space plan still to check gets one item recorded as abnormal, which moves it to in progress. */
@RunWith(RobolectricTestRunner.class)
public class PRHInspectionMainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anItemOfAPlanIsRecordedAndThePlanIsInProgress() throws Exception {
        Shell.useServer(server.get(), false);
        Shell.serveMenu(server.get(), "7721C", "公共空间巡检");
        MainActivity home = Shell.login();
        Staff.defaultPrecinct(server.get(), home);
        Shell.openMenu(home, "公共空间巡检");
        ActivityController<PRHInspectionMainActivity> controller = Robolectric.buildActivity(PRHInspectionMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        PRHInspectionMainActivity main = controller.get();
        TextView toCheck = main.findViewById(R.id.tv_need_check_plan_count);
        // The plan counts arrive asynchronously; the stub serves two plans still to check.
        StubServerRule.waitFor(() -> "2".equals(toCheck.getText().toString()));
        Screens.click(main.findViewById(R.id.tv_need_check_plan));

        Intent started = shadowOf(main).getNextStartedActivity();
        // The main screen is paused and stopped by hand, the way a real switch to another activity
        // would leave it, so that it can be restarted and resumed below.
        controller.pause().stop();
        PRHInspectionPlanActivity plans = Robolectric.buildActivity(PRHInspectionPlanActivity.class, started).setup().get();
        Screens.clickRow(plans.findViewById(R.id.recycler_view), R.id.tv_plan_name, "大堂月巡检");
        // the plan's places, in a dialog of their own
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.recycler_view) != null);
        Screens.clickRow(ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.recycler_view), R.id.tv_name, "消防通道");

        PRHInspectionTaskResultActivity result = Screens.next(plans, PRHInspectionTaskResultActivity.class);
        EditText content = result.findViewById(R.id.et_content);
        StubServerRule.waitFor(() -> "消防通道整洁无破损".equals(String.valueOf(content.getHint())));
        Screens.click(result.findViewById(R.id.rb_abnormal));
        content.setText("通道堆放杂物");
        Screens.click(result.findViewById(R.id.tv_submit));
        StubServerRule.waitFor(result::isFinishing);
        // The second prhDetail row is the item just submitted. Abnormal is stored as ItemResult 2,
        // and the typed text as ItemRemark.
        JsonObject item = server.get().table("prhDetail").get(1);
        assertEquals(2, item.get("ItemResult").getAsInt());
        assertEquals("通道堆放杂物", item.get("ItemRemark").getAsString());

        // The counts are checked only after the main screen is restarted and resumed. With one of
        // two plans started, in progress reads 1 and to check drops from 2 to 1.
        controller.restart().start().resume();
        TextView inProgress = main.findViewById(R.id.tv_in_inspection_plan_count);
        StubServerRule.waitFor(() -> "1".equals(inProgress.getText().toString()) && "1".equals(toCheck.getText().toString()));
    }
}
