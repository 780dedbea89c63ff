package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Quality plans are downloaded, a failed item is recorded with its problem, and the result uploaded. */
@RunWith(RobolectricTestRunner.class)
public class QualityMainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void plansAreDownloadedAFailedItemRecordedAndUploaded() throws Exception {
        Staff.signIn();
        B_QualityPlan_Sql plans = B_QualityPlan_Sql.getInstance(RuntimeEnvironment.getApplication());
        plans.deletePlan();
        ActivityController<QualityMainActivity> controller = Robolectric.buildActivity(QualityMainActivity.class).setup();
        QualityMainActivity quality = controller.get();
        TextView toDownload = quality.findViewById(R.id.downCount_tv);
        StubServerRule.waitFor(() -> toDownload.getVisibility() == View.VISIBLE && "2".equals(toDownload.getText().toString()));
        Screens.click(quality.findViewById(R.id.down_lylt));
        TextView unchecked = quality.findViewById(R.id.unCheckedNum_tv);
        StubServerRule.waitFor(() -> "2".equals(unchecked.getText().toString()));

        // the failed item's record; a failure needs a description
        QualityAbnormal abnormal = Robolectric.buildActivity(QualityAbnormal.class, new Intent()
                .putExtra("ID", 62011).putExtra("ItemName", "地面清洁").putExtra("IsPass", 0).putExtra("SchduleRule", "0010")
                .putExtra(QualityAbnormal.EXTRA_ITEM_SCORE, 5.0)).setup().get();
        Screens.click(abnormal.findViewById(R.id.btnSave));
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) abnormal.findViewById(R.id.txtRemark)).setText("大堂地面有水渍");
        Screens.click(abnormal.findViewById(R.id.btnSave));
        Intent result = shadowOf(abnormal).getResultIntent();
        assertEquals("大堂地面有水渍", result.getStringExtra("CheckRemark"));
        assertEquals(0f, result.getFloatExtra(QualityAbnormal.EXTRA_RESULT_CHECK_SCORE, -1f), 0);

        // the check item screen (QualityItems, outside this code base) keeps the result with its plan
        plans.getWritableDatabase().execSQL("update Quality_Plan set IsChecked=1, IsUpload=0, NoPassCount=1 where ID=6201");
        plans.getWritableDatabase().execSQL("insert into Quality_PlanDetail (ID, PlanID, ItemName, IsPass, CheckRemark) values (62011, 6201, '地面清洁', 0, ?)",
                new Object[]{result.getStringExtra("CheckRemark")});
        controller.pause().resume();
        TextView toUpload = quality.findViewById(R.id.upCount_tv);
        assertEquals("1", toUpload.getText().toString());
        Screens.click(quality.findViewById(R.id.up_lylt));
        StubServerRule.waitFor(() -> toUpload.getVisibility() == View.GONE);
        JsonObject detail = server.get().table("qualityDetail").get(0);
        assertEquals("大堂地面有水渍", detail.get("CheckRemark").getAsString());
        assertEquals(1, server.get().table("qualityPlan").get(0).get("IsChecked").getAsInt());
    }
}
