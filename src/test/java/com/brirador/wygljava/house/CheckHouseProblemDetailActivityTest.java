package com.brirador.wygljava.house;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.fragment.CheckHouseProblemListFragment;
import com.brirador.wygljava.house.type.CheckStage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        CheckHouse.signIn(server.get());
        CheckHouse.chooseCommunity(CheckStage.CheckTheDetails);
        int id = CheckHouse.problem(CheckStage.CheckTheDetails);

        // 整改 from the menu: the problems waiting for the admin's repair, online.
        CheckHouseProblemActivity mine = Robolectric.buildActivity(CheckHouseProblemActivity.class, new Intent()
                .putExtra(CheckHouseProblemListFragment.EXTRA_CHECK_STAGE, CheckStage.CheckTheDetails)
                .putExtra(CheckHouseProblemActivity.EXTRA_IS_NEED_DEAL, true)).setup().get();
        CheckHouse.answer(false);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.list_view)).getRefreshableView();
        Screens.clickItem(list, R.id.tv_problem_name, "客厅墙面开裂");
        CheckHouseProblemDetailActivity detail = Screens.next(mine, CheckHouseProblemDetailActivity.class);
        View process = detail.findViewById(R.id.ll_process);
        StubServerRule.waitFor(() -> process.getVisibility() == View.VISIBLE);
        ((EditText) detail.findViewById(R.id.et_process)).setText("已重新批荡");
        Screens.click(detail.findViewById(R.id.tv_submit));
        CheckHouse.answer(true);
        StubServerRule.waitFor(detail::isFinishing);
        assertEquals(4, CheckHouse.stored(server.get(), id).get("problemState").getAsInt());

        // 销项: the recheck passes.
        detail = open(id);
        View pass = detail.findViewById(R.id.tv_submit);
        StubServerRule.waitFor(() -> pass.getVisibility() == View.VISIBLE);
        Screens.click(pass);
        CheckHouse.answer(true);
        StubServerRule.waitFor(detail::isFinishing);
        assertEquals(5, CheckHouse.stored(server.get(), id).get("problemState").getAsInt());

        // 抽检: a note is required, then the sample passes.
        LocalManager.getInstance().storeRandomCheck(true);
        detail = open(id);
        View sample = detail.findViewById(R.id.tv_submit);
        StubServerRule.waitFor(() -> sample.getVisibility() == View.VISIBLE);
        Screens.click(sample);
        Screens.click(sample);
        assertEquals("请输入问题抽检情况", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_process)).setText("抽查无异常");
        Screens.click(detail.findViewById(R.id.cb_result));
        Screens.click(sample);
        CheckHouse.answer(true);
        StubServerRule.waitFor(detail::isFinishing);
        assertEquals(7, CheckHouse.stored(server.get(), id).get("problemState").getAsInt());
    }

    @Test
    public void theChosenProblemsOfARoomPassTogether() throws Exception {
        CheckHouse.signIn(server.get());
        CheckHouse.chooseCommunity(CheckStage.CheckTheDetails);
        int first = CheckHouse.problem(CheckStage.CheckTheDetails);
        int second = CheckHouse.problem(CheckStage.CheckTheDetails);
        CheckHouseDetailActivity room = CheckHouseDetailActivityTest.openRoom101();
        ((ViewPager) room.findViewById(R.id.view_pager)).setCurrentItem(1);
        View listPage = room.findViewById(R.id.drawer_layout);
        ListView list = ((PullToRefreshListView) listPage.findViewById(R.id.list_view)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(list, R.id.tv_id, "2") != null);
        Screens.click(Screens.row(list, R.id.tv_id, "1").findViewById(R.id.iv_checked));
        Screens.click(Screens.row(list, R.id.tv_id, "2").findViewById(R.id.iv_checked));
        Screens.click(room.findViewById(com.brirador.delegate.R.id.tv_page_right));
        CheckHouse.answer(true);
        StubServerRule.waitFor(() -> CheckHouse.stored(server.get(), second).get("problemState").getAsInt() == 5);
        assertEquals(5, CheckHouse.stored(server.get(), first).get("problemState").getAsInt());
    }

    /** The problem's detail, opened as the problem list opens it. */
    private static CheckHouseProblemDetailActivity open(int id) {
        return Robolectric.buildActivity(CheckHouseProblemDetailActivity.class, new Intent()
                .putExtra(CheckHouseProblemDetailActivity.EXTRA_PROBLEM_BEAN_ID, id)
                .putExtra(CheckHouseProblemDetailActivity.EXTRA_CHECK_STAGE, CheckStage.CheckTheDetails)).setup().get();
    }
}
