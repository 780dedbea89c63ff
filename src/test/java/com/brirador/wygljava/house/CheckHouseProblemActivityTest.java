/*
 * Covers the problem list screen, reached from the progress screen's counters or the menu's 整改
 * item, and the room's list under 复验. Problems are recorded on the StubServer before the menu
 * opens, and problemIn then edits a stored record so it shows in another state. shows() reads the
 * state text of every visible row, so waits use it to compare the whole list rather than one row.
 * When opened from 整改, the screen first asks for a mode, answered through CheckHouse.answer.
 */
package com.brirador.wygljava.house;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.house.type.CheckStage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The batch's problems under the list's state tabs; rectifying offline: the problems to repair
 * downloaded, rectified on the device, uploaded later; a problem deleted from the list; a choice
 * on a room's list under 复验 undone.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseProblemActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theStateTabsShowTheirProblems() throws Exception {
        CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        // With the problem above, the batch holds three problems, one per state, in the order the
        // list is expected to show them.
        problemIn(4, "已修复");
        problemIn(5, "已通过");
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseProgressActivity progress = CheckHouse.progress(menu, "细部检查", "细部检查");
        Screens.click(progress.findViewById(R.id.tv_check_house_total_problem));
        CheckHouseProblemActivity problems = Shell.started(progress, CheckHouseProblemActivity.class);
        ListView list = ((PullToRefreshListView) problems.findViewById(R.id.list_view)).getRefreshableView();
        // Before any tab is touched, all three problems show.
        StubServerRule.waitFor(() -> shows(list, "待修复", "已修复", "已通过"));

        // the tabs after 全部 are tapped on the phone's screen
        ViewGroup tabs = (ViewGroup) ((ViewGroup) problems.findViewById(R.id.navigation_bar)).getChildAt(0);
        // 处理中 should hold only the 已修复 problem, and 已关闭 only the 已通过 one.
        Screens.touch(Screens.row(tabs, R.id.tv_problem_type, "处理中"));
        StubServerRule.waitFor(() -> shows(list, "已修复"));
        Screens.touch(Screens.row(tabs, R.id.tv_problem_type, "已关闭"));
        StubServerRule.waitFor(() -> shows(list, "已通过"));
    }

    /** A problem of room 101 that the stand-in holds in a later state, as a rectify or recheck leaves it. */
    private void problemIn(int state, String name) {
        // The test relies on stored returning the server's own record, so these edits show on the
        // next list load without a request.
        JsonObject problem = CheckHouse.stored(server.get(), CheckHouse.problem(server.get(), CheckStage.CheckTheDetails));
        problem.addProperty("problemState", state);
        problem.addProperty("problemState2", state);
        problem.addProperty("problemStateName", name);
    }

    /** Whether the list shows problems in just these states, in this order. */
    private static boolean shows(ListView list, String... states) {
        Screens.row(list, R.id.tv_problem_state, ""); // lays the list out on the phone
        List<String> shown = new ArrayList<>();
        // Rows without a state view, such as list headers, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView state = list.getChildAt(i).findViewById(R.id.tv_problem_state);
            if (state != null) {
                shown.add(state.getText().toString());
            }
        }
        // Comparing whole lists makes count and order matter: an extra or a missing row fails, so
        // the waits retry until the load settles.
        return shown.equals(Arrays.asList(states));
    }

    @Test
    public void aRectificationMadeOfflineReachesTheServerOnUpload() throws Exception {
        int id = CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouse.tap(menu, "细部检查", "整改");
        // The activity is built by hand from the intent the menu started, so the test keeps its
        // controller and can pause and resume it later.
        ActivityController<CheckHouseProblemActivity> controller = Robolectric.buildActivity(CheckHouseProblemActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        CheckHouseProblemActivity mine = controller.get();
        // Confirming the mode dialog chooses the offline mode; the delete test answers false for
        // online.
        CheckHouse.answer(true);

        // Download copies the problems to repair onto the device before one is opened from the
        // list.
        Screens.click(mine.findViewById(R.id.tv_download));
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.list_view)).getRefreshableView();
        Screens.clickItem(list, R.id.tv_problem_name, "客厅墙面开裂");
        CheckHouseProblemDetailActivity detail = Screens.next(mine, CheckHouseProblemDetailActivity.class);
        View process = detail.findViewById(R.id.ll_process);
        StubServerRule.waitFor(() -> process.getVisibility() == View.VISIBLE);
        ((EditText) detail.findViewById(R.id.et_process)).setText("离线整改完成");
        Screens.click(detail.findViewById(R.id.tv_submit));
        CheckHouse.answer(true);
        StubServerRule.waitFor(detail::isFinishing);
        Screens.handBack(mine, detail);
        // The server's record reads 2 here and 4 after the upload, so the rectification reaches
        // the server only through the upload.
        assertEquals(2, CheckHouse.stored(server.get(), id).get("problemState").getAsInt());

        // Back on the list, the step waits for the upload.
        controller.pause().resume();
        View pending = mine.findViewById(R.id.tv_upload_count);
        StubServerRule.waitFor(() -> pending.getVisibility() == View.VISIBLE);
        Screens.click(mine.findViewById(R.id.tv_upload));
        CheckHouse.answer(true);
        // the server's answer reaches the list, whose upload badge then goes
        StubServerRule.waitFor(() -> pending.getVisibility() == View.GONE);
        assertEquals(4, CheckHouse.stored(server.get(), id).get("problemState").getAsInt());
        // The upload leaves one process step holding the note and the name of user 102, who is
        // logged in.
        JsonObject step = server.get().table("ch_process").get(0);
        assertEquals("离线整改完成", step.get("processMemo").getAsString());
        assertEquals("张工", step.get("processUsername").getAsString());
    }

    @Test
    public void deletingAProblemKeepsTheOthersListed() throws Exception {
        CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        // Two identical problems are recorded, so deleting one must leave exactly one row.
        CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouse.tap(menu, "细部检查", "整改");
        CheckHouseProblemActivity mine = Robolectric.buildActivity(CheckHouseProblemActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        CheckHouse.answer(false); // 在线模式
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.list_view)).getRefreshableView();
        // Both recorded problems show as 待修复 before the delete.
        StubServerRule.waitFor(() -> shows(list, "待修复", "待修复"));

        // Skipping the header views makes this the first problem row rather than the
        // pull-to-refresh header.
        Screens.click(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_problem_delete));
        CheckHouse.answer(true);
        // Waiting for the table to shrink to one confirms the delete reached the server before the
        // list is checked.
        StubServerRule.waitFor(() -> server.get().table("ch_problem").size() == 1);
        // the list is loaded again from its first page
        StubServerRule.waitFor(() -> shows(list, "待修复"));
    }

    @Test
    public void aRandomCheckChoiceTappedAgainIsUndone() throws Exception {
        CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        // The room is opened under 复验, where each row of its list carries a check box.
        CheckHouseDetailActivity room = CheckHouse.room101(CheckHouse.progress(menu, "细部检查", "复验"));
        ((ViewPager) room.findViewById(R.id.view_pager)).setCurrentItem(1);
        ListView list = ((PullToRefreshListView) room.findViewById(R.id.drawer_layout).findViewById(R.id.list_view)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(list, R.id.tv_id, "1") != null);
        Screens.click(Screens.row(list, R.id.tv_id, "1").findViewById(R.id.iv_checked));
        // The same row's box is tapped a second time, which should clear the first tap's choice.
        Screens.click(Screens.row(list, R.id.tv_id, "1").findViewById(R.id.iv_checked));

        // nothing is chosen any more
        Screens.click(room.findViewById(com.brirador.delegate.R.id.tv_page_right));
        // Confirming with nothing chosen is refused with a toast read straight after the click.
        assertEquals("请选择需要通过的问题", ShadowToast.getTextOfLatestToast());
    }
}
