package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The day's patrol tasks are downloaded; their plans lead to the tasks, which must be patrolled in their set order. */
@RunWith(RobolectricTestRunner.class)
public class EquipInspectPlanActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPlansTasksOpenInTheirOrder() throws Exception {
        Staff.signIn();
        EquipInspectDesk desk = Robolectric.buildActivity(EquipInspectDesk.class).setup().get();
        Screens.click(desk.findViewById(R.id.lnlDown));
        TextView waiting = desk.findViewById(R.id.tv_wait_count);
        StubServerRule.waitFor(() -> "3".equals(waiting.getText().toString()));
        Screens.click(desk.findViewById(R.id.ll_wait));
        EquipInspectPlanActivity plans = Robolectric.buildActivity(EquipInspectPlanActivity.class,
                shadowOf(desk).getNextStartedActivity()).setup().get();
        XRecyclerView planList = plans.findViewById(R.id.xrecycler_view);
        Screens.clickRow(planList, R.id.tv_plan_name, "1号楼巡检");
        Intent started = shadowOf(plans).getNextStartedActivity();
        EquipInspectTaskListActivity tasks = Robolectric.buildActivity(EquipInspectTaskListActivity.class, started).setup().get();
        ListView taskList = tasks.findViewById(R.id.list_view);
        assertEquals(2, taskList.getAdapter().getCount());

        Screens.clickItem(taskList, R.id.tv_task_name, "1号楼西区");
        assertNotNull(Staff.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请按顺序先巡检 1号楼东区"));
        ShadowDialog.getLatestDialog().dismiss();
        // taps within 0.8 s of the last are ignored
        Thread.sleep(900);
        Screens.clickItem(taskList, R.id.tv_task_name, "1号楼东区");
        Intent equipment = shadowOf(tasks).getNextStartedActivityForResult().intent;
        assertEquals(EquipInspectEquipList.class.getName(), equipment.getComponent().getClassName());
        assertEquals(1L, equipment.getLongExtra("TaskID", 0));
    }
}
