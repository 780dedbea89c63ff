package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A legacy service order is delayed to a picked end date, with a reason. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDelayDaysActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theDelayIsAddedAndItsTotalHandedBack() throws Exception {
        LocalStoreSingleton.getInstance().storeUserId(101);
        ServiceDelayDaysActivity screen = Robolectric.buildActivity(ServiceDelayDaysActivity.class, new Intent()
                .putExtra("ServiceID", 6001L).putExtra("IsNow", true)
                .putExtra("DelayStartTime", "2026-12-01 09:00:00")).setup().get();
        StubServerRule.waitFor(() -> screen.findViewById(R.id.txvEmpty).getVisibility() == View.VISIBLE);

        Screens.click(screen.findViewById(R.id.txvSave));
        assertEquals("请选择延迟结束时间", ShadowToast.getTextOfLatestToast());

        // the picker opens on the day after the start; three days after it is picked
        Screens.click(screen.findViewById(R.id.tvEndTime));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        wheels.get(2).setValue(4);
        Screens.click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("3", ((EditText) screen.findViewById(R.id.edtDelayDays)).getText().toString());

        ((EditText) screen.findViewById(R.id.edtDelayReason)).setText("等待灯管到货");
        Screens.click(screen.findViewById(R.id.txvSave));

        StubServerRule.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("DelayDays", 0));
        assertEquals("等待灯管到货", server.get().table("serviceDelay").get(0).get("DelayReason").getAsString());
        assertEquals("2026-12-04 09:01:00", server.get().table("serviceDelay").get(0).get("EndTime").getAsString());
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
