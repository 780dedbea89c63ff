package com.brirador.wygljava.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;

import com.brirador.stub.server.ShellEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.newView2025.MainWebActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * setup() takes the activity through create, start and resume, so the permission request and
     * the splash timer are already under way when this returns.
     */
    private Launcher start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(Launcher.class, main).setup().get();
    }

    @Test
    public void splashLeadsToLoginOncePermissionsAreGranted() {
        Shell.grantStartPermissions();
        Launcher launcher = start();

        // Runs the posted delay that moves on from the splash screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(LoginActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsStopTheStartWithTheSettingsHint() {
        Launcher launcher = start();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // Denies every permission that the Launcher asked for, in the same order.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // Answers the request as the system would, with the request code that the Launcher itself
        // used.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A dialog titled "提示" must show instead of the start going on.
        assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        for (Intent next; (next = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            assertNotEquals(LoginActivity.class.getName(), String.valueOf(next.getComponent()));
        }
    }

    @Test
    public void theServersStartPictureShowsFromTheNextStart() throws Exception {
        Shell.grantStartPermissions();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 54×96 PNG, stored on the stub server so that its returned ID becomes the picture's
        // "PID".
        ImageIO.write(new BufferedImage(54, 96, BufferedImage.TYPE_INT_RGB), "png", png);
        JsonObject picture = new JsonObject();
        picture.addProperty("dataFlag", 1);
        picture.add("PID", ShellEndpoints.storeFile(server.get(), "start.png", png.toByteArray()).get("ID"));
        // The picture is valid from today to today, so that the current date falls within its
        // range.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        picture.addProperty("StartDate", today);
        picture.addProperty("EndDate", today);
        server.get().table("startPicture").add(picture);

        start();
        // The first start only fetches the picture and saves its URL. The test waits until the
        // saved URL is no longer empty.
        StubServerRule.waitFor(() -> !LocalStoreSingleton.getInstance().getStart_HomePage_PicURL().isEmpty());
        // A second start must show the saved picture in guide_dynamic once it has loaded.
        ImageView shown = start().findViewById(R.id.guide_dynamic);
        StubServerRule.waitFor(() -> shown.getDrawable() != null);
    }

    @Test
    public void theNewAppChosenOnTheMyPageOpensOnceAtTheNextStart() throws Exception {
        // An "OA" server entry whose URLs name a different host than the stub's loopback address.
        String oa = server.get().url().replace("127.0.0.1", "oa.vendor.example");
        new ServerE("OA", oa, oa + "app", oa).save();
        MainActivity main = Shell.login();
        Screens.click(main.findViewById(R.id.bottombtn_my));
        Screens.click(main.findViewById(R.id.user_my_menu_changeAPP));
        MainWebActivity choice = Shell.started(main, MainWebActivity.class);
        ((BridgeWebView.Receiver) shadowOf((BridgeWebView) choice.findViewById(R.id.webView))
                .getJavascriptInterface("BridgeNative")).send("switchBetweenNewOldApp", "new", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the MainWebActivity that the choice itself starts, so that only the Launcher's
        // start is checked below.
        Shell.started(choice, MainWebActivity.class);
        Shell.grantStartPermissions();

        Launcher launcher = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The first start after the choice opens MainWebActivity instead of the login.
        assertEquals(MainWebActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // No second screen follows, which means the chosen app opens exactly once.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
