package com.brirador.wygljava.V10;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeWebActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An H5 module opened through WebRoute in the web container, which the page closes through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebRouteTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theModulePageOpensInTheWebContainerAndClosesIt() throws Exception {
        String module = server.get().url() + WebRoute.WAREHOUSE_PATH + "admin";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebRoute.startH5Activity(host, module);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChargeWebActivity.class.getName(), intent.getComponent().getClassName());

        ChargeWebActivity web = Robolectric.buildActivity(ChargeWebActivity.class, intent).setup().get();
        BridgeWebView view = web.findViewById(R.id.webView);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(module));
        BridgeWebView.Receiver page = (BridgeWebView.Receiver) shadowOf(view).getJavascriptInterface("BridgeNative");
        page.send("closeWebView", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }
}
