package com.brirador.wygljava.activity.equip;

import android.app.Activity;
import android.content.Intent;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A failed patrol item is reported as a work order, and the new order is handed back to the patrol. */
@RunWith(RobolectricTestRunner.class)
public class EquipInspectEquipRepairTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theFailedItemOpensAWorkOrderAndReturnsItsId() throws Exception {
        Staff.signIn();
        // setting 85 on: repairs go to the work-order module
        Staff.settingsOn(84);
        EquipInspectEquipRepair repair = Robolectric.buildActivity(EquipInspectEquipRepair.class, new Intent()
                .putExtra("ID", 4001L).putExtra("EquipID", 501L).putExtra("EquipName", "1号生活水泵")
                .putExtra("EquipCode", "SB-501").putExtra("Location", "地下一层水泵房").putExtra("ItemName", "运行噪音")
                .putExtra("ItemRemark", "异响明显").putExtra("OpDate", "2024-05-06 09:30:00").putExtra("TASKDATE", "2024-05-06")
                .putExtra("OpUserName", "管理员")).setup().get();

        Screens.click(repair.findViewById(R.id.btnSave));
        ShadowActivity.IntentForResult order = shadowOf(repair).getNextStartedActivityForResult();
        assertEquals("com.brirador.order.ui.WOCreateOrderActivity", order.intent.getComponent().getClassName());
        assertEquals("SB-501", order.intent.getStringExtra("extra_equip_no"));
        assertTrue(order.intent.getStringExtra("extra_equip_info").contains("巡检时间:2024-05-06 09:30\n异常信息:异响明显"));

        shadowOf(repair).receiveResult(order.intent, Activity.RESULT_OK, new Intent().putExtra("extra_result_order_id", 5101L));
        assertTrue(repair.isFinishing());
        assertEquals(5101L, shadowOf(repair).getResultIntent().getLongExtra("BusinessID", 0));
    }
}
