package com.brirador.wygljava.activity.newView2025;

import android.os.Looper;

import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new H5 app: its login page, the page's stored values through the bridge, and the switch back to the old app. */
@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thePageKeepsItsValuesAndSwitchesBackToTheOldApp() throws Exception {
        String h5 = server.get().url() + "MDB-service/#/";
        LocalStoreSingleton.getInstance().storeStringValue("NSServerUrl", h5);
        MainWebActivity web = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        BridgeWebView view = web.findViewById(R.id.webView);
        assertEquals(h5 + "pages/Login/index", shadowOf(view).getLastLoadedUrl());

        BridgeWebView.Receiver page = (BridgeWebView.Receiver) shadowOf(view).getJavascriptInterface("BridgeNative");
        page.send("storeCusInfo", "{\"param\":[{\"fieldName\":\"NSAccount\",\"value\":\"admin\"}]}", null);
        page.send("getCusInfo", "{\"param\":[{\"fieldName\":\"NSAccount\"}]}", "cb_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\\\"value\\\":\\\"admin\\\""));

        page.send("switchBetweenNewOldApp", "old", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("old", LocalStoreSingleton.getInstance().getIsNeedNewAPP());
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }
}
