package com.brirador.wygljava.activity.my;

import android.content.DialogInterface;
import android.content.Intent;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        LocalStoreSingleton.getInstance().storeUserId(101);
        LocalStoreSingleton.getInstance().storeLoginUserToken("token-101");
        LocalStoreSingleton.getInstance().updatePrecinctID(201, "阳光花园");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("阳光花园", ((android.widget.TextView) settings.findViewById(R.id.my_setting_menu_precinct_name)).getText().toString());

        Screens.click(settings.findViewById(R.id.my_setting_menu_Precinct));
        Intent precinct = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingPrecinctActivity.class.getName(), precinct.getComponent().getClassName());
        assertTrue(precinct.getBooleanExtra("isCanClearPrecinct", false));

        Screens.click(settings.findViewById(R.id.btnLogout));
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(LocalStoreSingleton.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void thePushSwitchTurnsOffOnceTheServerHasIt() throws Exception {
        LocalStoreSingleton.getInstance().storeUserId(101);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        Screens.click(settings.findViewById(R.id.btnOnOffNotify1));

        StubServerRule.waitFor(() -> !LocalStoreSingleton.getInstance().getIsPushNotify());
        assertEquals("0", server.get().table("pushSwitch").get(0).get("IsPushNotify").getAsString());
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
        StubServerRule.waitFor(() -> shadowOf(settings.findViewById(R.id.btnOnOffNotify1).getBackground())
                .getCreatedFromResId() == R.drawable.toggle_line_off);

        Screens.click(settings.findViewById(R.id.btnOnOffNotify1));

        StubServerRule.waitFor(() -> shadowOf(settings.findViewById(R.id.btnOnOffNotify1).getBackground())
                .getCreatedFromResId() == R.drawable.toggle_line_on);
        assertEquals("1", Shell.row(server.get().table("pushSwitch"), "UserID", "102").get("IsPushNotify").getAsString());
    }
}
