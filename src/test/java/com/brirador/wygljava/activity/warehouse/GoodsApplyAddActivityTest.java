/*
 * Walks one maintenance plan through a material apply bill against the stub server. It opens
 * module 7723, picks plan "1号生活水泵", chooses a warehouse on the plan's material tab, and then fills
 * the apply screen through four pickers: auditor, category, department and goods. Each picker's
 * result is delivered with Screens.handBack before the next one starts. After saving, the test
 * checks the first whApply row. It then forwards the apply screen's result to the plan detail and
 * expects the new bill there with the logged-in applicant.
 */
package com.brirador.wygljava.activity.warehouse;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.rcwz.ui.DepartmentSelectActivity;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.equip.EquipMaintainPlanDetail;
import com.brirador.wygljava.activity.equip.EquipMaintainPlanList;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** During maintenance, materials are applied for from a chosen warehouse, with an auditor, goods and a department. */
@RunWith(RobolectricTestRunner.class)
public class GoodsApplyAddActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anApplyBillForThePlanIsSavedWithItsAuditorGoodsAndWarehouse() throws Exception {
        // The plan row is changed before the module opens, because the list and detail are read
        // from the stub tables when they load.
        Shell.row(server.get().table("maintainPlan"), "ID", "7001").addProperty("ChargeUserID", 102);
        EquipMaintainPlanList plans = Staff.openModule(server.get(), "7723", "设备保养", EquipMaintainPlanList.class);
        Screens.click(plans.findViewById(R.id.lnlDown));
        Screens.clickItem(plans.findViewById(R.id.lsvMaintain), R.id.tv_equip_name, "1号生活水泵");
        EquipMaintainPlanDetail detail = Screens.next(plans, EquipMaintainPlanDetail.class);
        Screens.click(detail.findViewById(R.id.txvMaterial));
        TextView warehouse = detail.findViewById(R.id.tv_warehouse);
        // The prompt appears once the material tab has loaded with no warehouse chosen, so the
        // test waits for it before tapping the field.
        StubServerRule.waitFor(() -> "请先选择仓库".equals(warehouse.getText().toString()));
        Screens.click(warehouse);
        WarehouseSelectAvtivity warehouses = Screens.next(detail, WarehouseSelectAvtivity.class);
        Staff.pick(warehouses, "一号仓库");
        Screens.handBack(detail, warehouses);
        assertEquals("一号仓库", warehouse.getText().toString());

        Screens.click(detail.findViewById(R.id.txvAdd));
        GoodsApplyAddActivity apply = Screens.next(detail, GoodsApplyAddActivity.class);
        TextView auditor = apply.findViewById(R.id.tv_verify);
        // The default auditor comes from the server; the test waits for it so that a later load
        // cannot overwrite the picked one.
        StubServerRule.waitFor(() -> "王库管".equals(auditor.getText().toString()));
        Screens.click(auditor);
        BillVerifyActivity auditors = Screens.next(apply, BillVerifyActivity.class);
        Staff.pick(auditors, "管理员");
        Screens.handBack(apply, auditors);
        assertEquals("管理员", auditor.getText().toString());

        Screens.click(apply.findViewById(R.id.tv_category));
        ParamTypeSelActivity categories = Screens.next(apply, ParamTypeSelActivity.class);
        Staff.pick(categories, "维修领用");
        Screens.handBack(apply, categories);

        Screens.click(apply.findViewById(R.id.tv_department));
        DepartmentSelectActivity department = Screens.next(apply, DepartmentSelectActivity.class);
        ListView departments = department.findViewById(com.brirador.rcwz.R.id.lsvDepartment);
        // The department picker drills down: tapping "物业集团" and then "工程部" opens each level.
        Screens.clickRow(departments, com.brirador.rcwz.R.id.txvName, "物业集团");
        Screens.clickRow(departments, com.brirador.rcwz.R.id.txvName, "工程部");
        StubServerRule.waitFor(() -> Screens.row(departments, com.brirador.rcwz.R.id.txvName, "维修班") != null);
        Screens.click(department.findViewById(com.brirador.delegate.R.id.tv_page_right));
        Screens.handBack(apply, department);
        assertEquals("工程部", ((TextView) apply.findViewById(R.id.tv_department)).getText().toString());

        // the goods are required
        Screens.click(apply.findViewById(com.brirador.delegate.R.id.tv_page_right));
        // Saving with no goods is refused with this toast, and the screen stays open.
        assertEquals("请选择申领物品", ShadowToast.getTextOfLatestToast());
        Screens.click(apply.findViewById(R.id.ll_add));
        WarehouseSelectGoodsMainActivity goods = Screens.next(apply, WarehouseSelectGoodsMainActivity.class);
        Staff.pick(goods, "轴承");
        Staff.pick(goods, "机械密封");
        // "确定" returns both picked goods at once, so the list should end with two rows.
        Screens.click(Staff.withText(goods.getWindow().getDecorView(), "确定"));
        Screens.handBack(apply, goods);
        ListView rows = apply.findViewById(R.id.list_view);
        StubServerRule.waitFor(() -> Screens.row(rows, R.id.tv_material_name, "机械密封") != null);
        // the save button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The earlier save attempt started the one-second throttle, hence the idle before this
        // tap.
        Screens.click(apply.findViewById(com.brirador.delegate.R.id.tv_page_right));
        // The screen finishes only after the server accepted the bill.
        StubServerRule.waitFor(apply::isFinishing);

        JsonObject bill = server.get().table("whApply").get(0);
        assertEquals("7001", bill.get("ServiceID").getAsString());
        // 101 is the picked 管理员, StoreHouseID 1 is 一号仓库, D11 is 工程部, and 2 matches the two goods
        // 轴承 and 机械密封.
        assertEquals(101, bill.get("CheckUserID").getAsLong());
        assertEquals(1, bill.get("StoreHouseID").getAsLong());
        assertEquals("D11", bill.get("DrawDepartmentID").getAsString());
        assertEquals("维修领用", bill.get("MaterialApplyClassifyName").getAsString());
        assertEquals(2, bill.get("TotalMaterialNum").getAsInt());
        // the apply screen started its pickers with its own launch intent, so the plan's request code is handed back directly
        ShadowActivity.IntentForResult add = shadowOf(detail).getNextStartedActivityForResult();
        // The apply screen's result code and intent are delivered to the detail under the plan's
        // request code, after which the detail reloads its material list.
        shadowOf(detail).callOnActivityResult(add.requestCode, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        ListView bills = detail.findViewById(R.id.lsvMaterial);
        // The bill number is assigned by the server, so the row is looked up by the BillNo read
        // back from the stored bill.
        StubServerRule.waitFor(() -> Screens.row(bills, R.id.tv_left1, bill.get("BillNo").getAsString()) != null);
        // the applicant is the logged-in staff member
        View row = Screens.row(bills, R.id.tv_left1, bill.get("BillNo").getAsString());
        assertEquals("申领人:张工", ((TextView) row.findViewById(R.id.tv_right3)).getText().toString());
    }
}
