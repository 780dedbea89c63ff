/*
 * Checks that menu 7700F opens the X5 web page at the server's address for the precinct chosen
 * first. The menu is served with a relative URL, the user logs in, opens the menu and picks a
 * precinct. The URL last loaded by the underlying Android WebView is then compared with the server
 * address, the page path and the precinct's ID from the houseTree table.
 */
package com.brirador.wygljava.activity.charge;

import android.webkit.WebView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The legacy H5 charge page (menu 7700F) opens on the server, for the precinct chosen first. */
@RunWith(RobolectricTestRunner.class)
public class ChargeWebViewActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theChargePageOfThePrecinctLoadsFromTheServer() throws Exception {
        Shell.useServer(server.get(), false);
        // The menu entry carries its page as a relative URL in its URL property.
        Shell.serveMenu(server.get(), "7700F", "计量查询").addProperty("URL", "/wap/charge.html");
        MainActivity main = Shell.login();
        Shell.openMenu(main, "计量查询");
        Charge.choosePrecinct(main);
        ChargeWebViewActivity page = Charge.started(main, ChargeWebViewActivity.class);

        // The X5 view wraps a platform WebView, and getView exposes it so Robolectric's shadow can
        // report the URL it last loaded.
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.webView);
        String precinct = Shell.row(server.get().table("houseTree"), "HouseName", ChargeEndpoints.PRECINCT).get("ID").getAsString();
        // The menu's "/wap/charge.html" is expected after the server address as
        // "app/wap/charge.html", with the precinct's ID from houseTree as the PrecinctID query
        // parameter.
        assertEquals(server.get().url() + "app/wap/charge.html?PrecinctID=" + precinct, shadowOf((WebView) x5.getView()).getLastLoadedUrl());
    }
}
