/*
 * Drives the room-inspection flow under Robolectric against the StubServer held by the rule. Each
 * test opens the check-house menu through the CheckHouse helpers, reaches room 101 of a stage,
 * fills a new problem's form and submits it. Assertions read the app's latest toast and the
 * server's tables (ch_problem, ch_file), so order matters: each toast check must follow the click
 * that raised it, before a later toast replaces it.
 */
package com.brirador.wygljava.house;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirador.stub.server.StubServer;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** Inspecting a room: a problem marked on the plan, with its part, class, photo and repair unit. */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseDetailActivityTest {

    /**
     * The helpers point the app at this rule's server, since openMenu hands it to Shell.useServer,
     * and its tables are read back after each submit.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aProblemMarkedOnThePlanIsRecordedWithItsPhotoAndRepairUnit() throws Exception {
        // false keeps the legacy server path, and openMenu also waits for the module's parameters,
        // so the taps below don't run ahead of the sign-in.
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseDetailActivity room = CheckHouse.room101(CheckHouse.progress(menu, "细部检查", "细部检查"));
        Screens.click(room.findViewById(R.id.tv_add_problem));
        CheckHouseNewProblemActivity form = Screens.next(room, CheckHouseNewProblemActivity.class);

        // The room has a plan: a new problem needs its place marked on it.
        Screens.click(form.findViewById(R.id.tv_submit));
        // The toast is read straight after the click with no wait, so the missing mark is refused
        // on the click itself, before any request.
        assertEquals("请标注问题", ShadowToast.getTextOfLatestToast());
        Screens.click(form.findViewById(R.id.tv_mark_location));
        CheckHouseMarkProblemLocationActivity plan = Screens.next(form, CheckHouseMarkProblemLocationActivity.class);
        // Confirming the plan screen before any tap gives a different toast; only after markMiddle
        // has tapped the plan's centre does the confirm send the form back.
        Screens.click(plan.findViewById(com.brirador.delegate.R.id.tv_page_right));
        assertEquals("请标注问题位置", ShadowToast.getTextOfLatestToast());
        CheckHouse.markMiddle(plan);
        Screens.click(plan.findViewById(com.brirador.delegate.R.id.tv_page_right));
        Screens.handBack(form, plan);
        // The single name is the class path as the list shows it; partAndClass returns only once
        // the repair unit 精装单位 has filled in from that class.
        CheckHouse.partAndClass(form, "土建->客厅墙面开裂");
        ((EditText) form.findViewById(R.id.et_description)).setText("客厅墙面有裂缝");

        // A new problem needs its photo.
        Screens.click(form.findViewById(R.id.tv_submit));
        // With mark, part, class and description set, the next refusal is for the missing
        // attachment.
        assertEquals("请上传附件", ShadowToast.getTextOfLatestToast());
        MediaTakerGridView photos = form.findViewById(R.id.photo_picker);
        ((GridImageAdapter) photos.getAdapter()).addOneItem(CheckHouse.photo().getAbsolutePath());
        Screens.click(form.findViewById(R.id.tv_submit));
        // The submit goes to the server asynchronously, and the form finishing is the sign that
        // its answer came back.
        StubServerRule.waitFor(form::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // Only one problem has been recorded, so index 0 is the one just created.
        JsonObject problem = server.get().table("ch_problem").get(0);
        assertEquals("客厅墙面开裂", problem.get("standardProblemContent").getAsString());
        assertEquals("精装单位", problem.get("mendUnitName").getAsString());
        // A tap at the plan view's centre is expected to store x near 0.5, the value
        // CheckHouse.problem uses for a mid-plan mark; the 0.05 margin allows for rounding.
        assertEquals(0.5, problem.get("xnumber").getAsDouble(), 0.05);
        assertEquals("待修复", problem.get("problemStateName").getAsString());

        // The room's list names the problem's part and target, and its detail shows the photo.
        Screens.handBack(room, form);
        // The form was started for a result, so the room is let to handle that result before its
        // list page is read.
        Shell.startedForResult(room);
        ((ViewPager) room.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The list sits in the drawer layout of the pager's second page, and the
        // PullToRefreshListView wraps the ListView that holds the rows.
        ListView list = ((PullToRefreshListView) room.findViewById(R.id.drawer_layout).findViewById(R.id.list_view)).getRefreshableView();
        // Rows name the part before the class group (客厅->土建), the reverse of the class path picked
        // on the form.
        StubServerRule.waitFor(() -> Screens.row(list, R.id.tv_standard_and_check_stage, "客厅->土建") != null);
        Screens.clickItem(list, R.id.tv_problem_name, "客厅墙面开裂");
        CheckHouseProblemDetailActivity detail = Screens.next(room, CheckHouseProblemDetailActivity.class);
        GridView wall = detail.findViewById(R.id.gv_problem_photo_wall);
        StubServerRule.waitFor(() -> wall.getAdapter() != null);
        Screens.row(wall, 0, ""); // lays the photos out as on a phone
        // Without the layout call above the grid has no children, so getChildAt(0) would be null;
        // loaded then waits until the first cell has a drawable.
        CheckHouse.loaded((ImageView) wall.getChildAt(0));
    }

    @Test
    public void aProblemWhoseCreateFailedIsSentAgainWithItsUploadedPhoto() throws Exception {
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseDetailActivity room = CheckHouse.room101(CheckHouse.progress(menu, "细部检查", "细部检查"));
        CheckHouseNewProblemActivity form = CheckHouse.markedProblem(room);
        CheckHouse.partAndClass(form, "土建->客厅墙面开裂");
        MediaTakerGridView photos = form.findViewById(R.id.photo_picker);
        ((GridImageAdapter) photos.getAdapter()).addOneItem(CheckHouse.photo().getAbsolutePath());

        // The photo is uploaded, then the server fails the problem once; submitting again sends it.
        AtomicInteger creates = new AtomicInteger();
        // The handler counts every create call: the first gets a 500 error whose message the app
        // shows as a toast, and the later ones succeed with result 1.
        server.get().on("api/checkhouse/checkresult/add", req -> creates.incrementAndGet() == 1
                ? StubServer.fail("500", "服务器繁忙") : StubServer.result(1));
        Screens.click(form.findViewById(R.id.tv_submit));
        // The failure shows only as that toast, and the form stays open for the second submit.
        StubServerRule.waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        Screens.click(form.findViewById(R.id.tv_submit));
        StubServerRule.waitFor(form::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Two creates mean the failed one was not retried on its own; the second submit made the
        // second call.
        assertEquals(2, creates.get());
        // One ch_file row means the photo went up once in all, so the second submit reused the
        // earlier upload.
        assertEquals(1, server.get().table("ch_file").size());
    }

    @Test
    public void aDeliveredRoomsProblemNeedsItsResponsibleUnit() throws Exception {
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        // The delivery stage's room opens with a dialog, which is confirmed before a problem is
        // added.
        CheckHouseDetailActivity room = CheckHouse.room101(CheckHouse.progress(menu, "正式交付", "验房"));
        CheckHouse.answer(true);
        CheckHouseNewProblemActivity form = CheckHouse.markedProblem(room);
        EditText owner = form.findViewById(R.id.et_custom_name);
        // For this room the owner's name fills in after the form opens; waiting for it keeps the
        // later checks from running before that load.
        StubServerRule.waitFor(() -> "王业主".equals(owner.getText().toString()));
        // the repair unit comes with the class; the responsible unit is not chosen
        CheckHouse.partAndClass(form, "土建->客厅墙面开裂");
        MediaTakerGridView photos = form.findViewById(R.id.photo_picker);
        ((GridImageAdapter) photos.getAdapter()).addOneItem(CheckHouse.photo().getAbsolutePath());
        Screens.click(form.findViewById(R.id.tv_submit));
        // Everything else is filled, so the refusal is for the responsible unit alone, which
        // partAndClass never picks.
        assertEquals("请选择责任单位", ShadowToast.getTextOfLatestToast());
        // No stored problem shows that the refusal stopped the request too.
        assertEquals(0, server.get().table("ch_problem").size());
    }
}
