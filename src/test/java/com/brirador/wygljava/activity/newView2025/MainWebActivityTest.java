/*
 * Walks the new H5 app through its bridge. Opening 切换App from 我的 loads the switch page. A "new"
 * answer on the bridge opens the login page with the account in its URL, and stored values are
 * written and read back. The AI camera's album choice uploads two photos to the server, and an
 * "old" answer returns to LoginActivity. Each page is a MainWebActivity whose BridgeWebView is
 * driven through the Java object it registers as "BridgeNative". Replies reach the page as
 * evaluated JavaScript, which the test reads back from the web view's shadow.
 */
package com.brirador.wygljava.activity.newView2025;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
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
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new H5 app, offered on the maker's OA server: 我的 → 切换App, the switch page's choice of the new
 * app, its login page with the account, the page's stored values through the bridge, the photos its AI
 * camera chooses from the album uploaded with their addresses answered to the page, and the switch back to
 * the old app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Casts the object registered under "BridgeNative" to a Receiver, so the test can call send
     * with a handler name, its data and a callback id, as the page's script would.
     */
    private static BridgeWebView.Receiver page(MainWebActivity web) {
        return (BridgeWebView.Receiver) shadowOf((BridgeWebView) web.findViewById(R.id.webView)).getJavascriptInterface("BridgeNative");
    }

    /**
     * Writes the file's own name as its content into the camera screen's cache directory, so a.jpg
     * and b.jpg each have different, non-empty bytes.
     */
    private static File photo(Activity camera, String name) throws Exception {
        File photo = new File(camera.getCacheDir(), name);
        Files.write(photo.toPath(), name.getBytes("UTF-8"));
        return photo;
    }

    @Test
    public void theNewAppOpensFromTheMyPageKeepsItsValuesUploadsPhotosAndSwitchesBackToTheOldApp() throws Exception {
        // Keeps the stub server's port and path but puts a host name in place of the loopback
        // address; the same base is used for the OA entry, its app URL and every H5 URL below.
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

        // No callback id is given, since the page needs no reply to the switch; the main looper is
        // idled so that the next MainWebActivity has started.
        page(choice).send("switchBetweenNewOldApp", "new", null);
        shadowOf(Looper.getMainLooper()).idle();
        MainWebActivity web = Shell.started(choice, MainWebActivity.class);
        BridgeWebView view = web.findViewById(R.id.webView);
        assertEquals(h5 + "pages/Login/index?NSAccount=" + Shell.ACCOUNT + "&NSPassword=" + Shell.PASSWORD, shadowOf(view).getLastLoadedUrl());

        BridgeWebView.Receiver page = page(web);
        // Stores NSAccount and then reads it back under callback id cb_1. The reply's JSON is
        // carried as a string inside the evaluated script, which is why the expected value has
        // escaped quotes.
        page.send("storeCusInfo", "{\"param\":[{\"fieldName\":\"NSAccount\",\"value\":\"admin\"}]}", null);
        page.send("getCusInfo", "{\"param\":[{\"fieldName\":\"NSAccount\"}]}", "cb_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\\\"value\\\":\\\"admin\\\""));

        // the page's AI camera (on a device with a camera, whose user granted it and the album; vibration is granted at
        // install): two photos chosen from the album go to the upload the page names, and the page gets their addresses
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Shell.grantStartPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        page.send("openAiCamera", h5 + "pages-ai/index", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The camera screen is built from the intent the web page started for result, so its
        // result goes back to that page.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, Shell.startedForResult(web)).setup().get();
        Screens.click(camera.findViewById(R.id.iv_album));
        // Two album picks arrive as one ClipData with two items, the way a multi-select picker
        // returns them, in the result of the album intent the camera screen started.
        ClipData photos = ClipData.newRawUri("photos", Uri.fromFile(photo(camera, "a.jpg")));
        photos.addItem(new ClipData.Item(Uri.fromFile(photo(camera, "b.jpg"))));
        Intent chosen = new Intent();
        chosen.setClipData(photos);
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        MainWebActivity ai = Shell.started(camera, MainWebActivity.class);
        // The upload URL and the logged-in user's token both come from the page's message, under
        // callback cb_2.
        page(ai).send("uploadAiCameraFile", "{\"uploadUrl\":\"" + oa + "api/zuul/fastdfs/fastdfs/upload-files-standard\",\"token\":\""
                + LocalStoreSingleton.getInstance().getUserToken() + "\"}", "cb_2");
        BridgeWebView aiView = ai.findViewById(R.id.webView);
        StubServerRule.waitFor(() -> String.valueOf(shadowOf(aiView).getLastEvaluatedJavascript()).contains("fileUri"));
        List<JsonObject> files = server.get().table("wo_file");
        assertEquals(2, files.size());
        // Escaped slashes are turned back before comparing. fileUri must hold both uploaded files'
        // fileUrl values joined by a comma, in the order of the server's wo_file rows.
        String reply = shadowOf(aiView).getLastEvaluatedJavascript().replace("\\/", "/");
        assertTrue(reply, reply.contains("\\\"fileUri\\\":\\\"" + files.get(0).get("fileUrl").getAsString() + ","
                + files.get(1).get("fileUrl").getAsString() + "\\\""));

        // Sent through the first page's receiver; the stored flag must become "old", LoginActivity
        // must start and that page must be finishing.
        page.send("switchBetweenNewOldApp", "old", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("old", LocalStoreSingleton.getInstance().getIsNeedNewAPP());
        Shell.started(web, LoginActivity.class);
        assertTrue(web.isFinishing());
    }
}
