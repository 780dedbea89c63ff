/*
 * Checks the menu and progress screens with the server in v10 mode, which is the true flag to
 * openMenu. The first entry to a stage's item passes through the community list, and the menu's 整改
 * item carries a badge counting the problems to repair.
 */
package com.brirador.wygljava.house;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.type.CheckStage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Choosing the stage and the community to check: menu, progress, community list. */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseMenuActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void onAV10ServerTheMenuShowsItsButtonsAndAStageLeadsToTheBatchProgress() throws Exception {
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), true);

        // Nothing chosen yet for this stage: the progress screen asks for the community first.
        CheckHouseProgressActivity progress = CheckHouse.progress(menu, "细部检查", "细部检查");
        // The title's right button names the community picked on the community list.
        assertEquals("阳光花园", ((TextView) progress.findViewById(com.brirador.delegate.R.id.tv_page_right)).getText().toString());
        TextView total = progress.findViewById(R.id.tv_check_house_total_problem_count);
        StubServerRule.waitFor(() -> "0".equals(total.getText().toString()));
    }

    @Test
    public void onAV10ServerTheRectificationItemCountsTheProblemsToRepair() throws Exception {
        // The problem is recorded before the menu opens, so the count comes from the menu's first
        // load.
        CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), true);
        ListView stages = menu.findViewById(R.id.list_view);
        // The badge is waited for rather than asserted, because its count arrives after the stages
        // have shown.
        StubServerRule.waitFor(() -> {
            View item = Screens.row(Screens.row(stages, R.id.tv_model_name, "细部检查").findViewById(R.id.gv_menu), R.id.tv_menu, "整改");
            TextView badge = item.findViewById(R.id.tv_number);
            return badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString());
        });
    }
}
