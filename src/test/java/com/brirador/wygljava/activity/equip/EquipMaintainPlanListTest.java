/*
 * Runs the maintenance module from download to upload. Plan 7001 is given to user 102 and
 * parameter 304540 is set to 1, then the download count is awaited and the plans downloaded. A
 * scanned code returned to the list opens the matching plan. Both items are checked, and one
 * material is added twice to show that the repeat is refused. The man-hour clock must move before
 * the plan is finished. The finished plan is listed as 完成 under the 完成 filter, and uploading
 * clears the pending count and writes status, checks, user, materials and hours back to the server
 * row.
 */
package com.brirador.wygljava.activity.equip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.Shell;
import com.google.gson.JsonObject;
import com.xkw.saoma.MipcaActivityCapture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A maintenance plan is downloaded, found by its equipment's QR code, executed against the clock with the
 * materials used, and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipMaintainPlanListTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPlanIsDownloadedFoundByQrCodeExecutedAndUploaded() throws Exception {
        Shell.row(server.get().table("maintainPlan"), "ID", "7001").addProperty("ChargeUserID", 102);
        // the materials used are kept on the plan
        Shell.row(server.get().table("param"), "ParamTypeID", "304540").addProperty("ParamValue", "1");
        EquipMaintainPlanList plans = Staff.openModule(server.get(), "7723", "设备保养", EquipMaintainPlanList.class);
        TextView toDownload = plans.findViewById(R.id.txvDownCount);
        // The count of plans waiting for download loads asynchronously, and "1" is plan 7001.
        StubServerRule.waitFor(() -> "1".equals(toDownload.getText().toString()));
        Screens.click(plans.findViewById(R.id.lnlDown));
        ListView list = plans.findViewById(R.id.lsvMaintain);
        StubServerRule.waitFor(() -> Screens.row(list, R.id.tv_equip_name, "1号生活水泵") != null);
        // A freshly downloaded plan shows the status 新建.
        assertEquals("新建", ((TextView) Screens.row(list, R.id.tv_equip_name, "1号生活水泵").findViewById(R.id.tv_status)).getText().toString());

        Screens.click(Staff.withText(plans.findViewById(R.id.search_title_lay), "扫描"));
        ShadowActivity.IntentForResult scan = shadowOf(plans).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's result is four fields joined by the U+221D sign, and the list opens the
        // plan for the equipment it names.
        shadowOf(plans).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "501\u221dSB-501\u221d1号生活水泵\u221d地下一层水泵房"));
        EquipMaintainPlanDetail detail = Screens.next(plans, EquipMaintainPlanDetail.class);
        ListView items = detail.findViewById(R.id.lsvItem);
        StubServerRule.waitFor(() -> Screens.row(items, R.id.txvItemName, "检查机械密封") != null);
        Screens.click(Screens.row(items, R.id.txvItemName, "检查轴承温度").findViewById(R.id.rdoOK));
        Screens.click(Screens.row(items, R.id.txvItemName, "检查机械密封").findViewById(R.id.rdoOK));
        Screens.click(detail.findViewById(R.id.txvMaterial));
        // The same material is added twice in a row, and the second add is refused by the toast
        // checked below.
        for (int i = 0; i < 2; i++) {
            Screens.click(detail.findViewById(R.id.txvAdd));
            EquipMaintainPlanDetailMaterial material = Screens.next(detail, EquipMaintainPlanDetailMaterial.class);
            Staff.pick(material, "轴承");
            Screens.handBack(detail, material);
        }
        // a material is listed once
        assertEquals("“轴承”物料已存在，不能重复添加！", ShadowToast.getTextOfLatestToast());
        TextView manHour = detail.findViewById(R.id.txtManHour);
        // The man-hour clock counts in real time while the plan is open, so the poll sleeps until
        // it leaves 00:00 and the uploaded ManHour is positive.
        StubServerRule.waitFor(() -> {
            Thread.sleep(100);
            return !"00:00".equals(manHour.getText().toString());
        });
        Screens.click(detail.findViewById(R.id.lnlFinish));
        // Finishing closes the detail screen at once, with no dialog.
        assertTrue(detail.isFinishing());
        Screens.handBack(plans, detail);
        // the plan finished on the phone is listed under 完成, and named so
        Screens.click(plans.findViewById(R.id.tog_task_type));
        // The filter choices appear in a popup window, and 完成 is picked from its first ListView.
        Screens.clickItem(Staff.first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                ListView.class), android.R.id.text1, "完成");
        assertEquals("完成", ((TextView) Screens.row(list, R.id.tv_equip_name, "1号生活水泵").findViewById(R.id.tv_status)).getText().toString());

        View toUpload = plans.findViewById(R.id.txvUpCount);
        // A plan waiting for upload makes the upload count visible, and the upload hides it again.
        assertEquals(View.VISIBLE, toUpload.getVisibility());
        Screens.click(plans.findViewById(R.id.lnlUp));
        StubServerRule.waitFor(() -> toUpload.getVisibility() == View.GONE);
        // Plan 7001 is the first row of the table.
        JsonObject plan = server.get().table("maintainPlan").get(0);
        assertEquals("2", plan.get("Status").getAsString());
        // The second item, marked OK, is stored with IsChecked 2.
        assertEquals(2, plan.getAsJsonArray("ItemList").get(1).getAsJsonObject().get("IsChecked").getAsInt());
        assertEquals("张工", plan.get("MaintainUserName").getAsString());
        assertEquals("轴承", plan.getAsJsonArray("MaterialList").get(0).getAsJsonObject().get("MaterialName").getAsString());
        // Only one material row is uploaded, even though the material was added twice.
        assertEquals(1, plan.getAsJsonArray("MaterialList").size());
        assertTrue(plan.get("ManHour").getAsDouble() > 0);
    }
}
