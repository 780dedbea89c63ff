package com.brirador.wygljava.activity.newView2025;

import android.os.Looper;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new H5 app, offered on the maker's OA server: 我的 → 切换App, the switch page's choice of the new
 * app, its login page with the account, the page's stored values through the bridge, and the switch
 * back to the old app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static BridgeWebView.Receiver page(MainWebActivity web) {
        return (BridgeWebView.Receiver) shadowOf((BridgeWebView) web.findViewById(R.id.webView)).getJavascriptInterface("BridgeNative");
    }

    @Test
    public void theNewAppOpensFromTheMyPageKeepsItsValuesAndSwitchesBackToTheOldApp() throws Exception {
        String oa = server.get().url().replace("127.0.0.1", "oa.vendor.example");
        new ServerE("OA", oa, oa + "app", oa).save();
        MainActivity main = Shell.login();
        Screens.click(main.findViewById(R.id.bottombtn_my));
        assertTrue(Shell.visible(main, R.id.user_my_menu_changeAPP));
        Screens.click(main.findViewById(R.id.user_my_menu_changeAPP));
        MainWebActivity choice = Shell.started(main, MainWebActivity.class);
        String h5 = oa + "MDB-service/#/";
        assertEquals(h5 + "pages-other/appVersionSwitch/appVersionSwitch?oldApp=1",
                shadowOf((BridgeWebView) choice.findViewById(R.id.webView)).getLastLoadedUrl());

        page(choice).send("switchBetweenNewOldApp", "new", null);
        shadowOf(Looper.getMainLooper()).idle();
        MainWebActivity web = Shell.started(choice, MainWebActivity.class);
        BridgeWebView view = web.findViewById(R.id.webView);
        assertEquals(h5 + "pages/Login/index?NSAccount=" + Shell.ACCOUNT + "&NSPassword=" + Shell.PASSWORD, shadowOf(view).getLastLoadedUrl());

        BridgeWebView.Receiver page = page(web);
        page.send("storeCusInfo", "{\"param\":[{\"fieldName\":\"NSAccount\",\"value\":\"admin\"}]}", null);
        page.send("getCusInfo", "{\"param\":[{\"fieldName\":\"NSAccount\"}]}", "cb_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\\\"value\\\":\\\"admin\\\""));

        page.send("switchBetweenNewOldApp", "old", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("old", LocalStoreSingleton.getInstance().getIsNeedNewAPP());
        Shell.started(web, LoginActivity.class);
        assertTrue(web.isFinishing());
    }
}
