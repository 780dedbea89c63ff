package com.brirador.wygljava.fragment;

import android.content.Intent;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.SettingActivity;
import com.brirador.wygljava.activity.my.UserAboutActivity;
import com.brirador.wygljava.activity.newView2025.MainWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My page leads to the settings, the about page and the new H5 app's version switch. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theMyPageOpensSettingsAboutAndTheSwitchToTheNewApp() throws Exception {
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();
        Screens.click(main.findViewById(R.id.bottombtn_my));

        Screens.click(main.findViewById(R.id.user_my_menu_setting));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Screens.click(main.findViewById(R.id.user_my_menu_about));
        assertEquals(UserAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Screens.click(main.findViewById(R.id.user_my_menu_changeAPP));
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(MainWebActivity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra(MainWebActivity.URL_TAG).endsWith("pages-other/appVersionSwitch/appVersionSwitch?oldApp=1"));
    }
}
