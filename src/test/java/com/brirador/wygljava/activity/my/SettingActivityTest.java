/*
 * Drives SettingActivity, reached through Shell.settings after login. On a legacy server, the
 * precinct row opens SettingPrecinctActivity with clearing allowed, and a picked precinct shows
 * once settings resumes. Confirming logout clears the login state, starts LoginActivity and
 * finishes settings. The push switch is checked twice. On legacy, a tap stores 0 for user 102 once
 * the phone's own value has reached the server. On V10, the switch first shows the server's off
 * value, and a tap turns it on both locally and on the server.
 */
package com.brirador.wygljava.activity.my;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the default precinct row leads to the precinct choice; the push switch (legacy and V10); logging out ends the session. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void loggingOutFromTheSettingsEndsTheSessionAndOpensTheLogin() throws Exception {
        Shell.useServer(server.get(), false);
        SettingActivity settings = Shell.settings(Shell.login());

        Screens.click(settings.findViewById(R.id.my_setting_menu_Precinct));
        SettingPrecinctActivity precinct = Shell.started(settings, SettingPrecinctActivity.class);
        // The settings screen must open the precinct choice with isCanClearPrecinct set; false is
        // only the default when it is absent.
        assertTrue(precinct.getIntent().getBooleanExtra("isCanClearPrecinct", false));
        Screens.clickItem(Staff.first(precinct.getWindow().getDecorView(), ListView.class), android.R.id.text1, "一期小区");
        // Shell.resume brings settings back to the foreground, and the precinct name is asserted
        // right after it without waiting.
        Shell.resume(settings);
        assertEquals("一期小区", ((TextView) settings.findViewById(R.id.my_setting_menu_precinct_name)).getText().toString());

        Screens.click(settings.findViewById(R.id.btnLogout));
        // Logout needs the alert's positive button; the checks below only hold after that
        // confirmation.
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(LocalStoreSingleton.getInstance().isLogin());
        Shell.started(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void thePushSwitchTurnsOffOnceTheServerHasIt() throws Exception {
        Shell.useServer(server.get(), false);
        SettingActivity settings = Shell.settings(Shell.login());
        // the main screen sends the phone's switch (on) as it opens: the server has it before the tap's
        StubServerRule.waitFor(() -> Shell.row(server.get().table("pushSwitch"), "UserID", "102") != null);

        Screens.click(settings.findViewById(R.id.btnOnOffNotify1));

        // The local flag is awaited first, and the server row is then read without waiting, so it
        // must already hold 0 by then.
        StubServerRule.waitFor(() -> !LocalStoreSingleton.getInstance().getIsPushNotify());
        assertEquals("0", Shell.row(server.get().table("pushSwitch"), "UserID", "102").get("IsPushNotify").getAsString());
    }

    @Test
    public void onAV10ServerThePushSwitchShowsAndChangesTheAccountsSetting() throws Exception {
        // the account's push is off on the server, while the phone last knew it on
        JsonObject off = new JsonObject();
        off.addProperty("UserID", 102);
        off.addProperty("IsPushNotify", 0);
        server.get().table("pushSwitch").add(off);
        Shell.useServer(server.get(), true);
        SettingActivity settings = Shell.settings(Shell.login());
        // The switch's state is visible only through its background drawable; toggle_line_off
        // means the server's 0 won over the phone's last value.
        StubServerRule.waitFor(() -> shadowOf(settings.findViewById(R.id.btnOnOffNotify1).getBackground())
                .getCreatedFromResId() == R.drawable.toggle_line_off);

        Screens.click(settings.findViewById(R.id.btnOnOffNotify1));

        StubServerRule.waitFor(() -> shadowOf(settings.findViewById(R.id.btnOnOffNotify1).getBackground())
                .getCreatedFromResId() == R.drawable.toggle_line_on);
        // The row was seeded with a numeric 0 and is read back as a string, which must now be "1".
        assertEquals("1", Shell.row(server.get().table("pushSwitch"), "UserID", "102").get("IsPushNotify").getAsString());
    }
}
