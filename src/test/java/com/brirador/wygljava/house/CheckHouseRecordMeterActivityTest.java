/*
 * Tests of finishing a room and handing a house over to its owner, driven through the check
 * screens against the stub server. Each test reaches room 101 through the menu and the progress
 * screen. The hand-over tests first confirm the owner's visit and open the meter screen through
 * receive. They fill the readings, preview the document, and pass through handOver. The results
 * are read from the ch_house row that the stub server updates in place.
 */
package com.brirador.wygljava.house;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.delegate.ui.SelectDictionaryActivity;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** Completing a room and handing a house over with its meter readings. */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseRecordMeterActivityTest {

    /**
     * A fresh stub server for each test; the ch_house row fetched from it is the object the app's
     * requests change, so a test can wait on its fields.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aHouseIsHandedOverWithItsMeterReadingsAfterItsDocumentIsPreviewed() throws Exception {
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseDetailActivity room = CheckHouse.room101(CheckHouse.progress(menu, "正式交付", "验房"));
        // 正式交付: the owner's visit is confirmed first.
        CheckHouse.answer(true);
        JsonObject house = server.get().table("ch_house").get(0);
        StubServerRule.waitFor(() -> !house.get("visitTime").getAsString().isEmpty());

        CheckHouseRecordMeterActivity meter = receive(room);
        ((EditText) meter.findViewById(R.id.et_electric_meter_number)).setText("1234.5");
        ((EditText) meter.findViewById(R.id.et_water_meter_number)).setText("56");
        Screens.click(meter.findViewById(R.id.tv_submit));
        // Submitting before a receive state is chosen is refused at once with this toast, so no
        // wait is needed.
        assertEquals("请选择收房状态", ShadowToast.getTextOfLatestToast());

        // the tap shows the loading dialog at once, the document's preview once the server answers
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Screens.click(meter.findViewById(R.id.tv_preview));
        // Both conditions are needed: the loading dialog is already a new latest dialog, but only
        // the preview dialog stays showing after the server answers.
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());

        handOver(meter);
        assertEquals("收房成功", ShadowToast.getTextOfLatestToast());
        // Choosing 无问题收房 leaves takeHouseState at 3, and the reading 1234.5 typed as text is
        // stored as a number.
        assertEquals(3, house.get("takeHouseState").getAsInt());
        assertEquals(1234.5, house.get("electricMeterNum").getAsDouble(), 0.001);
    }

    @Test
    public void aRoomIsMarkedCompleteOnceAllItsChecksAreDone() throws Exception {
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseDetailActivity room = CheckHouse.room101(CheckHouse.progress(menu, "细部检查", "细部检查"));
        TextView complete = room.findViewById(R.id.tv_check_complete);
        // The button offers 检查完成 because every check of room 101 in the stub data is done.
        assertEquals("检查完成", complete.getText().toString());
        Screens.click(complete);
        // The first confirmation marks the room complete and the server sets checkstate to 1. A
        // second dialog must then be confirmed before the room screen closes.
        CheckHouse.answer(true);
        JsonObject house = server.get().table("ch_house").get(0);
        StubServerRule.waitFor(() -> house.get("checkstate").getAsInt() == 1);
        CheckHouse.answer(true);
        StubServerRule.waitFor(room::isFinishing);
    }

    @Test
    public void aReadingClearedAfterThePreviewIsNotHandedOver() throws Exception {
        CheckHouseMenuActivity menu = CheckHouse.openMenu(server.get(), false);
        CheckHouseDetailActivity room = CheckHouse.room101(CheckHouse.progress(menu, "正式交付", "验房"));
        CheckHouse.answer(true);
        CheckHouseRecordMeterActivity meter = receive(room);
        EditText electric = meter.findViewById(R.id.et_electric_meter_number);
        electric.setText("1234.5");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Screens.click(meter.findViewById(R.id.tv_preview));
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // the reading was a mistake: the field is cleared before the house is handed over
        electric.setText("");
        handOver(meter);
        assertEquals(0.0, server.get().table("ch_house").get(0).get("electricMeterNum").getAsDouble(), 0.001);
    }

    /** 收房完成 once the room offers it: the meter screen, the owner loaded. */
    private static CheckHouseRecordMeterActivity receive(CheckHouseDetailActivity room) throws Exception {
        View receive = room.findViewById(R.id.tv_receive_complete);
        // The 收房完成 button is shown only after the visit is confirmed, which happens after a server
        // round trip, so the test waits for it to become visible.
        StubServerRule.waitFor(() -> receive.getVisibility() == View.VISIBLE);
        Screens.click(receive);
        CheckHouseRecordMeterActivity meter = Screens.next(room, CheckHouseRecordMeterActivity.class);
        TextView owner = meter.findViewById(R.id.tv_owner);
        // The owner's name arrives from the server after the meter screen opens; waiting for 王业主
        // makes sure the house's data is loaded before readings are typed.
        StubServerRule.waitFor(() -> "王业主".equals(owner.getText().toString()));
        return meter;
    }

    /** Picks 无问题收房, submits, confirms, and waits until the screen closes. */
    private static void handOver(CheckHouseRecordMeterActivity meter) throws Exception {
        Screens.click(meter.findViewById(R.id.tv_receive_state));
        SelectDictionaryActivity states = Screens.next(meter, SelectDictionaryActivity.class);
        // The state list is the shared dictionary picker, so its rows are found by the item-name
        // view of the delegate's layout.
        Screens.clickRow(states.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "无问题收房");
        // handBack returns the picked state to the meter screen, which a submit then requires.
        Screens.handBack(meter, states);
        Screens.click(meter.findViewById(R.id.tv_submit));
        // Confirms the hand-over dialog; the screen closes once the server has accepted it.
        CheckHouse.answer(true);
        StubServerRule.waitFor(meter::isFinishing);
    }
}
