/*
 * Drives the on-site work-order screens against the stub server that StubServerRule supplies, and
 * checks both what the screens show and what the server holds afterwards. Each test starts from
 * WorkOrders.home, creates its orders through WorkOrders and keeps the returned id to read the
 * order back through WorkOrderEndpoints.order or WorkOrders.status. The first test runs arrive,
 * construct, pend and send back on one order, in that order, because the log check after pending
 * expects the entries of the earlier steps. The second test covers a charge with its pay code and
 * the confirming of a completed order. The third checks a pasted cost.
 */
package com.brirador.order.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.brirador.delegate.ui.SelectTypeActivity;
import com.brirador.order.R;
import com.brirador.stub.server.WorkOrderEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.activity.Staff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The on-site steps: arrive, construct, pend, send back, charge, confirm. */
@RunWith(RobolectricTestRunner.class)
public class WOArriveActivityTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule, and
     * server.get() hands that server to the helpers.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theHandlerArrivesBuildsPendsAndSendsTheOrderBack() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        // The id is kept so the order's log and status can be read from the server once the steps
        // are done.
        long id = WorkOrders.inHand("水管漏水");

        // Each step goes through open, which finds the order by the title 水管漏水, so the title given
        // to inHand above must match it.
        WOArriveActivity arrive = open(home, "到达", WOArriveActivity.class);
        ((EditText) arrive.findViewById(R.id.et_arrive_remark)).setText("已到现场");
        Screens.click(arrive.findViewById(R.id.tv_submit));
        // A finished screen means its request has come back, so the toast is read only after this
        // wait.
        WorkOrders.waitFor(arrive::isFinishing);
        assertEquals("到达成功", ShadowToast.getTextOfLatestToast());

        WOConstructActivity construct = open(home, "开始施工", WOConstructActivity.class);
        Screens.click(construct.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(construct::isFinishing);

        WOPendingActivity pending = open(home, "暂挂", WOPendingActivity.class);
        Screens.click(pending.findViewById(R.id.tv_submit));
        // An empty reason is refused at once, so the toast is read without waiting and the screen
        // stays open for the reason to be typed.
        assertEquals("请输入暂挂原因", ShadowToast.getTextOfLatestToast());
        ((EditText) pending.findViewById(R.id.et_order_content)).setText("等业主回家");
        Screens.click(pending.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(pending::isFinishing);
        // The log list is turned into one JSON string, and that string must hold all three steps
        // so far: arriving, constructing and the pend reason.
        String log = WorkOrderEndpoints.order(server.get(), id).getAsJsonArray("logList").toString();
        assertTrue(log.contains("到达现场") && log.contains("开始施工") && log.contains("等业主回家"));

        WOBackOrderActivity back = open(home, "退回", WOBackOrderActivity.class);
        Screens.click(back.findViewById(R.id.tv_step));
        // The step to send the order back to is chosen on its own list screen, and handBack
        // returns the picked row to the back screen before the content is typed.
        SelectTypeActivity steps = Screens.next(back, SelectTypeActivity.class);
        Screens.clickRow(steps.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "提交工单");
        Screens.handBack(back, steps);
        ((EditText) back.findViewById(R.id.et_content)).setText("不属于本部门");
        Screens.click(back.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(back::isFinishing);
        // After it is sent back to 提交工单, the server reports the order as 待分派.
        assertEquals("待分派", WorkOrders.status(server.get(), id));
    }

    @Test
    public void aChargeShowsItsPayCodeAndAConfirmedOrderWaitsForItsVisit() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        long id = WorkOrders.inHand("换水龙头");

        // The charge is opened from the detail's more list, like the steps in open, but for the
        // order 换水龙头.
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "换水龙头");
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("收费");
        WOChargeActivity charge = Screens.next(detail, WOChargeActivity.class);
        Screens.click(charge.findViewById(R.id.tv_pay_type));
        WorkOrders.pick("微信");
        ((EditText) charge.findViewById(R.id.et_labor_cost)).setText("80");
        ((EditText) charge.findViewById(R.id.et_material_cost)).setText("5.5");
        // The total is the sum of the two costs and is worked out again as they are typed: 80 +
        // 5.5 shows 85.5.
        assertEquals("85.5", ((TextView) charge.findViewById(R.id.tv_total_cost)).getText().toString());
        Screens.click(charge.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(charge::isFinishing);
        // The finished charge screen's result is handed to the detail, which shows the pay code
        // dialog read below.
        Screens.handBack(detail, charge);
        assertEquals("待支付", WorkOrderEndpoints.order(server.get(), id).get("chargeStatusStr").getAsString());
        // the detail shows the pay link as a QR code; closing it reloads the order, whose unpaid
        // charge shows it again
        android.app.Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing() && Staff.withText(code.getWindow().getDecorView(), "请使用微信扫描二维码") != null);
        code.cancel();
        TextView paid = detail.findViewById(R.id.tv_paid_order);
        // The wait lasts until the reloaded order's unpaid charge shows as 待支付> on the detail.
        WorkOrders.waitFor(() -> "待支付>".equals(paid.getText().toString()));
        Screens.click(paid);
        // Tapping the unpaid charge opens a new dialog, not the cancelled one again.
        assertTrue(ShadowDialog.getLatestDialog() != code && ShadowDialog.getLatestDialog().isShowing());

        // A second, already completed order is used for the confirm step, and its id done is
        // checked at the end.
        long done = WorkOrders.completed("门锁坏了");
        detail = WorkOrders.fromList(home, "待确认", "门锁坏了");
        Screens.click(detail.findViewById(R.id.tv_action_main));
        WOOrderConfirmActivity confirm = Screens.next(detail, WOOrderConfirmActivity.class);
        Screens.click(confirm.findViewById(R.id.tv_submit));
        // With no responsible party chosen, the confirm is refused and the screen stays open.
        assertEquals("请选择责任方", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        Screens.click(confirm.findViewById(R.id.tv_responsibility));
        WorkOrders.pick("业主");
        Screens.click(confirm.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(confirm::isFinishing);
        assertEquals("待回访", WorkOrders.status(server.get(), done));
    }

    /** Opens the action named action of the order 水管漏水 from its detail's "more" list. */
    private static <T extends android.app.Activity> T open(WOMainActivity home, String action, Class<T> screen) throws Exception {
        // Each call opens the detail again from the 处理中 list, so every action starts from the
        // order as the server holds it now.
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "水管漏水");
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick(action);
        // Screens.next takes the screen that the detail started for the chosen action.
        return Screens.next(detail, screen);
    }

    @Test
    public void aCostPastedWithTooManyDecimalsIsCutToTwo() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        WorkOrders.inHand("换水龙头");
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "换水龙头");
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("收费");
        WOChargeActivity charge = Screens.next(detail, WOChargeActivity.class);
        EditText labor = charge.findViewById(R.id.et_labor_cost);
        // The whole text goes in as a single edit, so the cost field's limit acts on it at once
        // and keeps two decimals: 80.5555 becomes 80.55.
        labor.getText().insert(0, "80.5555"); // a paste leaves the cursor after it
        assertEquals("80.55", labor.getText().toString());
        // The total follows the cut value, and with no material cost it is also 80.55.
        assertEquals("80.55", ((TextView) charge.findViewById(R.id.tv_total_cost)).getText().toString());
    }
}
