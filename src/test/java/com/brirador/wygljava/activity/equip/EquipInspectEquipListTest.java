/*
 * Runs the equipment patrol module from download to a reported fault. Every inspectTask row is
 * given to user 102, and the desk downloads until its waiting count reads 3. The test then goes
 * from plan to task list to equipment list, and tapping a task out of turn shows a dialog that
 * names the one to patrol first. On the equipment list one check is passed and another reported
 * faulty. The fault dialog refuses an empty description, and once one is given the repair screen
 * hands the order to the work-order module, whose returned id marks the item reported. Back on the
 * task list, the task under way has left the waiting list.
 */
package com.brirador.wygljava.activity.equip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day's patrol tasks are downloaded and patrolled in their set order: a task's equipment is checked and a fault reported for repair. */
@RunWith(RobolectricTestRunner.class)
public class EquipInspectEquipListTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aTasksEquipmentIsCheckedAndAFaultReported() throws Exception {
        // Every task is given to user 102 before the module opens, so the download picks them all
        // up.
        for (JsonObject task : server.get().table("inspectTask")) {
            task.addProperty("TaskUserID", 102);
        }
        // setting 85: repairs go to the work-order module
        Staff.serverSettingsOn(server.get(), 84);
        EquipInspectDesk desk = Staff.openModule(server.get(), "7721", "设备巡检", EquipInspectDesk.class);
        Screens.click(desk.findViewById(R.id.lnlDown));
        // The download answers asynchronously, so the test polls until the waiting count reads 3
        // instead of asserting at once.
        StubServerRule.waitFor(() -> Screens.showing(desk.findViewById(R.id.tv_wait_count), "3") != null);
        Screens.click(desk.findViewById(R.id.ll_wait));
        EquipInspectPlanActivity plans = Shell.started(desk, EquipInspectPlanActivity.class);
        Screens.clickRow((XRecyclerView) plans.findViewById(R.id.xrecycler_view), R.id.tv_plan_name, "1号楼巡检");
        EquipInspectTaskListActivity tasks = Shell.started(plans, EquipInspectTaskListActivity.class);
        ListView taskList = tasks.findViewById(R.id.list_view);
        Screens.clickItem(taskList, R.id.tv_task_name, "1号楼西区");
        // The dialog names the task that comes first, so tasks can only be patrolled in their set
        // order.
        assertNotNull(Staff.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请按顺序先巡检 1号楼东区"));
        ShadowDialog.getLatestDialog().dismiss();
        // taps within 0.8 s of the last are ignored
        Thread.sleep(900);
        Screens.clickItem(taskList, R.id.tv_task_name, "1号楼东区");
        EquipInspectEquipList equipment = Screens.next(tasks, EquipInspectEquipList.class);
        // The equipment list has no id to look it up by, so the first ListView in the window is
        // taken.
        ListView items = Staff.first(equipment.getWindow().getDecorView(), ListView.class);

        Screens.clickItem(items, android.R.id.text1, "1号生活水泵  运行噪音");
        // Choice 0 records the check without a description, while choice 1 is the fault choice
        // that needs one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // a fault needs its description
        Screens.clickItem(items, android.R.id.text1, "1号生活水泵  出水压力");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The empty fault is refused with this toast and nothing is recorded, so the item is
        // tapped again to describe it.
        assertEquals("请填写异常情况", ShadowToast.getTextOfLatestToast());
        Screens.clickItem(items, android.R.id.text1, "1号生活水泵  出水压力");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
        Staff.first(describe.getWindow().getDecorView(), EditText.class).setText("压力不足0.2MPa");
        Screens.click(describe.getButton(AlertDialog.BUTTON_POSITIVE));

        // the fault's repair order is raised in the work-order module, which hands back its id
        EquipInspectEquipRepair repair = Screens.next(equipment, EquipInspectEquipRepair.class);
        Screens.click(repair.findViewById(R.id.btnSave));
        // startedForResult gives the intent the repair screen started for a result, and its target
        // is matched by class name.
        Intent order = Shell.startedForResult(repair);
        assertEquals("com.brirador.order.ui.WOCreateOrderActivity", order.getComponent().getClassName());
        // The equipment info sent to the work order holds the item line and a planned-date line,
        // and it ends with the fault text.
        assertTrue(order.getStringExtra("extra_equip_info").contains("巡检项目:出水压力\n计划巡检日期:"));
        assertTrue(order.getStringExtra("extra_equip_info").endsWith("异常信息:压力不足0.2MPa"));
        // The work-order module's answer is delivered by hand: RESULT_OK with order id 5101 in
        // extra_result_order_id.
        shadowOf(repair).receiveResult(order, Activity.RESULT_OK, new Intent().putExtra("extra_result_order_id", 5101L));
        Screens.handBack(equipment, repair);
        // Once the id comes back, the item's second line shows its fault followed by 已报修.
        assertNotNull(Screens.row(items, android.R.id.text2, "异常: 压力不足0.2MPa  已报修"));

        Screens.click(Staff.withText(equipment.mTitleBar, "返回"));
        // Leaving the equipment list hands its result back so the task list can refresh.
        Screens.handBack(tasks, equipment);
        // two of its three items done, the task is under way: no longer waiting
        assertNull(Screens.row(taskList, R.id.tv_task_name, "1号楼东区"));
        assertNotNull(Screens.row(taskList, R.id.tv_task_name, "1号楼西区"));
    }
}
