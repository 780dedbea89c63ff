package com.brirador.wygljava.house;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Choosing the stage and the community to check: menu, progress, community list. */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseMenuActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aStageAndItsCommunityAreChosenAndTheBatchProgressShows() throws Exception {
        CheckHouse.signIn(server.get());
        CheckHouseMenuActivity menu = Robolectric.buildActivity(CheckHouseMenuActivity.class).setup().get();
        ListView stages = menu.findViewById(R.id.list_view);
        StubServerRule.waitFor(() -> Screens.row(stages, R.id.tv_model_name, "细部检查") != null);
        GridView details = Screens.row(stages, R.id.tv_model_name, "细部检查").findViewById(R.id.gv_menu);
        Screens.clickItem(details, R.id.tv_menu, "验房");

        // Nothing chosen yet for this stage: the progress screen asks for the community first.
        CheckHouseProgressActivity first = Shell.started(menu, CheckHouseProgressActivity.class);
        CheckCommunityActivity communities = Shell.started(first, CheckCommunityActivity.class);
        PullToRefreshListView list = communities.findViewById(R.id.list_view);
        StubServerRule.waitFor(() -> Screens.row(list.getRefreshableView(), R.id.tv_name, "阳光花园") != null);
        Screens.click(Screens.row(list.getRefreshableView(), R.id.tv_name, "阳光花园").findViewById(R.id.tv_name));
        assertEquals(201, LocalManager.getInstance().getCommunityId(1));

        CheckHouseProgressActivity progress = Shell.started(communities, CheckHouseProgressActivity.class);
        ViewGroup batches = (ViewGroup) ((ViewGroup) progress.findViewById(R.id.nb_batch)).getChildAt(0);
        StubServerRule.waitFor(() -> Screens.row(batches, R.id.tv_problem_type, "一期交付") != null);
        TextView total = progress.findViewById(R.id.tv_check_house_total_problem_count);
        StubServerRule.waitFor(() -> "0".equals(total.getText().toString()));
    }
}
