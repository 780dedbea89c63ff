/*
 * Three scenarios on the maintenance-plan detail screen, each opened through plan(), which gives
 * plan 7001 to user 102, opens module 7723, downloads and taps the pump. In the first, an abnormal
 * finish needs a reason and then leads through the repair prompt to ServiceAddFlowstyleW. Its
 * submission writes a service row with the photo, and the plan stores that row's ServicesID and
 * its button switches to viewing it. In the second, setting 85 routes the repair to
 * WOCreateOrderActivity, which restarts itself once a project is chosen and needs a house, a class
 * and a handler. The order id it returns is stored on the plan and shown. In the third, outbound
 * mode issues goods against warehouse stock on a bill tied to the plan.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirador.delegate.ui.SelectHouseActivity;
import com.brirador.delegate.ui.SelectPrecinctActivity;
import com.brirador.order.ui.WOCreateOrderActivity;
import com.brirador.order.ui.WOOrderDetailActivity;
import com.brirador.order.ui.WOSelectDealUserActivity;
import com.brirador.order.ui.WOSelectReportClassifyActivity;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.service.ServiceAddFlowstyleW;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.warehouse.WarehouseOutAddAndChangeActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectAvtivity;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectGoodsMainActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A repair order is raised for a maintenance item found faulty, and the plan opens it afterwards. */
@RunWith(RobolectricTestRunner.class)
public class EquipMaintainPlanDetailTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anAbnormalFinishRaisesAServiceOrderWithThePhotoAndThePlanShowsIt() throws Exception {
        // The test edits this row before the plan is downloaded and later polls the same object
        // for ServiceID.
        JsonObject seeded = Shell.row(server.get().table("maintainPlan"), "ID", "7001");
        // the plan asks a reason for an abnormal finish
        seeded.addProperty("Operationtype", "0010");
        EquipMaintainPlanDetail detail = plan(seeded);
        ListView items = detail.findViewById(R.id.lsvItem);
        // One item passes and one is marked faulty, which makes the finish abnormal.
        Screens.click(Screens.row(items, R.id.txvItemName, "检查轴承温度").findViewById(R.id.rdoOK));
        Screens.click(Screens.row(items, R.id.txvItemName, "检查机械密封").findViewById(R.id.rdoBug));
        ((GridImageAdapter) ((GridView) detail.findViewById(R.id.gvPhotos)).getAdapter()).addOneItem(photo());

