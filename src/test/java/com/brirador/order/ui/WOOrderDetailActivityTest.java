/*
 * Robolectric tests that drive the work-order detail screen against the stub server from
 * StubServerRule. Each test signs in, builds its orders through the app's own client by way of the
 * WorkOrders helpers, and opens the order from one of the home screen's lists. It then taps the
 * detail's action bar, menu and dialogs. Every test checks both what the screen shows and the
 * order as the stub server stores it. Setups that need other server data write it into the
 * server's tables before the login.
 */
package com.brirador.order.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.delegate.http.ApiWORetrofit;
import com.brirador.order.R;
import com.brirador.stub.server.WorkOrderEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WOOrderDetailActivityTest {

    /**
     * Every helper and assertion in a test reads the same stub server through server.get(), so
     * orders made through the client are the ones the screens load.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anOrderOpenedFromItsListShowsItsFlowAndCanBeReminded() throws Exception {
        // The login has to come first, because the helpers make and move orders as the signed-in
        // user.
        WOMainActivity home = WorkOrders.home(server.get());
        long id = WorkOrders.inHand("水管漏水");
        // Together with the submit and accept steps, these two calls give the order four flow
        // steps. The arrival step carries a photo group of two files, and the construction step
        // carries one.
        ApiWORetrofit.getInstance().arriveOrder(id, "已到现场", WorkOrders.photos(server.get(), "现场1.jpg", "现场2.jpg")).blockingFirst();
        ApiWORetrofit.getInstance().constructOrder(id, "换水管", WorkOrders.photos(server.get(), "施工.jpg")).blockingFirst();
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "水管漏水");
        TextView status = detail.findViewById(R.id.tv_order_status);
        // The status loads asynchronously after the order number, so the test polls for it instead
        // of reading it at once.
        WorkOrders.waitFor(() -> "处理中".equals(status.getText().toString()));
        assertEquals("维修/水电维修", ((TextView) detail.findViewById(R.id.tv_order_type_name)).getText().toString());

        // the flow, newest step first: all four steps and their photos lie within the progress page
        ViewGroup flow = detail.findViewById(R.id.listView);
        // The rows are the four steps: submit, accept, arrive and construct. Newest comes first,
        // so index 3 is the submit step.
        WorkOrders.waitFor(() -> flow.getChildCount() == 4);
        View oldest = flow.getChildAt(3);
        assertEquals("提交工单", ((TextView) oldest.findViewById(R.id.tv_op_step)).getText().toString());
        // The row's bottom edge is compared with the pager's height to check that the oldest step
        // fits inside the progress page without being cut off.
        assertTrue(oldest.getBottom() <= detail.findViewById(R.id.view_pager).getHeight());
        // The row is found by its step label, and its file grid should hold the two arrival
        // photos.
        assertEquals(2, ((ViewGroup) Screens.row(flow, R.id.tv_op_step, "到达现场").findViewById(R.id.gpw_op_file)).getChildCount());

        // The action bar opens a list dialog of the order's further actions. pick taps one by its
        // label, and confirm accepts the question that follows.
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("催单");
        WorkOrders.confirm();
        WorkOrders.waitFor(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful urge is checked on the server side by the order's isUrge flag, which
        // becomes 1.
        assertEquals(1, WorkOrderEndpoints.order(server.get(), id).get("isUrge").getAsInt());
    }

    @Test
    public void aUserOfCompany358ReportsAnOrderInHand() throws Exception {
        // Reporting is only offered in this setup, not in the standard home used by the other
        // tests.
        WOMainActivity home = company358Home();
        long id = WorkOrders.inHand("水管漏水");

        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "水管漏水");
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("上报");
        WorkOrders.confirm();
        // A successful report closes the detail screen.
        WorkOrders.waitFor(detail::isFinishing);
        // Reporting leaves the order's status unchanged.
        assertEquals("处理中", WorkOrders.status(server.get(), id));
        // The list is opened again to get a fresh detail screen, whose flow should now contain a
        // report step.
        ViewGroup flow = WorkOrders.fromList(home, "处理中", "水管漏水").findViewById(R.id.listView);
        WorkOrders.waitFor(() -> Screens.row(flow, R.id.tv_op_step, "上报") != null);
    }

    @Test
    public void anActionTheServerRefusesShowsWhyAndLeavesTheOrder() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        long id = WorkOrders.inHand("水管漏水");
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "水管漏水");
        // meanwhile its handler asks to close it, which waits for approval
        ApiWORetrofit.getInstance().closedOrDelayOrder(id, "业主取消", 2, null, null, 0, 1).blockingFirst();
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("催单");
        WorkOrders.confirm();
        // The server refuses the urge while the close request is pending, and the toast shows the
        // server's reason.
        WorkOrders.waitFor(() -> "工单待审核，不能操作".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!detail.isFinishing());
        // Because the urge was refused, the detail stays open and the stored isUrge flag is still
        // 0.
        assertEquals(0, WorkOrderEndpoints.order(server.get(), id).get("isUrge").getAsInt());
    }

    @Test
    public void delayCloseAndReassignRequestsAreApproved() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        long delayed = WorkOrders.inHand("延期的单");
        // Each order gets a different pending request: a delay here, a close below, and a
        // reassignment to ADMIN. The first two put their orders on the waiting-for-review list,
        // and the reassignment puts its order on the assignment review list.
        ApiWORetrofit.getInstance().closedOrDelayOrder(delayed, "材料未到", 1, 2, null, 0, 0).blockingFirst();
        long closing = WorkOrders.inHand("强关的单");
        ApiWORetrofit.getInstance().closedOrDelayOrder(closing, "业主取消", 2, null, null, 0, 1).blockingFirst();
        long reassigned = WorkOrders.inHand("改派的单");
        ApiWORetrofit.getInstance().dispatchTwiceOrder(reassigned, "请管理员处理", null, WorkOrders.ADMIN, null, 11).blockingFirst();

        WOOrderDetailActivity detail = WorkOrders.fromList(home, "待审核", "延期的单");
        // For an order with a pending delay, the main action button offers approval of the delay.
        assertEquals("申请延期通过", ((TextView) detail.findViewById(R.id.tv_action_main)).getText().toString());
        Screens.click(detail.findViewById(R.id.tv_action_main));
        // Approval asks for a reason in an edit dialog, and answer types the text and confirms it.
        WorkOrders.answer("同意延期");
        WorkOrders.waitFor(detail::isFinishing);
        // Once the delay is approved, the order goes back to being handled.
        assertEquals("处理中", WorkOrders.status(server.get(), delayed));

        detail = WorkOrders.fromList(home, "待审核", "强关的单");
        Screens.click(detail.findViewById(R.id.tv_action_main));
        WorkOrders.answer("同意关单");
        WorkOrders.waitFor(detail::isFinishing);
        // Once the close is approved, the order is closed.
        assertEquals("已关闭", WorkOrders.status(server.get(), closing));

        // the assignment approvals list offers pass, void and send back whatever the order's actions
        detail = WorkOrders.fromList(home, "分派审核", "改派的单");
        assertEquals("通过", ((TextView) detail.findViewById(R.id.tv_action_main)).getText().toString());
        Screens.click(detail.findViewById(R.id.tv_action_main));
        WorkOrders.confirm();
        WorkOrders.waitFor(detail::isFinishing);
        // Passing the reassignment makes ADMIN the handler, and the order then waits for him to
        // accept it.
        assertEquals(WorkOrders.ADMIN, WorkOrderEndpoints.order(server.get(), reassigned).get("handlerId").getAsLong());
        assertEquals("待接单", WorkOrders.status(server.get(), reassigned));
    }

    @Test
    public void aCollaboratorAcceptsOneRequestToAssistAndRefusesAnother() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        // Each of these orders belongs to ADMIN and carries a request for the signed-in user to
        // assist with 50 percent of the hours.
        long accepted = WorkOrders.assisting(server.get(), "协助换管");
        long refused = WorkOrders.assisting(server.get(), "协助刷漆");

        WOOrderDetailActivity detail = WorkOrders.fromList(home, "待协助", "协助换管");
        // The stored hour proportion of 50 is shown with one decimal place as "50.0%".
        assertEquals("50.0%", ((TextView) detail.findViewById(R.id.tv_hour_proportion)).getText().toString());
        assertEquals("接单", ((TextView) detail.findViewById(R.id.tv_action_main)).getText().toString());
        Screens.click(detail.findViewById(R.id.tv_action_main));
        WorkOrders.confirm();
        // Once the user has answered the request, the action bar wrapper is hidden.
        WorkOrders.waitFor(() -> detail.findViewById(R.id.ll_action_wrapper).getVisibility() == View.GONE);
        assertEquals("协作人接单", WorkOrders.lastStep(server.get(), accepted));

        WOOrderDetailActivity other = WorkOrders.fromList(home, "待协助", "协助刷漆");
        assertEquals("拒绝", ((TextView) other.findViewById(R.id.tv_action_second)).getText().toString());
        Screens.click(other.findViewById(R.id.tv_action_second));
        WorkOrders.answer("今天排满了");
        WorkOrders.waitFor(() -> other.findViewById(R.id.ll_action_wrapper).getVisibility() == View.GONE);
        assertEquals("协作人拒绝", WorkOrders.lastStep(server.get(), refused));
        // A refusal only adds a step to the flow; the order still waits for its own handler to
        // accept it.
        assertEquals("待接单", WorkOrders.status(server.get(), refused));
    }

    @Test
    public void theDepartmentPassesOneAuditRequestAndRejectsAnother() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        long passed = WorkOrders.inHand("要电工的单");
        long rejected = WorkOrders.inHand("要油漆工的单");
        // The rejected order's audit request is made directly through the client, while the passed
        // order's request is made below through the screen.
        ApiWORetrofit.getInstance().applyDepartmentAudit(rejected, "需要油漆工").blockingFirst();
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "要电工的单");
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("部门审核申请");
        // The audit request needs a reason, which is typed into the edit dialog.
        WorkOrders.answer("需要电工支援");
        WorkOrders.waitFor(detail::isFinishing);
        // Asking for a department audit moves the order to waiting for review.
        assertEquals("待审核", WorkOrders.status(server.get(), passed));

        detail = WorkOrders.fromList(home, "待审核", "要电工的单");
        assertEquals("通过", ((TextView) detail.findViewById(R.id.tv_action_main)).getText().toString());
        Screens.click(detail.findViewById(R.id.tv_action_main));
        WorkOrders.confirm();
        WorkOrders.waitFor(detail::isFinishing);
        assertEquals("部门审核通过", WorkOrders.lastStep(server.get(), passed));
        // Both outcomes of the audit return the order to being handled; only the newest step tells
        // them apart.
        assertEquals("处理中", WorkOrders.status(server.get(), passed));

        detail = WorkOrders.fromList(home, "待审核", "要油漆工的单");
        assertEquals("驳回", ((TextView) detail.findViewById(R.id.tv_action_second)).getText().toString());
        Screens.click(detail.findViewById(R.id.tv_action_second));
        WorkOrders.confirm();
        WorkOrders.waitFor(detail::isFinishing);
        assertEquals("部门审核不通过", WorkOrders.lastStep(server.get(), rejected));
        assertEquals("处理中", WorkOrders.status(server.get(), rejected));
    }

    @Test
    public void aReportTheServerRefusesShowsWhyAndLeavesTheOrder() throws Exception {
        // This test repeats the refusal case for a report instead of an urge. It uses the same
        // pending close request, so the server gives the same reason.
        WOMainActivity home = company358Home();
        long id = WorkOrders.inHand("水管漏水");
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "水管漏水");
        // meanwhile its handler asks to close it, which waits for approval
        ApiWORetrofit.getInstance().closedOrDelayOrder(id, "业主取消", 2, null, null, 0, 1).blockingFirst();
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("上报");
        WorkOrders.confirm();
        WorkOrders.waitFor(() -> "工单待审核，不能操作".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!detail.isFinishing());
    }

    /** On the legacy server 张工 works for company 358, whose flow offers 作废 on an order in hand; he logs in. */
    private WOMainActivity company358Home() throws Exception {
        // the login hands on the work orders' address (90100516)
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("companyId", "358");
        // Setting up the legacy server's account, its settings and the extra action has to happen
        // before the login below, which reads them.
        Staff.serverSettingsOn(server.get(), 83);
        JsonObject address = new JsonObject();
        address.addProperty("ParamTypeID", "90100516");
        address.addProperty("ParamValueID", "8");
        // The param row points the work-order address at the stub server's own URL, so the
        // module's requests reach the same server.
        address.addProperty("ParamValue", server.get().url());
        server.get().table("param").add(address);
        JsonObject invalid = new JsonObject();
        // This wo_action row adds the action named 作废 for service status 20.
        invalid.addProperty("serviceStatus", 20);
        invalid.addProperty("actionName", "作废");
        invalid.addProperty("actionNameEn", "void");
        server.get().table("wo_action").add(invalid);
        // This is the same path that WorkOrders.home takes, but the second argument is false
        // instead of true.
        Shell.useServer(server.get(), false);
        // From the login, the module is entered just as WorkOrders.home(MainActivity) enters it,
        // including the precinct choice.
        return WorkOrders.home(Shell.login());
    }
}
