/*
 * Checks login against the stub server in the legacy and v10 modes that Shell.useServer selects.
 * The paths covered are password, SMS code, stored login, a forced password change, a wrong
 * password and the server's logo. The gesture and fingerprint tests first log in, turn the way on
 * in 设置 → 登录方式, and log out through the settings. They then log in again on the login screen the
 * logout opens. Many steps wait on the server's tables or on the latest toast, because the
 * server's answers arrive after the taps.
 */
package com.brirador.wygljava.activity.userInfo;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.stub.server.ShellEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.SettingActivity;
import com.brirador.wygljava.activity.my.UserResetPwdActivity;
import com.brirador.wygljava.activity.my.UserLoignMenuActivity;
import com.brirador.wygljava.activity.my.UserLoignVerifyFingerActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.gestureview.GestureLockViewGroup;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void legacyLoginOpensTheMainScreenWithTheServersSession() throws Exception {
        Shell.useServer(server.get(), false);

        Shell.login();

        assertTrue(LocalStoreSingleton.getInstance().isLogin());
        // The stored user id must be 102, the same id the SMS login test expects.
        assertEquals(102, LocalStoreSingleton.getInstance().getUserId());
        // the legacy server's session travels as the head's NWExID of later calls
        assertNotNull(Shell.row(server.get().table("session"), "token",
                LocalStoreSingleton.getInstance().getExtID()));
    }

    @Test
    public void v10LoginStoresTheWorkOrderTokenAndRegistersTheDevice() throws Exception {
        Shell.useServer(server.get(), true);

        Shell.login();

        assertNotNull(Shell.row(server.get().table("session"), "token",
                LocalManager.getInstance().getWOToken()));
        // The device is registered after the login, so its appClient row is awaited; the row must
        // carry the account that logged in.
        StubServerRule.waitFor(() -> !server.get().table("appClient").isEmpty());
        assertEquals(Shell.ACCOUNT, server.get().table("appClient").get(0).get("account").getAsString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Shell.useServer(server.get(), false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Shell.typeLogin(login, Shell.ACCOUNT, "654321");

        StubServerRule.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The failed attempt may neither start a screen nor leave a stored login.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LocalStoreSingleton.getInstance().isLogin());
    }

    /** Draws the pattern through the numbered dots (1-9, row by row) of the gesture pad. */
    private static void draw(GestureLockViewGroup pad, int... dots) {
        // The pad is treated as a square 3 by 3 grid sized by its shorter side, with dot n at
        // column (n-1)%3 and row (n-1)/3, each at a cell's centre. On a pad 300 wide, for example,
        // dot 6 is at x 250, y 150.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = ((dots[i] - 1) % 3 + 0.5f) * cell;
            float y = ((dots[i] - 1) / 3 + 0.5f) * cell;
            // The first dot is pressed down and the rest are reached by moves, all with the same
            // timestamp, so the pad sees one continuous stroke.
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event closes the stroke that the down event opened.
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** 设置 → 登录方式. */
    private static UserLoignMenuActivity loginWays(SettingActivity settings) throws Exception {
        Screens.click(settings.findViewById(R.id.my_setting_menu_Login));
        return Shell.started(settings, UserLoignMenuActivity.class);
    }

    /** 设置 → 退出登录: the login screen the app opens next. */
    private static LoginActivity logOut(SettingActivity settings) throws Exception {
        Screens.click(settings.findViewById(R.id.btnLogout));
        // Logging out asks first, and its positive button confirms.
        Shell.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        return Shell.started(settings, LoginActivity.class);
    }

    /** A staff member who set the gesture 1-2-3-6-9 in the settings (drawn twice alike) and logged out. */
    private LoginActivity gestureLogin() throws Exception {
        Shell.useServer(server.get(), false);
        SettingActivity settings = Shell.settings(Shell.login());
        UserLoignMenuActivity ways = loginWays(settings);
        Screens.click(ways.findViewById(R.id.btn_gesture_login));
        // Pending main-looper work from the tap is run before the gesture pad is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GestureLockViewGroup pad = ways.findViewById(R.id.id_gestureLockViewGroup);
        draw(pad, 1, 2, 3);
        draw(pad, 1, 4, 7);
        // Two different patterns are refused with this tip, so the gesture is set only by the
        // matching pair drawn next.
        assertEquals("两次绘制的图案不一致,请重新绘制", ((TextView) ways.findViewById(R.id.tip_text)).getText().toString());
        draw(pad, 1, 2, 3, 6, 9);
        draw(pad, 1, 2, 3, 6, 9);
        // The gesture login view is not shown on the login-ways screen, but it must appear on the
        // login screen after the logout.
        assertFalse(Shell.visible(ways, R.id.login_for_gesture));
        LoginActivity login = logOut(settings);
        assertTrue(Shell.visible(login, R.id.login_for_gesture));
        return login;
    }

    @Test
    public void theGestureSetInTheSettingsLogsIn() throws Exception {
        LoginActivity login = gestureLogin();

        draw(login.findViewById(R.id.id_gestureLockViewGroup), 1, 2, 3, 6, 9);

        // Drawing the same pattern on the login screen starts the main screen.
        Shell.started(login, MainActivity.class);
    }

    @Test
    public void aWrongGestureAsksAgainAndThePasswordCanBeUsedInstead() throws Exception {
        LoginActivity login = gestureLogin();

        draw(login.findViewById(R.id.id_gestureLockViewGroup), 1, 4, 7);

        // A wrong pattern keeps the login screen with this tip and starts nothing.
        assertEquals("密码错误,请重输", ((TextView) login.findViewById(R.id.tip_text)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        Screens.click(login.findViewById(R.id.change_login));
        ChangeLoginActivity change = Screens.next(login, ChangeLoginActivity.class);
        Screens.click(change.findViewById(R.id.txv_login_password));
        // Choosing the password way on the change screen and returning swaps the login screen from
        // the gesture view to the password view.
        Screens.handBack(login, change);
        assertTrue(Shell.visible(login, R.id.login_for_psd));
        assertFalse(Shell.visible(login, R.id.login_for_gesture));
    }

    @Test
    public void aFingerprintTurnedOnInTheSettingsLogsIn() throws Exception {
        // The fingerprint manager's shadow reports detected hardware and one enrolled fingerprint
        // before the settings screen offers fingerprint login.
        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        Shell.useServer(server.get(), false);
        SettingActivity settings = Shell.settings(Shell.login());
        Screens.click(loginWays(settings).findViewById(R.id.btn_finger_login));
        LoginActivity login = logOut(settings);

        UserLoignVerifyFingerActivity verify = Screens.next(login, UserLoignVerifyFingerActivity.class);
        // The shadow's successful authentication lets the verification screen finish, and its
        // result is handed back to the login screen.
        fingerprints.authenticationSucceeds();
        Screens.handBack(login, verify);

        shadowOf(login).getNextStartedActivity(); // the verification, started before
        Shell.started(login, MainActivity.class);
    }

    @Test
    public void anSmsCodeLogsInOnAV10ServerAndAWrongOneShowsTheServersMessage() throws Exception {
        Shell.useServer(server.get(), true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(Shell.visible(login, R.id.ll_login_way));
        Screens.click(login.findViewById(R.id.tv_sms_type));
        ((EditText) login.findViewById(R.id.user_name_input)).setText("13800000002");
        Screens.click(login.findViewById(R.id.tv_verify_code));
        // The server keeps each SMS code it sends in smsCode, so the code is read from there once
        // it appears.
        StubServerRule.waitFor(() -> !server.get().table("smsCode").isEmpty());
        String code = server.get().table("smsCode").get(0).get("code").getAsString();

        ((EditText) login.findViewById(R.id.user_pwd_input)).setText(code.equals("000000") ? "111111" : "000000");
        Screens.click(login.findViewById(R.id.user_login_btn));
        // The server's message appears as a toast, and no screen is started.
        StubServerRule.waitFor(() -> "登录失败，验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.user_pwd_input)).setText(code);
        Screens.click(login.findViewById(R.id.user_login_btn));
        // The real code starts the main screen and stores the same user id as the password login.
        Shell.started(login, MainActivity.class);
        assertEquals(102, LocalStoreSingleton.getInstance().getUserId());
    }

    @Test
    public void theServersLogoIsDownloadedShownAndNotFetchedAgainWhileUnchanged() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(48, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        JsonObject logo = new JsonObject();
        // A 48 by 16 PNG is stored on the server, and its download path with the returned ID
        // becomes the logo row's URL.
        logo.addProperty("LogoUrl", "DownloadFile.ashx?ID=" + ShellEndpoints.storeFile(server.get(), "logo.png", png.toByteArray()).get("ID").getAsString());
        logo.addProperty("DateTime", "2026-12-01 08:00:00");
        server.get().table("loginLogo").add(logo);
        Shell.useServer(server.get(), false);

        ImageView shown = Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.imvLogo);
        // A width of 48 tells the server's logo apart from any other drawable the view may hold.
        StubServerRule.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 48);

        // the next start asks again, finds it unchanged and keeps the one it has
        int sent = server.get().received().size();
        Robolectric.buildActivity(LoginActivity.class).setup();
        StubServerRule.waitFor(() -> server.get().received().size() > sent);
        // settle gives any further calls time to arrive before the downloads are counted.
        server.settle(200);
        // Only one download request may be seen across both starts, so the unchanged logo is not
        // fetched again.
        assertEquals(1, server.get().received().stream().filter(request -> request.path.equals("/DownloadFile.ashx")).count());
    }

    @Test
    public void storedLoginLogsInAgainByItself() throws Exception {
        Shell.useServer(server.get(), false);
        Shell.login();

        // With the login stored by Shell.login, a fresh login screen goes on to the main screen
        // without any input.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Shell.started(again, MainActivity.class);
    }

    @Test
    public void aV10AccountThatMustChangeItsPasswordIsSentToTheChange() throws Exception {
        JsonObject staff = Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT);
        // forceLock and requireUpdatePWD are set on the server's user. The v10 login must then
        // raise a dialog, and accepting it must start the password reset screen.
        staff.addProperty("forceLock", true);
        staff.addProperty("requireUpdatePWD", true);
        Shell.useServer(server.get(), true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Shell.typeLogin(login, Shell.ACCOUNT, Shell.PASSWORD);

        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Shell.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Shell.started(login, UserResetPwdActivity.class);
    }
}
