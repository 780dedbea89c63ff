/*
 * Robolectric tests for the screens that open from an order's detail: follow-up, copy, adding
 * collaborators and return visits. Each test opens an order from a home-screen list and starts the
 * child screen from the detail's buttons or action menu. It fills that screen in, using
 * Screens.next and Screens.handBack to move between each activity and the pickers it opens for a
 * result. It then checks the flow on screen, a toast, or the order as the stub server stores it.
 */
package com.brirador.order.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brirador.delegate.http.ApiWORetrofit;
import com.brirador.order.R;
import com.brirador.stub.server.WorkOrderEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Working with others on an order: follow up, copy, add collaborators, visit the customer. */
@RunWith(RobolectricTestRunner.class)
public class WOOrderFollowUpActivityTest {

    /**
     * All the helpers read the stub server that server.get() returns, so what the screens submit
     * can be checked directly in its tables.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aFollowUpACopyAndCollaboratorsAreAddedToTheFlow() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        long id = WorkOrders.inHand("水管漏水");
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "水管漏水");
        // On an order in hand, the second action button opens the follow-up screen.
        Screens.click(detail.findViewById(R.id.tv_action_second));
        WOOrderFollowUpActivity followUp = Screens.next(detail, WOOrderFollowUpActivity.class);
        Screens.click(followUp.findViewById(R.id.tv_follow_up_type));
        // The follow-up type comes from a dictionary screen opened for a result, and
        // pickDictionary chooses the item and hands it back.
        WorkOrders.pickDictionary(followUp, "电话沟通");
        ((EditText) followUp.findViewById(R.id.et_follow_up_type_reason)).setText("已约明早上门");
        Screens.click(followUp.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(followUp::isFinishing);
        // Handing the finished screen's result back to the detail makes it reload its flow, where
        // the follow-up remark should appear.
        Screens.handBack(detail, followUp);
        ViewGroup flow = detail.findViewById(R.id.listView);
        WorkOrders.waitFor(() -> Screens.row(flow, R.id.tv_op_remark, "已约明早上门") != null);

        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("抄送");
        WOCopySendActivity copy = Screens.next(detail, WOCopySendActivity.class);
        Screens.click(copy.findViewById(R.id.tv_send_to_user));
        WOSelectDealUserActivity picker = Screens.next(copy, WOSelectDealUserActivity.class);
        // The handler picker is used in multiple-choice mode, so pickUser also taps the page's
        // right button to confirm the choice.
        WorkOrders.pickUser(picker, "管理员", true);
        Screens.handBack(copy, picker);
        ((EditText) copy.findViewById(R.id.et_copy_send_remark)).setText("请协助");
        Screens.click(copy.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(() -> "抄送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The copy is checked on the server through the first entry of the order's copyTo array.
        assertEquals(WorkOrders.ADMIN, WorkOrderEndpoints.order(server.get(), id).getAsJsonArray("copyTo").get(0).getAsLong());

        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("添加协作人");
        WOAddAssociatesActivity associates = Screens.next(detail, WOAddAssociatesActivity.class);
        ViewGroup rows = associates.findViewById(R.id.recycler_view);
        Screens.row(rows, 0, "");
        // The second child of the list is tapped to open the user picker for a new collaborator.
        Screens.click(rows.getChildAt(1));
        picker = Screens.next(associates, WOSelectDealUserActivity.class);
        WorkOrders.pickUser(picker, "管理员", true);
        Screens.handBack(associates, picker);
        Screens.row(rows, 0, "");
        EditText workTime = rows.getChildAt(0).findViewById(R.id.et_work_time);
        // A work time of 50 is saved as a share of the hours, so the flow's log text should read
        // "管理员(50.0%)".
        workTime.setText("50");
        Screens.click(associates.findViewById(R.id.tv_submit));
        WorkOrders.confirm();
        WorkOrders.waitFor(associates::isFinishing);
        assertTrue(WorkOrderEndpoints.order(server.get(), id).getAsJsonArray("logList").toString().contains("管理员(50.0%)"));
    }

    @Test
    public void aSuccessfulReturnVisitClosesTheOrder() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        long id = WorkOrders.completed("水管漏水");
        // A completed order has to be confirmed before it appears on the list of orders waiting
        // for a return visit.
        ApiWORetrofit.getInstance().confirmOrder(id, 800, "confirm", null).blockingFirst();
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "待回访", "水管漏水");
        Screens.click(detail.findViewById(R.id.tv_action_main));

        WOBackAccessActivity visit = Screens.next(detail, WOBackAccessActivity.class);
        ViewGroup fields = visit.findViewById(R.id.recycler_view);
        Screens.clickRow(fields, R.id.tv_item_name, "");
        WOSelectOrderParamActivity results = Screens.next(visit, WOSelectOrderParamActivity.class);
        // The visit result is picked on a separate parameter screen and handed back to the visit
        // form.
        Screens.clickRow(results.findViewById(R.id.recycler_view), R.id.tv_item_name, "成功回访");
        Screens.handBack(visit, results);
        View remark = Screens.row(fields, R.id.tv_item_name, "回访说明");
        ((EditText) remark.findViewById(R.id.cet_content)).setText("业主满意");
        Screens.click(visit.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(() -> "回访成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful return visit leaves the order closed on the server.
        assertEquals("已关闭", WorkOrders.status(server.get(), id));
    }

    @Test
    public void collaboratorHoursOfOnlyADecimalPointAreAskedForAgain() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        WorkOrders.inHand("水管漏水");
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "水管漏水");
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("添加协作人");
        WOAddAssociatesActivity associates = Screens.next(detail, WOAddAssociatesActivity.class);
        ViewGroup rows = associates.findViewById(R.id.recycler_view);
        Screens.row(rows, 0, "");
        Screens.click(rows.getChildAt(1));
        WOSelectDealUserActivity picker = Screens.next(associates, WOSelectDealUserActivity.class);
        WorkOrders.pickUser(picker, "管理员", true);
        Screens.handBack(associates, picker);
        Screens.row(rows, 0, "");
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_work_time)).setText(".");
        Screens.click(associates.findViewById(R.id.tv_submit));
        // The refusal shows a toast asking for the hours, and the screen stays open.
        assertEquals("请输入工时", ShadowToast.getTextOfLatestToast());
        assertTrue(!associates.isFinishing());
    }
}
