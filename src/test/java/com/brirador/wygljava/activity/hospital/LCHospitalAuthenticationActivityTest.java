/*
 * Checks the hospital-authorisation screen on a legacy server. The menu entry is served with a
 * URL, and the screen first offers a 授权 button. Tapping it stores the user on the server, finishes
 * the screen and starts WebViewActivity with the menu's URL and title. Opening the menu a second
 * time must finish the screen by itself and start the same page without any tap.
 */
package com.brirador.wygljava.activity.hospital;

import android.content.Intent;
import android.view.View;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 医院授权: a staff member who has not authorised the hospital does so, and its page opens, at once the next time. */
@RunWith(RobolectricTestRunner.class)
public class LCHospitalAuthenticationActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anUnauthorisedUserAuthorisesAndTheHospitalPageOpens() throws Exception {
        Shell.useServer(server.get(), false);
        String url = server.get().url() + "hospital/index.html";
        // The URL property set on the served menu is the address the web page must later receive
        // as EXTRA_URL.
        Shell.serveMenu(server.get(), "7748", "医院服务").addProperty("URL", url);
        MainActivity main = Shell.login();
        Shell.openMenu(main, "医院服务");
        LCHospitalAuthenticationActivity hospital = Shell.started(main, LCHospitalAuthenticationActivity.class);
        View page = hospital.getWindow().getDecorView();
        // waitFor polls until the 授权 button is visible, so the tap below reaches a shown button.
        StubServerRule.waitFor(() -> Staff.withText(page, "授权").getVisibility() == View.VISIBLE);

        Screens.click(Staff.withText(page, "授权"));

        // Finishing is awaited before the started intent is read, because the page is started as
        // the screen finishes.
        StubServerRule.waitFor(hospital::isFinishing);
        Intent web = shadowOf(hospital).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("医院服务", web.getStringExtra(WebViewActivity.EXTRA_TITLE));
        // The authorisation must be stored on the server as the first hospitalAuth row, for user
        // 102.
        assertEquals("102", server.get().table("hospitalAuth").get(0).get("UserID").getAsString());

        // once authorised, the menu opens the page straight away
        Shell.openMenu(main, "医院服务");
        LCHospitalAuthenticationActivity again = Shell.started(main, LCHospitalAuthenticationActivity.class);
        // No tap this time: with the hospitalAuth row already on the server, the second screen
        // must finish by itself and start the page.
        StubServerRule.waitFor(again::isFinishing);
        assertEquals(url, shadowOf(again).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
    }
}
