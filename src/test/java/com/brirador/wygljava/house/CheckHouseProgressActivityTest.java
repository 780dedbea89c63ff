package com.brirador.wygljava.house;

import android.widget.EditText;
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

/** Checking rooms offline: the batch downloaded, a problem recorded on the device, uploaded later. */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseProgressActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aProblemRecordedOfflineReachesTheServerWithItsPhotoAndMark() throws Exception {
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseProgressActivity progress = CheckHouse.progress(menu, "细部检查", "细部检查");
        Screens.click(progress.findViewById(R.id.tv_offline_check));
        TextView mode = progress.findViewById(R.id.tv_page_type);
        StubServerRule.waitFor(() -> "离线验房".equals(mode.getText().toString()));

        CheckHouseDetailActivity room = CheckHouse.room101(progress);
        Screens.click(room.findViewById(R.id.tv_add_problem));
        CheckHouseNewProblemActivity form = Screens.next(room, CheckHouseNewProblemActivity.class);
        Screens.click(form.findViewById(R.id.tv_mark_location));
        CheckHouseMarkProblemLocationActivity plan = Screens.next(form, CheckHouseMarkProblemLocationActivity.class);
        CheckHouse.markMiddle(plan);
        Screens.click(plan.findViewById(com.brirador.delegate.R.id.tv_page_right));
        Screens.handBack(form, plan);
        // offline the report classes are walked down from the top
        CheckHouse.partAndClass(form, "验房->土建", "土建->墙面", "土建->客厅墙面开裂");
        MediaTakerGridView photos = form.findViewById(R.id.photo_picker);
        ((GridImageAdapter) photos.getAdapter()).addOneItem(CheckHouse.photo().getAbsolutePath());
        Screens.click(form.findViewById(R.id.tv_submit));
        StubServerRule.waitFor(form::isFinishing);
        assertEquals("暂存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.get().table("ch_problem").isEmpty());

        // Back online: the work and its photo go up.
        Screens.click(progress.findViewById(R.id.tv_online_check));
        CheckHouse.answer(true);
        StubServerRule.waitFor(() -> "在线验房".equals(mode.getText().toString()));
        JsonObject problem = server.get().table("ch_problem").get(0);
        assertEquals("客厅墙面开裂", problem.get("standardProblemContent").getAsString());
        assertEquals(0.5, problem.get("xnumber").getAsDouble(), 0.05);
        assertEquals(server.get().table("ch_file").get(0).get("fileId").getAsString(), problem.get("checkFileid").getAsString());
    }

    @Test
    public void aProblemFoundOfflineInADeliveredRoomsRecheckIsKeptOnTheDevice() throws Exception {
        // 总包单位 serves the house too, so the device's copy offers it as the responsible unit
        server.get().table("ch_house").get(0).addProperty("mendUnitIds", "901,902");
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseProgressActivity progress = CheckHouse.progress(menu, "正式交付", "复验");
        Screens.click(progress.findViewById(R.id.tv_offline_check));
        TextView mode = progress.findViewById(R.id.tv_page_type);
        StubServerRule.waitFor(() -> "离线验房".equals(mode.getText().toString()));

        CheckHouseDetailActivity room = CheckHouse.room101(progress);
        Screens.click(room.findViewById(R.id.tv_add_problem));
        CheckHouseNewProblemActivity form = Screens.next(room, CheckHouseNewProblemActivity.class);
        Screens.click(form.findViewById(R.id.tv_mark_location));
        CheckHouseMarkProblemLocationActivity plan = Screens.next(form, CheckHouseMarkProblemLocationActivity.class);
        CheckHouse.markMiddle(plan);
        Screens.click(plan.findViewById(com.brirador.delegate.R.id.tv_page_right));
        Screens.handBack(form, plan);
        CheckHouse.partAndClass(form, "验房->土建", "土建->墙面", "土建->客厅墙面开裂");
        Screens.click(form.findViewById(R.id.tv_response_unit));
        CheckHouseSelectParamActivity units = Screens.next(form, CheckHouseSelectParamActivity.class);
        Screens.clickItem(units.findViewById(R.id.list_view), android.R.id.text1, "总包单位");
        Screens.click(units.findViewById(com.brirador.delegate.R.id.tv_page_right));
        Screens.handBack(form, units);
        // offline the house's customer is not loaded: the inspector types the contact
        ((EditText) form.findViewById(R.id.et_custom_name)).setText("王业主");
        ((EditText) form.findViewById(R.id.et_custom_phone)).setText("13800000000");
        Screens.click(form.findViewById(R.id.tv_submit));
        StubServerRule.waitFor(form::isFinishing);
        assertEquals("暂存成功", ShadowToast.getTextOfLatestToast());
    }
}