        Screens.click(detail.findViewById(R.id.lnlUnusualFinish));
        // Without a reason, the first tap only shows this prompt and submits nothing.
        assertEquals("请在基本信息页输入原因，再点击“异常完成”按钮提交结果", dialogMessage());
        Screens.click(ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.tv_dialog_confirm));
        ((EditText) detail.findViewById(R.id.edtUnusualFinishReason)).setText("机械密封渗水");
        // the button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.click(detail.findViewById(R.id.lnlUnusualFinish));
        // With the reason filled in, the tap asks whether to report a repair, and confirming opens
        // the service form.
        assertEquals("是否需要进行报修", dialogMessage());
        Screens.click(ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.tv_dialog_confirm));

        ServiceAddFlowstyleW add = Screens.next(detail, ServiceAddFlowstyleW.class);
        // The form fills its choices asynchronously, so the test waits until the first Spinner
        // holds 2 entries before submitting.
        StubServerRule.waitFor(() -> Staff.first(add.getWindow().getDecorView(), Spinner.class).getCount() == 2);
        Screens.click(Staff.withText(add.getWindow().getDecorView(), "提交"));
        // Submission is asynchronous, and the form closes itself once the server has taken the
        // order.
        StubServerRule.waitFor(add::isFinishing);
        Screens.handBack(detail, add);

        // The new order is expected at index 1 of the service table, after the row already there.
        JsonObject order = server.get().table("service").get(1);
        assertEquals("1号生活水泵", order.get("Title").getAsString());
        assertEquals("w", order.get("StyleID").getAsString());
        assertEquals("4", order.get("ServiceKind").getAsString());
        // Exactly one ut_photo row must share the order's FileID, which links the picked photo to
        // the order.
        assertEquals(1, server.get().table("ut_photo").stream().filter(p -> p.get("FileID").getAsString()
                .equals(order.get("FileID").getAsString())).count());
        // The plan stores the service id only after the form's result comes back, so the test
        // polls for it.
        StubServerRule.waitFor(() -> seeded.has("ServiceID"));
        assertEquals(order.get("ServicesID").getAsString(), seeded.get("ServiceID").getAsString());
        TextView repair = detail.findViewById(R.id.txvAddService);
        assertEquals("查看报修", repair.getText().toString());
        Screens.click(repair);
        // Only the started intent is inspected; the ServiceDetail screen itself is not run.
        Intent shown = shadowOf(detail).getNextStartedActivity();
        assertEquals(ServiceDetail.class.getName(), shown.getComponent().getClassName());
        // The default 0 makes a missing ServiceID extra fail the check.
        assertEquals(order.get("ServicesID").getAsLong(), shown.getLongExtra("ServiceID", 0));
    }

    @Test
    public void withWorkOrdersOnTheOrderIsRaisedInTheWorkOrderModuleAtTheFirstTryAndShown() throws Exception {
        // setting 85 (position 84): repairs go to the work-order module
        Staff.serverSettingsOn(server.get(), 84);
        JsonObject seeded = Shell.row(server.get().table("maintainPlan"), "ID", "7001");
        EquipMaintainPlanDetail detail = plan(seeded);
        ListView items = detail.findViewById(R.id.lsvItem);
        Screens.click(Screens.row(items, R.id.txvItemName, "检查机械密封").findViewById(R.id.rdoBug));
        // With the setting on, the repair button starts the work-order creation screen for a
        // result instead of the service form.
        Screens.click(detail.findViewById(R.id.txvAddService));

        // no work-order project yet: the form asks for one and rebuilds itself for it
        ShadowActivity.IntentForResult raise = shadowOf(detail).getNextStartedActivityForResult();
        // Robolectric does not launch started activities, so the creation screen is built from the
        // captured intent.
        WOCreateOrderActivity first = Robolectric.buildActivity(WOCreateOrderActivity.class, raise.intent).setup().get();
        SelectPrecinctActivity projects = Shell.started(first, SelectPrecinctActivity.class);
        Screens.clickRow(projects.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "阳光花园");
        Intent again = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());
        // The copy started after the project is chosen carries FLAG_ACTIVITY_FORWARD_RESULT, so
        // its result goes to the plan rather than to the finished first copy.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        WOCreateOrderActivity create = Robolectric.buildActivity(WOCreateOrderActivity.class, again).setup().get();
        EditText content = create.findViewById(com.brirador.order.R.id.et_order_content);
        // The content is filled asynchronously and starts with the equipment name.
        StubServerRule.waitFor(() -> content.getText().toString().startsWith("1号生活水泵"));

        // the house is required
        View submit = create.findViewById(com.brirador.order.R.id.tv_subject);
        Screens.click(submit);
        // Submitting without a house is refused with this dialog.
        assertEquals("请选择房产", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Screens.click(create.findViewById(com.brirador.order.R.id.tv_address));
        SelectHouseActivity houses = Screens.next(create, SelectHouseActivity.class);
        ((EditText) houses.findViewById(com.brirador.delegate.R.id.et_search)).setText("101");
        Screens.click(houses.findViewById(com.brirador.delegate.R.id.tv_search));
        // Searching "101" narrows the houses, and the matching row is picked.
        Screens.clickRow(houses.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "101");
        Screens.handBack(create, houses);
        Screens.click(create.findViewById(com.brirador.order.R.id.tv_service_type));
        WOSelectReportClassifyActivity classes = Screens.next(create, WOSelectReportClassifyActivity.class);
        // Classes are picked in two levels: 维修 first, then its child 水电维修.
        Screens.clickRow(classes.findViewById(com.brirador.order.R.id.recycler_view), com.brirador.order.R.id.tv_item_name, "维修");
        Screens.clickRow(classes.findViewById(com.brirador.order.R.id.recycler_view), com.brirador.order.R.id.tv_item_name, "水电维修");
        Screens.handBack(create, classes);
        // With a house and a class set, submit moves on to choosing a handler.
        Screens.click(submit);
        WOSelectDealUserActivity handlers = Screens.next(create, WOSelectDealUserActivity.class);
        ViewGroup sections = handlers.findViewById(com.brirador.order.R.id.recycler_view);
        // The handlers load asynchronously in sections, and 张工 sits in the nested list of the
        // section 流程已绑定人员.
        StubServerRule.waitFor(() -> Screens.row(sections, com.brirador.delegate.R.id.tv_item_name, "流程已绑定人员") != null);
        Screens.clickRow(Screens.row(sections, com.brirador.delegate.R.id.tv_item_name, "流程已绑定人员").findViewById(
                com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "张工");
        Screens.click(handlers.findViewById(com.brirador.delegate.R.id.tv_page_right));
        Screens.handBack(create, handlers);
        // The creation screen finishes itself once the server has saved the order.
        StubServerRule.waitFor(create::isFinishing);

        // the result reaches the plan, which started the first copy
        shadowOf(detail).callOnActivityResult(raise.requestCode, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        long id = shadowOf(create).getResultIntent().getLongExtra("extra_result_order_id", 0);
        StubServerRule.waitFor(() -> seeded.has("ServiceID"));
        // The plan stores the returned order id as its ServiceID.
        assertEquals(id, seeded.get("ServiceID").getAsLong());
        Screens.click(detail.findViewById(R.id.txvAddService));
        WOOrderDetailActivity shown = Shell.started(detail, WOOrderDetailActivity.class);
        TextView number = shown.findViewById(com.brirador.order.R.id.tv_order_no);
        // The order detail shows its number as "WO" followed by the id, for example WO5101 for id
        // 5101.
        StubServerRule.waitFor(() -> ("WO" + id).equals(number.getText().toString()));
    }

    @Test
    public void inTheOutboundModeGoodsLeaveTheWarehouseOnAnOutboundBillOfThePlan() throws Exception {
        // material mode 0 (server parameter 304540): goods go out on outbound bills
        Shell.row(server.get().table("param"), "ParamTypeID", "304540").addProperty("ParamValue", "0");
        // The plan is opened after the parameter change so that the screen reads material mode 0.
        EquipMaintainPlanDetail detail = plan(Shell.row(server.get().table("maintainPlan"), "ID", "7001"));
        Screens.click(detail.findViewById(R.id.txvMaterial));
        TextView warehouse = detail.findViewById(R.id.tv_warehouse);
        // In this mode the material tab asks for a warehouse before anything can be issued.
        StubServerRule.waitFor(() -> "请先选择仓库".equals(warehouse.getText().toString()));
        Screens.click(warehouse);
        WarehouseSelectAvtivity warehouses = Screens.next(detail, WarehouseSelectAvtivity.class);
        Staff.pick(warehouses, "一号仓库");
        Screens.handBack(detail, warehouses);

        // txvAdd opens a new outbound bill for the plan.
        Screens.click(detail.findViewById(R.id.txvAdd));
        WarehouseOutAddAndChangeActivity out = Screens.next(detail, WarehouseOutAddAndChangeActivity.class);
        Screens.click(Staff.withText(out.getWindow().getDecorView(), "保存"));
        // A bill with no goods can't be saved.
        assertEquals("请选择出库物品", ShadowToast.getTextOfLatestToast());
        Screens.click(Staff.withText(out.getWindow().getDecorView(), "添加物品"));
        WarehouseSelectGoodsMainActivity goods = Screens.next(out, WarehouseSelectGoodsMainActivity.class);
        Staff.pick(goods, "轴承");
        Screens.click(Staff.withText(goods.getWindow().getDecorView(), "确定"));
        Screens.handBack(out, goods);

        // three bearings are in stock: a fourth is refused
        ListView rows = Staff.first(out.getWindow().getDecorView(), ListView.class);
        // Picking gives one bearing, and each add1 tap raises it by one: the first two taps reach
        // 3 and the third, asking for a fourth, is refused with 库存不够.
        for (int i = 0; i < 3; i++) {
            Screens.click(Screens.row(rows, R.id.tv_left1, "轴承").findViewById(R.id.add1));
        }
        assertEquals("库存不够", ShadowToast.getTextOfLatestToast());
        assertEquals("3.0", ((TextView) Screens.row(rows, R.id.tv_left1, "轴承").findViewById(R.id.tv_right2)).getText().toString());
        Screens.click(Staff.withText(out.getWindow().getDecorView(), "保存"));
        // Saving is asynchronous, and the bill screen closes once the server has it.
        StubServerRule.waitFor(out::isFinishing);
        Screens.handBack(detail, out);

        // The bill is tied to the plan through ServiceID 7001.
        JsonObject bill = Shell.row(server.get().table("whOut"), "ServiceID", "7001");
        // The three in stock minus the three issued leaves 0.
        assertEquals(0, Shell.row(server.get().table("whGoods"), "MaterialName", "轴承").get("StockAmount").getAsInt());
        ListView bills = detail.findViewById(R.id.lsvMaterial);
        // The plan's material list reloads and then shows the bill by its number.
        StubServerRule.waitFor(() -> Screens.row(bills, R.id.tv_left1, bill.get("BillNo").getAsString()) != null);
    }

    /** The staff member's plan (7001, made theirs in the stand-in) opened from the start, its items shown. */
    private EquipMaintainPlanDetail plan(JsonObject seeded) throws Exception {
        // The plan must be given to user 102 before the download for it to be fetched.
        seeded.addProperty("ChargeUserID", 102);
        EquipMaintainPlanList plans = Staff.openModule(server.get(), "7723", "设备保养", EquipMaintainPlanList.class);
        Screens.click(plans.findViewById(R.id.lnlDown));
        Screens.clickItem(plans.findViewById(R.id.lsvMaintain), R.id.tv_equip_name, "1号生活水泵");
        EquipMaintainPlanDetail detail = Screens.next(plans, EquipMaintainPlanDetail.class);
        ListView items = detail.findViewById(R.id.lsvItem);
        // The items load asynchronously, so the helper returns only once the last checked item is
        // listed.
        StubServerRule.waitFor(() -> Screens.row(items, R.id.txvItemName, "检查机械密封") != null);
        return detail;
    }

    private static String dialogMessage() {
        // The message is read from the dialog layout of the delegate module.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.tv_dialog_message)).getText().toString();
    }

    /** A photo the camera took. */
    private static String photo() throws Exception {
        // A three-byte file in the app cache is enough, because only its path is passed to the
        // photo grid.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pump.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }
}
