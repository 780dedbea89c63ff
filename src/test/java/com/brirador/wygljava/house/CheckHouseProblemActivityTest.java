package com.brirador.wygljava.house;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.type.CheckStage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rectifying offline: the problems to repair downloaded, rectified on the device, uploaded later. */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseProblemActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aRectificationMadeOfflineReachesTheServerOnUpload() throws Exception {
        int id = CheckHouse.problem(server.get(), CheckStage.CheckTheDetails);
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouse.tap(menu, "细部检查", "整改");
        ActivityController<CheckHouseProblemActivity> controller = Robolectric.buildActivity(CheckHouseProblemActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        CheckHouseProblemActivity mine = controller.get();
        CheckHouse.answer(true);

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
        JsonObject step = server.get().table("ch_process").get(0);
        assertEquals("离线整改完成", step.get("processMemo").getAsString());
        assertEquals("张工", step.get("processUsername").getAsString());
    }
}
