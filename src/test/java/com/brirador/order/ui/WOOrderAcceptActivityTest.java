/*
 * Tests taking an order: accepting one that was handed to the logged-in handler, dispatching one
 * that has no handler, and transferring it to another. Each screen is opened from the order detail
 * that WorkOrders.fromList finds in the named home list. Results are checked on screen and through
 * WorkOrderEndpoints.order on the stub server.
 */
package com.brirador.order.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.brirador.order.R;
import com.brirador.stub.server.WorkOrderEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Taking an order: accept it, dispatch it, transfer it. */
@RunWith(RobolectricTestRunner.class)
public class WOOrderAcceptActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anOrderHandedToMeIsAcceptedAndStaysOpenForHandling() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        // ZHANG is set as the handler, so the order appears under 待接单 and the detail's main action
        // is accepting it.
        WorkOrders.create("水管漏水", WorkOrders.ZHANG);
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "待接单", "水管漏水");
        Screens.click(detail.findViewById(R.id.tv_action_main));

        WOOrderAcceptActivity accept = Screens.next(detail, WOOrderAcceptActivity.class);
        // The accept screen shows the class path that the created order carries.
        assertEquals("维修/水电维修", ((TextView) accept.findViewById(R.id.tv_order_category)).getText().toString());
        Screens.click(accept.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(accept::isFinishing);
        // The finished accept screen is handed back, so the detail reloads and its status changes
        // to 处理中.
        Screens.handBack(detail, accept);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        TextView status = detail.findViewById(R.id.tv_order_status);
        WorkOrders.waitFor(() -> "处理中".equals(status.getText().toString()));
    }

    @Test
    public void anOrderIsDispatchedAndThenTransferredToAnotherHandler() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        // With no handler the order lands in 待分派, and the main action there dispatches it.
        long id = WorkOrders.create("水管漏水", null);
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "待分派", "水管漏水");
        Screens.click(detail.findViewById(R.id.tv_action_main));

        WOOrderDispatchActivity dispatch = Screens.next(detail, WOOrderDispatchActivity.class);
        Screens.click(dispatch.findViewById(R.id.tv_deal_user));
        WOSelectDealUserActivity picker = Screens.next(dispatch, WOSelectDealUserActivity.class);
        WorkOrders.pickUser(picker, "张工", false);
        Screens.handBack(dispatch, picker);
        Screens.click(dispatch.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(dispatch::isFinishing);
        JsonObject order = WorkOrderEndpoints.order(server.get(), id);
        assertEquals("待接单", order.get("serviceStatusName").getAsString());
        // After dispatch the order waits for ZHANG to take it.
        assertEquals(WorkOrders.ZHANG, order.get("handlerId").getAsLong());

        // The detail is opened again from 待接单, because the order moved to that list when it was
        // dispatched.
        detail = WorkOrders.fromList(home, "待接单", "水管漏水");
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("转单");
        WOTransferActivity transfer = Screens.next(detail, WOTransferActivity.class);
        Screens.click(transfer.findViewById(R.id.tv_receive_order_user));
        picker = Screens.next(transfer, WOSelectDealUserActivity.class);
        WorkOrders.pickUser(picker, "管理员", false);
        Screens.handBack(transfer, picker);
        ((EditText) transfer.findViewById(R.id.et_order_content)).setText("我在外地");
        Screens.click(transfer.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(() -> "转单成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the transfer, the server holds the admin as the handler.
        assertEquals(WorkOrders.ADMIN, WorkOrderEndpoints.order(server.get(), id).get("handlerId").getAsLong());
    }
}
