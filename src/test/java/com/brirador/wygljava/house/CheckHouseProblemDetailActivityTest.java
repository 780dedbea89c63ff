/*
 * Takes one recorded problem through its handling steps and checks the stored problemState after
 * each; other tests pass two problems together from a room's list and send one back. rectifying
 * and open share the path from a list to a problem's detail. Each step ends when the detail
 * activity finishes after its confirm dialog, and only then is the server's record read. The same
 * menu activity serves every step, and CheckHouse.progress re-enters the progress screen each
 * time.
 */
package com.brirador.wygljava.house;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.house.type.CheckStage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Handling problems: rectify, recheck and random-check one problem; pass several at once. */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseProblemDetailActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aProblemIsRectifiedThenRecheckedThenRandomChecked() throws Exception {
        int id = CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);

        // 整改: the problems waiting for 张工's repair, online.
        CheckHouseProblemDetailActivity detail = rectifying(menu);
        ((EditText) detail.findViewById(R.id.et_process)).setText("已重新批荡");
        Screens.click(detail.findViewById(R.id.tv_submit));
        CheckHouse.answer(true);
        StubServerRule.waitFor(detail::isFinishing);
        // State 4 is the one the list test names 已修复 in problemIn.
        assertEquals(4, CheckHouse.stored(server.get(), id).get("problemState").getAsInt());

        // 销项: the batch's rectified problems, and the recheck passes.
        CheckHouseProgressActivity progress = CheckHouse.progress(menu, "细部检查", "细部检查");
        // The completed counter lists the batch's rectified problems, and their detail offers a
        // pass button.
        Screens.click(progress.findViewById(R.id.tv_check_house_has_complete));
        detail = open(Shell.started(progress, CheckHouseProblemActivity.class));
        View pass = detail.findViewById(R.id.tv_submit);
        StubServerRule.waitFor(() -> pass.getVisibility() == View.VISIBLE);
        Screens.click(pass);
        CheckHouse.answer(true);
        StubServerRule.waitFor(detail::isFinishing);
        // State 5 is the one named 已通过, the same state the bulk pass below leaves.
        assertEquals(5, CheckHouse.stored(server.get(), id).get("problemState").getAsInt());

        // 复验 (抽检) of the closed problems: a note is required, then the sample passes.
        progress = CheckHouse.progress(menu, "细部检查", "复验");
        // Under 复验, the output counter lists the closed problems for sampling.
        Screens.click(progress.findViewById(R.id.tv_check_house_has_output));
        detail = open(Shell.started(progress, CheckHouseProblemActivity.class));
        View sample = detail.findViewById(R.id.tv_submit);
        StubServerRule.waitFor(() -> sample.getVisibility() == View.VISIBLE);
        Screens.click(sample);
        Screens.click(sample);
        // With no note entered, the sample is refused with this toast.
        assertEquals("请输入问题抽检情况", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_process)).setText("抽查无异常");
        // The result box is set before the final submit, which then passes the sample.
        Screens.click(detail.findViewById(R.id.cb_result));
        Screens.click(sample);
        CheckHouse.answer(true);
        StubServerRule.waitFor(detail::isFinishing);
        // A passed sample leaves state 7 on the stored problem.
        assertEquals(7, CheckHouse.stored(server.get(), id).get("problemState").getAsInt());
    }

    @Test
    public void theChosenProblemsOfARoomPassTogether() throws Exception {
        int first = CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        int second = CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseDetailActivity room = CheckHouse.room101(CheckHouse.progress(menu, "细部检查", "细部检查"));
        ((ViewPager) room.findViewById(R.id.view_pager)).setCurrentItem(1);
        View listPage = room.findViewById(R.id.drawer_layout);
        ListView list = ((PullToRefreshListView) listPage.findViewById(R.id.list_view)).getRefreshableView();
        // Waiting for row 2 makes sure both recorded problems are listed before either is chosen.
        StubServerRule.waitFor(() -> Screens.row(list, R.id.tv_id, "2") != null);
        Screens.click(Screens.row(list, R.id.tv_id, "1").findViewById(R.id.iv_checked));
        Screens.click(Screens.row(list, R.id.tv_id, "2").findViewById(R.id.iv_checked));
        // The title's right button passes every chosen problem in one go, after the confirm below.
        Screens.click(room.findViewById(com.brirador.delegate.R.id.tv_page_right));
        CheckHouse.answer(true);
        // the server's answer is back once the room's list, reloaded, shows both passed
        StubServerRule.waitFor(() -> passed(list, "1") && passed(list, "2"));
        assertEquals(5, CheckHouse.stored(server.get(), first).get("problemState").getAsInt());
        assertEquals(5, CheckHouse.stored(server.get(), second).get("problemState").getAsInt());
    }

    /**
     * The row can be missing while the list reloads, so a missing row counts as not yet passed.
     */
    private static boolean passed(ListView list, String row) {
        View shown = Screens.row(list, R.id.tv_id, row);
        return shown != null && "已通过".equals(((TextView) shown.findViewById(R.id.tv_problem_state)).getText().toString());
    }

    /** 整改 from the menu, online: the detail of the problem waiting for the repair, its note shown. */
    private static CheckHouseProblemDetailActivity rectifying(CheckHouseMenuActivity menu) throws Exception {
        CheckHouse.tap(menu, "细部检查", "整改");
        CheckHouseProblemActivity mine = Shell.started(menu, CheckHouseProblemActivity.class);
        // false answers the mode dialog with the online mode, so the detail works against the
        // server directly.
        CheckHouse.answer(false);
        CheckHouseProblemDetailActivity detail = open(mine);
        View process = detail.findViewById(R.id.ll_process);
        // The note area shows only once the problem's detail has loaded, and callers type into it
        // right away.
        StubServerRule.waitFor(() -> process.getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Taps the problem in the list the screen shows and opens its detail. */
    private static CheckHouseProblemDetailActivity open(CheckHouseProblemActivity problems) throws Exception {
        ListView list = ((PullToRefreshListView) problems.findViewById(R.id.list_view)).getRefreshableView();
        // Each list here holds the single recorded problem, so the first row with this name is the
        // one to open.
        Screens.clickItem(list, R.id.tv_problem_name, "客厅墙面开裂");
        return Screens.next(problems, CheckHouseProblemDetailActivity.class);
    }

    @Test
    public void aDispatchedProblemIsSentBackWithItsReason() throws Exception {
        int id = CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseProblemDetailActivity detail = rectifying(menu);
        // 退单 in the title switches the note and the button to sending the problem back
        Screens.touch(detail.findViewById(com.brirador.delegate.R.id.tv_page_right));
        ((EditText) detail.findViewById(R.id.et_process)).setText("不属于精装范围");
        Screens.click(detail.findViewById(R.id.tv_submit));
        CheckHouse.answer(true);
        StubServerRule.waitFor(detail::isFinishing);
        // A send-back leaves state 3, unlike the 4 a rectification leaves.
        assertEquals(3, CheckHouse.stored(server.get(), id).get("problemState").getAsInt());
    }
}
