/*
 * Tests the screens that end an order's handling, checking each result as the order's status on
 * the stub server. The first test completes an order with two before-photos and a customer
 * signature drawn on PaletteActivity, then rejects it back to 处理中. The second test shows that
 * force-closing needs a category before it is sent, then voids one order and applies to delay
 * another. Each order is created separately and found in its home list by its title.
 */
package com.brirador.order.ui;

import android.view.View;
import android.widget.EditText;

import com.brirador.delegate.camera.PaletteActivity;
import com.brirador.delegate.camera.PaletteActivityTest;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;
import com.brirador.stub.server.WorkOrderEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ending an order's handling: complete, reject, force-close, invalidate, apply for delay. */
@RunWith(RobolectricTestRunner.class)
public class WOOrderCompletionActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aCompletedOrderKeepsItsBeforePhotosAndSignatureAndIsRejectedBackToItsHandler() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        long id = WorkOrders.inHand("水管漏水");
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "水管漏水");
        Screens.click(detail.findViewById(R.id.tv_action_main));

        WOOrderCompletionActivity complete = Screens.next(detail, WOOrderCompletionActivity.class);
        ((EditText) complete.findViewById(R.id.et_complete_instructions)).setText("已更换水管");
        TakePhotoLayout before = complete.findViewById(R.id.take_photo_before);
        before.addPhoto(WorkOrders.photo("before1.jpg"));
        before.addPhoto(WorkOrders.photo("before2.jpg"));
        // the customer signs on the palette that the confirmation photos' 签名 opens
        TakePhotoLayout sign = complete.findViewById(R.id.take_photo_confirm);
        // The section for confirmation photos must be shown for the signature to be reachable.
        assertEquals(View.VISIBLE, complete.findViewById(R.id.ll_confirm_process_photo).getVisibility());
        // Permissions are granted before the palette starts.
        Shell.grantStartPermissions();
        // The last child of the photo layout is tapped to open its picker dialog, and that
        // dialog's 签名 item starts the palette.
        Screens.click(sign.getChildAt(sign.getChildCount() - 1));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_signature));
        ActivityController<PaletteActivity> palette = Robolectric.buildActivity(PaletteActivity.class,
                Shell.awaitStart(complete, PaletteActivity.class)).setup();
        PaletteActivityTest.sign(palette.get());
        // Signing adds one file to the confirmation photos and finishes the palette, so both are
        // waited on together.
        WorkOrders.waitFor(() -> sign.getFileList().size() == 1 && palette.get().isFinishing());
        palette.pause().stop().destroy(); // the system destroys the finished palette
        Screens.click(complete.findViewById(R.id.tv_responsibility));
        WorkOrders.pick("物业");
        Screens.click(complete.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(complete::isFinishing);
        assertEquals("待确认", WorkOrders.status(server.get(), id));
        JsonArray steps = WorkOrderEndpoints.order(server.get(), id).getAsJsonArray("logList");
        JsonArray files = steps.get(steps.size() - 1).getAsJsonObject().getAsJsonArray("opFileList");
        // The last log step holds three files: the two before-photos and the signature.
        assertEquals(3, files.size());
        // The third file is the signature, matched by the end of its stored name against the local
        // file's name.
        assertTrue(files.get(2).getAsJsonObject().get("fileName").getAsString().endsWith(new File(sign.getFileList().get(0)).getName()));

        detail = WorkOrders.fromList(home, "待确认", "水管漏水");
        // For an order in 待确认, the second action rejects it.
        Screens.click(detail.findViewById(R.id.tv_action_second));
        WOOrderRejectActivity reject = Screens.next(detail, WOOrderRejectActivity.class);
        ((EditText) reject.findViewById(R.id.et_reject_content)).setText("仍在漏水");
        Screens.click(reject.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(reject::isFinishing);
        // The rejected order goes back to 处理中.
        assertEquals("处理中", WorkOrders.status(server.get(), id));
    }

    @Test
    public void anOrderIsForceClosedOnlyWithACategoryAndOthersAreVoidedOrDelayed() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        long closing = WorkOrders.inHand("强关的单");
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "强关的单");
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("强制关单");
        WOClosedActivity close = Screens.next(detail, WOClosedActivity.class);
        ((EditText) close.findViewById(R.id.et_close_reason)).setText("业主已自行修好");
        Screens.click(close.findViewById(R.id.tv_submit));
        // With no category chosen, the close is refused and the screen stays open.
        assertEquals("请选择强关分类", ShadowToast.getTextOfLatestToast());
        assertFalse(close.isFinishing());
        Screens.click(close.findViewById(R.id.tv_close_reason));
        // The category is picked from the dictionary list that the reason field opens.
        WorkOrders.pickDictionary(close, "业主取消");
        Screens.click(close.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(close::isFinishing);
        // A forced close goes to 待审核 rather than closing at once.
        assertEquals("待审核", WorkOrders.status(server.get(), closing));

        long voided = WorkOrders.create("重复的单", null);
        detail = WorkOrders.fromList(home, "待分派", "重复的单");
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("作废");
        WOInvalidOrderActivity invalid = Screens.next(detail, WOInvalidOrderActivity.class);
        Screens.click(invalid.findViewById(R.id.tv_invalid_reason));
        WorkOrders.pickDictionary(invalid, "重复报单");
        ((EditText) invalid.findViewById(R.id.et_invalid_content)).setText("与昨天的单重复");
        Screens.click(invalid.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(invalid::isFinishing);
        // The voided order ends as 已作废.
        assertEquals("已作废", WorkOrders.status(server.get(), voided));

        long delayed = WorkOrders.inHand("延期的单");
        detail = WorkOrders.fromList(home, "处理中", "延期的单");
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("申请延期");
        WOApplyDelayActivity delay = Screens.next(detail, WOApplyDelayActivity.class);
        ((EditText) delay.findViewById(R.id.et_delay_day)).setText("2");
        ((EditText) delay.findViewById(R.id.et_apply_delay_reason)).setText("等材料");
        Screens.click(delay.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(delay::isFinishing);
        // A delay request also goes to 待审核.
        assertEquals("待审核", WorkOrders.status(server.get(), delayed));
    }
}
