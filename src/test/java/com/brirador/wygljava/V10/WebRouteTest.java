/*
 * Tests how the web container serves H5 module pages, end to end, against a stub server. Each test
 * serves a menu entry, logs in through Shell, opens the menu and takes the ChargeWebActivity that
 * the main screen started. The tests then act as the page by calling the WebView's "BridgeNative"
 * JavaScript interface directly. They check the page's effect through the shadow's last loaded
 * URL, its last evaluated JavaScript and the screens it started. After each bridge call, the main
 * looper is idled so that the posted handling runs before anything is asserted.
 */
package com.brirador.wygljava.V10;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.charge.ChargeWebActivity;
import com.brirador.wygljava.activity.my.RecognitionForRFIDActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An H5 module opened from its menu through WebRoute in the web container, which the page closes through the bridge; the
 * user's config only for the module server's pages; a page's NFC scan.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRouteTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theModulePageOpensInTheWebContainerAndClosesIt() throws Exception {
        // Serves a module menu under the code "7746B" so that the workbench shows it under the
        // name that openMenu taps.
        Shell.serveMenu(server.get(), "7746B", "仓库管理");
        Shell.useServer(server.get(), true);
        MainActivity main = Shell.login();

        Shell.openMenu(main, "仓库管理");

        ChargeWebActivity web = Shell.started(main, ChargeWebActivity.class);
        BridgeWebView view = web.findViewById(R.id.webView);
        // The warehouse page's URL must begin with the stub server's address, then the route's
        // path, then the logged-in account.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(server.get().url() + WebRoute.WAREHOUSE_PATH + Shell.ACCOUNT));
        // The object the page's script would call. Sending through it stands in for the page
        // itself.
        BridgeWebView.Receiver page = (BridgeWebView.Receiver) shadowOf(view).getJavascriptInterface("BridgeNative");
        page.send("closeWebView", null, null);
        // Bridge messages are handled on the main looper. Without idling, the activity would not
        // yet be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void onlyThePagesOfTheModulesServerGetTheUsersConfig() throws Exception {
        Shell.serveMenu(server.get(), "7746B", "仓库管理");
        Shell.useServer(server.get(), true);
        MainActivity main = Shell.login();
        Shell.openMenu(main, "仓库管理");
        ChargeWebActivity web = Shell.started(main, ChargeWebActivity.class);
        BridgeWebView view = web.findViewById(R.id.webView);
        BridgeWebView.Receiver page = (BridgeWebView.Receiver) shadowOf(view).getJavascriptInterface("BridgeNative");
        // The config sent to a page must carry this token. An empty token would let the contains
        // check below pass for any reply.
        String token = LocalStoreSingleton.getInstance().getUserToken();
        assertFalse(token.isEmpty());

        // "cb_1" is the callback id. The reply is evaluated as JavaScript that must hold the
        // user's token.
        page.send("getProConfig", null, "cb_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains(token));

        // a link of the module's page leads to another site, which asks for the config and for a screen of its own
        view.loadUrl("http://news.example/article");
        page.send("getProConfig", null, "cb_2");
        page.send("loadH5InLandscape", "http://news.example/wide", null);
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf guards against no script having been evaluated. The cb_2 callback must
        // never be answered.
        assertFalse(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("cb_2"));
        // Nothing is started for "loadH5InLandscape" from the other site.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void aModulePageReadsAnNfcTagHeldToThePhone() throws Exception {
        // Robolectric reports no NFC by default. Without this feature, the scan screen would have
        // no adapter to enable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The patrol module comes with its own page URL on the stub server.
        Shell.serveMenu(server.get(), "7802A", "设备巡检").addProperty("URL", server.get().url() + "patrol/#/index");
        Shell.useServer(server.get(), true);
        MainActivity main = Shell.login();
        Shell.openMenu(main, "设备巡检");
        ChargeWebActivity web = Shell.started(main, ChargeWebActivity.class);
        BridgeWebView view = web.findViewById(R.id.webView);
        BridgeWebView.Receiver page = (BridgeWebView.Receiver) shadowOf(view).getJavascriptInterface("BridgeNative");

        // Empties the queue of screens started by the login and menu, so that the peek below can
        // only find the scan screen.
        while (shadowOf(web).getNextStartedActivityForResult() != null) {
            // the screens started so far (this page among them)
        }

        page.send("nfcScan", null, "cb_1");
        // The scan screen is started asynchronously, so the test polls until an intent started for
        // a result shows up.
        StubServerRule.waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(web).peekNextStartedActivityForResult().intent;
        assertEquals(RecognitionForRFIDActivity.class.getName(), scan.getComponent().getClassName());
        ActivityController<RecognitionForRFIDActivity> nfc = Robolectric.buildActivity(RecognitionForRFIDActivity.class, scan).setup();
        // The scan screen must hold NFC foreground dispatch while it is shown.
        assertEquals(nfc.get(), shadowOf(NfcAdapter.getDefaultAdapter(nfc.get())).getEnabledActivity());
        // A tag discovery is delivered as a new intent that carries the tag's ID bytes.
        nfc.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x04, (byte) 0xA2, 0x1B, 0x7C}));
        // Returns the scan screen's result to the web container that started it.
        Screens.handBack(web, nfc.get());

        shadowOf(Looper.getMainLooper()).idle();
        // The page's cb_1 callback must receive the tag ID as hex text. On failure, the evaluated
        // script serves as the message.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript(), shadowOf(view).getLastEvaluatedJavascript().contains("\"cb_1\",\"04A21B7C\""));
    }
}
