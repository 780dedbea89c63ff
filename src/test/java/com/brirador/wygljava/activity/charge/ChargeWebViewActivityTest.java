package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.webkit.WebView;

import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The legacy H5 charge page (menu 7700F) opens on the precinct's server. */
@RunWith(RobolectricTestRunner.class)
public class ChargeWebViewActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theChargePageOfThePrecinctLoadsFromTheServer() throws Exception {
        Charge.signIn();
        String url = LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver.aspx", "") + "/wap/charge.html?";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeWebViewActivity.class)
                .putExtra("ShowCenterArrowBtn", true).putExtra("MODETYPE", 1)
                .putExtra("Title", LocalStoreSingleton.getInstance().getPrecinctName()).putExtra("URL", url);
        ChargeWebViewActivity page = Robolectric.buildActivity(ChargeWebViewActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.webView);
        assertEquals(server.get().url() + "app/wap/charge.html?PrecinctID=3001", shadowOf((WebView) x5.getView()).getLastLoadedUrl());
    }
}
