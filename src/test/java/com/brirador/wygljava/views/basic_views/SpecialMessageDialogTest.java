package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The daily greeting: today's birthday is shown once a day; on a V10 server, the employee-care reminder. */
@RunWith(RobolectricTestRunner.class)
public class SpecialMessageDialogTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theBirthdayGreetingShowsOnceADay() throws Exception {
        LocalStoreSingleton.getInstance().storeUserId(101);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SpecialMessageDialog(activity).execute();
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog greeting = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("管理员, 祝您生日快乐!", ((TextView) greeting.findViewById(R.id.txvMsg)).getText().toString());
        greeting.findViewById(R.id.imvClose).performClick();

        ShadowAlertDialog.reset();
        int sent = server.get().received().size();
        new SpecialMessageDialog(activity).execute();
        StubServerRule.waitFor(() -> true);
        assertEquals(sent, server.get().received().size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onAV10ServerTheEmployeeCareReminderShowsAfterTheLogin() throws Exception {
        JsonObject staff = new JsonObject();
        staff.addProperty("UserID", 102);
        staff.addProperty("UserName", "张工");
        staff.addProperty("Birthday", "1992-" + new SimpleDateFormat("MM-dd").format(new Date()));
        server.get().table("staffDate").add(staff);
        Shell.useServer(server.get(), true);

        Shell.login();

        StubServerRule.waitFor(() -> ShadowAlertDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.findViewById(R.id.txvMsg) != null
                && "今天是张工的生日, 公司祝您生日快乐!".equals(((TextView) dialog.findViewById(R.id.txvMsg)).getText().toString().trim())));
    }
}
