/*
 * A birthday record for user 102 dated today is seeded, then the test logs in and polls until an
 * alert dialog appears. The first test closes the greeting, clears Robolectric's record of
 * dialogs, and resumes the main screen. It then waits until that resume has sent new requests and
 * its answers have settled, and asserts that no dialog came back. The second test logs in against
 * a server flagged true and searches every shown dialog for the care reminder's text.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.AlertDialog;
import android.widget.TextView;

import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    /** Today is the birthday of the staff member who logs in (张工, 102). */
    private void birthdayToday() {
        JsonObject staff = new JsonObject();
        staff.addProperty("UserID", 102);
        staff.addProperty("UserName", "张工");
        // Only the month and day come from today's date, so the record matches on whatever day the
        // test runs.
        staff.addProperty("Birthday", "1992-" + new SimpleDateFormat("MM-dd").format(new Date()));
        server.get().table("staffDate").add(staff);
    }

    @Test
    public void theBirthdayGreetingShowsOnceADay() throws Exception {
        birthdayToday();
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();
        // The greeting follows a server answer, so the test polls for it instead of checking at
        // once.
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog greeting = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("张工, 祝您生日快乐!", ((TextView) greeting.findViewById(R.id.txvMsg)).getText().toString());
        greeting.findViewById(R.id.imvClose).performClick();

        // the main screen comes to the front again the same day: its requests are answered, no greeting
        ShadowAlertDialog.reset();
        int sent = server.get().received().size();
        Shell.resume(main);
        // Counting requests before the resume and waiting for the count to grow proves the resume
        // really asked the server, so the null check below is not passing vacuously.
        StubServerRule.waitFor(() -> server.get().received().size() > sent);
        // settle gives the answers time to be handled, so a greeting they triggered would already
        // be shown.
        server.settle(200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onAV10ServerTheEmployeeCareReminderShowsAfterTheLogin() throws Exception {
        birthdayToday();
        Shell.useServer(server.get(), true);

        Shell.login();

        // All shown dialogs are searched because others may appear after the login. Dialogs
        // without txvMsg are skipped, and the text is trimmed before comparing.
        StubServerRule.waitFor(() -> ShadowAlertDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.findViewById(R.id.txvMsg) != null
                && "今天是张工的生日, 公司祝您生日快乐!".equals(((TextView) dialog.findViewById(R.id.txvMsg)).getText().toString().trim())));
    }
}
