/*
 * Tests of the house-check screens going offline and back online, run under Robolectric against
 * the stub server held by the rule. Each test opens the check menu, picks a stage and check on the
 * progress screen, and switches it to offline mode. It then works in room 101 and reads the
 * server's tables directly to see what reached them. Screen changes that follow a server answer
 * are awaited with StubServerRule.waitFor rather than asserted at once. A problem saved offline
 * must leave ch_problem empty until the screen goes back online.
 */
package com.brirador.wygljava.house;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Checking rooms offline: the batch downloaded, a problem recorded on the device, uploaded later;
 * a batch offline after another lists only its own parts.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseProgressActivityTest {

    /**
     * A fresh stub server for each test. Its tables are plain lists of JsonObject rows, so a test
     * can seed them before the menu is opened and read them after the app has written.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aProblemRecordedOfflineReachesTheServerWithItsPhotoAndMark() throws Exception {
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        // The same label twice picks the 细部检查 stage and its 细部检查 check.
        CheckHouseProgressActivity progress = CheckHouse.progress(menu, "细部检查", "细部检查");
        // Going offline first downloads the batch, so the mode label changes only later; the wait
        // below polls until it reads 离线验房.
        Screens.click(progress.findViewById(R.id.tv_offline_check));
        TextView mode = progress.findViewById(R.id.tv_page_type);
        StubServerRule.waitFor(() -> "离线验房".equals(mode.getText().toString()));

        CheckHouseDetailActivity room = CheckHouse.room101(progress);
        // The problem form for room 101 with a mark already placed; the xnumber asserted after the
        // upload comes from this mark.
        CheckHouseNewProblemActivity form = CheckHouse.markedProblem(room);
        // offline the report classes are walked down from the top
        CheckHouse.partAndClass(form, "验房->土建", "土建->墙面", "土建->客厅墙面开裂");
        // The photo file's path is added straight to the picker grid's adapter, so the form
        // submits it with the problem without the camera being used.
        MediaTakerGridView photos = form.findViewById(R.id.photo_picker);
        ((GridImageAdapter) photos.getAdapter()).addOneItem(CheckHouse.photo().getAbsolutePath());
        Screens.click(form.findViewById(R.id.tv_submit));
        // Submitting offline closes the form once the problem is stored on the device.
        StubServerRule.waitFor(form::isFinishing);
        assertEquals("暂存成功", ShadowToast.getTextOfLatestToast());
        // Nothing has reached the server yet: ch_problem is still empty after the offline save.
        assertTrue(server.get().table("ch_problem").isEmpty());

        // Back online: the work and its photo go up.
        Screens.click(progress.findViewById(R.id.tv_online_check));
        // Confirms the dialog shown on switching back online, which starts the upload of the
        // offline work.
        CheckHouse.answer(true);
        // The server tables are read right after the label returns to 在线验房, so the test relies on
        // the upload having finished by then.
        StubServerRule.waitFor(() -> "在线验房".equals(mode.getText().toString()));
        JsonObject problem = server.get().table("ch_problem").get(0);
        assertEquals("客厅墙面开裂", problem.get("standardProblemContent").getAsString());
        // The mark's x value must arrive as about 0.5; the tolerance of 0.05 allows for rounding
        // of the position.
        assertEquals(0.5, problem.get("xnumber").getAsDouble(), 0.05);
        // The problem's checkFileid must equal the fileId of the first ch_file row, which ties the
        // uploaded photo to this problem.
        assertEquals(server.get().table("ch_file").get(0).get("fileId").getAsString(), problem.get("checkFileid").getAsString());
    }

    @Test
    public void aProblemFoundOfflineInADeliveredRoomsRecheckIsKeptOnTheDevice() throws Exception {
        // 总包单位 serves the house too, so the device's copy offers it as the responsible unit
        server.get().table("ch_house").get(0).addProperty("mendUnitIds", "901,902");
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        // The 正式交付 stage with its 复验 check, so the room is rechecked after delivery.
        CheckHouseProgressActivity progress = CheckHouse.progress(menu, "正式交付", "复验");
        Screens.click(progress.findViewById(R.id.tv_offline_check));
        TextView mode = progress.findViewById(R.id.tv_page_type);
        StubServerRule.waitFor(() -> "离线验房".equals(mode.getText().toString()));

        CheckHouseDetailActivity room = CheckHouse.room101(progress);
        CheckHouseNewProblemActivity form = CheckHouse.markedProblem(room);
        CheckHouse.partAndClass(form, "验房->土建", "土建->墙面", "土建->客厅墙面开裂");
        Screens.click(form.findViewById(R.id.tv_response_unit));
        // The responsible-unit picker lists the units of the house's mendUnitIds as stored on the
        // device.
        CheckHouseSelectParamActivity units = Screens.next(form, CheckHouseSelectParamActivity.class);
        Screens.clickItem(units.findViewById(R.id.list_view), android.R.id.text1, "总包单位");
        // The page's right-hand button confirms the chosen unit, and handBack returns that result
        // to the problem form.
        Screens.click(units.findViewById(com.brirador.delegate.R.id.tv_page_right));
        Screens.handBack(form, units);
        // offline the house's customer is not loaded: the inspector types the contact
        ((EditText) form.findViewById(R.id.et_custom_name)).setText("王业主");
        ((EditText) form.findViewById(R.id.et_custom_phone)).setText("13800000000");
        // The save is expected to succeed offline with the typed contact; the toast 暂存成功 shows it
        // was kept on the device.
        Screens.click(form.findViewById(R.id.tv_submit));
        StubServerRule.waitFor(form::isFinishing);
        assertEquals("暂存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheNewProblemsPartsAreThoseOfItsOwnBatch() throws Exception {
        // a second batch of the community, with its own building and room
        JsonObject batch = server.get().table("ch_batch").get(0).deepCopy();
        batch.addProperty("id", 502);
        batch.addProperty("batchName", "二期交付");
        server.get().table("ch_batch").add(batch);
        // The building and house rows are copied the same way and pointed at batch 502 through
        // batchID, with new ids 311 and 312.
        JsonObject building = server.get().table("ch_building").get(0).deepCopy();
        building.addProperty("buildingId", 311);
        building.addProperty("batchID", 502);
        server.get().table("ch_building").add(building);
        JsonObject room = server.get().table("ch_house").get(0).deepCopy();
        room.addProperty("houseId", 312);
        room.addProperty("buildingId", 311);
        room.addProperty("batchID", 502);
        room.addProperty("batchHouseId", 312);
        server.get().table("ch_house").add(room);

        // 一期交付 is taken offline and brought back, then 二期交付 is taken offline
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseProgressActivity progress = CheckHouse.progress(menu, "细部检查", "细部检查");
        TextView mode = progress.findViewById(R.id.tv_page_type);
        // The batch bar's first child holds one row view per batch.
        ViewGroup batches = (ViewGroup) ((ViewGroup) progress.findViewById(R.id.nb_batch)).getChildAt(0);
        // This row view is kept so the test can tell when the batch list has been rebuilt: the
        // wait below needs a different view showing 二期交付.
        View shown = Screens.row(batches, R.id.tv_problem_type, "二期交付");
        // Going offline before any batch is tapped takes 一期交付, which is selected by default.
        Screens.click(progress.findViewById(R.id.tv_offline_check));
        StubServerRule.waitFor(() -> "离线验房".equals(mode.getText().toString()));
        Screens.click(progress.findViewById(R.id.tv_online_check));
        CheckHouse.answer(true);
        // back online the batches are listed anew
        StubServerRule.waitFor(() -> Screens.row(batches, R.id.tv_problem_type, "二期交付") != shown
                && Screens.row(batches, R.id.tv_problem_type, "二期交付") != null);
        // Taps the rebuilt 二期交付 row so that the next offline switch downloads that batch.
        Screens.click(Screens.row(batches, R.id.tv_problem_type, "二期交付"));
        Screens.click(progress.findViewById(R.id.tv_offline_check));
        StubServerRule.waitFor(() -> "离线验房".equals(mode.getText().toString()));

        CheckHouseDetailActivity detail = CheckHouse.room101(progress);
        Screens.click(detail.findViewById(R.id.tv_add_problem));
        CheckHouseNewProblemActivity form = Screens.next(detail, CheckHouseNewProblemActivity.class);
        Screens.click(form.findViewById(R.id.tv_problem_part));
        CheckHouseSelectParamActivity parts = Screens.next(form, CheckHouseSelectParamActivity.class);
        ListView list = parts.findViewById(R.id.list_view);
        // The part list fills after the parts are read, so the wait needs at least one row before
        // the count is checked.
        StubServerRule.waitFor(() -> list.getAdapter().getCount() > 0);
        // Three is the count of 二期交付's own parts; parts kept from the 一期交付 download would make it
        // larger.
        assertEquals(3, list.getAdapter().getCount());
    }
}
