package com.brirador.wygljava.activity.warehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.rcwz.ui.DepartmentSelectActivity;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.equip.EquipMaintainPlanDetail;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;
import com.google.gson.JsonObject;
import com.xkw.saoma.MipcaActivityCapture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** During maintenance, materials are applied for from the warehouse, for a chosen department. */
@RunWith(RobolectricTestRunner.class)
public class GoodsApplyAddActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anApplyBillForThePlanIsSavedWithItsDepartmentAndGoods() throws Exception {
        Staff.signIn();
        LocalStoreSingleton.getInstance().storeWarehouseID(1);
        LocalStoreSingleton.getInstance().storeWarehouseName("一号仓库");
        MaintainPlanE plan = new MaintainPlanE();
        plan.ID = 7001;
        plan.EquipName = "1号生活水泵";
        plan.Status = "1";
        plan.EquipStatus = 1;
        plan.ItemList = new ArrayList<>();
        plan.MaterialList = new ArrayList<>();
        EquipMaintainPlanDetail detail = Robolectric.buildActivity(EquipMaintainPlanDetail.class, new Intent()
                .putExtra(EquipMaintainPlanDetail.EXTRA_MAINTAIN_PLAN, plan).putExtra("IsCanCheck", true)).setup().get();
        Screens.click(detail.findViewById(R.id.txvMaterial));
        StubServerRule.waitFor(() -> detail.findViewById(R.id.tv_warehouse) != null
                && "一号仓库".equals(((TextView) detail.findViewById(R.id.tv_warehouse)).getText().toString()));
        Screens.click(detail.findViewById(R.id.txvAdd));

        GoodsApplyAddActivity apply = Screens.next(detail, GoodsApplyAddActivity.class);
        TextView auditor = apply.findViewById(R.id.tv_verify);
        StubServerRule.waitFor(() -> "王库管".equals(auditor.getText().toString()));
        Screens.click(apply.findViewById(com.brirador.delegate.R.id.tv_page_right));
        assertEquals("请选择申领分类", ShadowToast.getTextOfLatestToast());

        Screens.click(apply.findViewById(R.id.tv_category));
        ShadowActivity.IntentForResult category = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(ParamTypeSelActivity.class.getName(), category.intent.getComponent().getClassName());
        shadowOf(apply).receiveResult(category.intent, 1000,
                new Intent().putExtra("ParamValue", "1").putExtra("ParamValueName", "维修领用"));

        Screens.click(apply.findViewById(R.id.tv_department));
        DepartmentSelectActivity department = Screens.next(apply, DepartmentSelectActivity.class);
        ListView departments = department.findViewById(com.brirador.rcwz.R.id.lsvDepartment);
        Screens.clickRow(departments, com.brirador.rcwz.R.id.txvName, "物业集团");
        Screens.clickRow(departments, com.brirador.rcwz.R.id.txvName, "工程部");
        StubServerRule.waitFor(() -> Screens.row(departments, com.brirador.rcwz.R.id.txvName, "维修班") != null);
        Screens.click(department.findViewById(com.brirador.delegate.R.id.tv_page_right));
        Screens.handBack(apply, department);
        assertEquals("工程部", ((TextView) apply.findViewById(R.id.tv_department)).getText().toString());

        Screens.click(apply.findViewById(R.id.ll_scan));
        ShadowActivity.IntentForResult scan = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(apply).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "MAT-001"));
        ListView goods = apply.findViewById(R.id.list_view);
        StubServerRule.waitFor(() -> Screens.row(goods, R.id.tv_material_name, "轴承") != null);
        // the save button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.click(apply.findViewById(com.brirador.delegate.R.id.tv_page_right));
        StubServerRule.waitFor(apply::isFinishing);

        JsonObject bill = server.get().table("whApply").get(0);
        assertEquals("7001", bill.get("ServiceID").getAsString());
        assertEquals("D11", bill.get("DrawDepartmentID").getAsString());
        assertEquals("维修领用", bill.get("MaterialApplyClassifyName").getAsString());
        assertEquals("轴承", bill.get("FistMaterialName").getAsString());
        // the apply screen started its pickers with its own launch intent, so the plan's request code is handed back directly
        ShadowActivity.IntentForResult add = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).callOnActivityResult(add.requestCode, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        ListView bills = detail.findViewById(R.id.lsvMaterial);
        StubServerRule.waitFor(() -> Screens.row(bills, R.id.tv_left1, bill.get("BillNo").getAsString()) != null);
    }
}
