package com.brirador.wygljava.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.userInfo.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Launcher start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(Launcher.class, main).setup().get();
    }

    @Test
    public void splashLeadsToLoginOncePermissionsAreGranted() {
        Shell.grantStartPermissions();
        Launcher launcher = start();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(LoginActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsStopTheStartWithTheSettingsHint() {
        Launcher launcher = start();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        for (Intent next; (next = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            assertNotEquals(LoginActivity.class.getName(), String.valueOf(next.getComponent()));
        }
    }
}
