/*
 * Robolectric tests that drive the server-setting screen against the stub server held in the rule
 * field. One test reaches the screen from the login screen and types the addresses. One reaches it
 * from the 我的 tab of a logged-in MainActivity and fills it from a scanned code. One feeds a code
 * with too few fields. The private helpers open the screen, read a text field, save through the
 * confirmation dialog, and play a scan by returning an intent with a "result" extra. The saved
 * addresses are checked in LocalStoreSingleton statics, in shared preferences, and in the session
 * row the next login writes to the stub server's tables.
 */
package com.brirador.wygljava.activity.userInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 服务器设置 from the login screen and from 我的: addresses typed by hand or scanned become the server the next login uses. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingActivityTest {

    /**
     * JUnit builds a new instance of this class for each test, so each test gets its own rule;
     * server.get() is the stub whose url and tables the tests seed and read.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The login screen's 服务器设置. */
    private static ServerSettingActivity fromLogin(LoginActivity login) throws Exception {
        // lnlConfig starts the setting screen, and Screens.next returns the activity of the given
        // class that the login just started.
        Screens.click(login.findViewById(R.id.lnlConfig));
        return Screens.next(login, ServerSettingActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Saving asks for confirmation in a dialog, so the positive button is tapped right after the
     * click on btnSave.
     */
    private static void saveAndConfirm(ServerSettingActivity setting) throws Exception {
        Screens.click(setting.findViewById(R.id.btnSave));
        Shell.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps 扫描 and hands the scanner's text back to the setting screen. */
    private static void scan(ServerSettingActivity setting, String code) throws Exception {
        // Permissions are granted before the tap so that it leads to the scanner being started for
        // a result.
        Shell.grantStartPermissions();
        Screens.click(setting.findViewById(R.id.btnScan));
        Intent scan = Shell.startedForResult(setting);
        // The reply comes back as RESULT_OK with the code in the "result" extra, which is where
        // the setting screen reads it.
        shadowOf(setting).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    @Test
    public void addressesTypedByHandBecomeTheAppsServer() throws Exception {
        Shell.useServer(server.get(), true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ServerSettingActivity setting = fromLogin(login);
        // the first time, a mask covers the form until the back key fades it
        setting.onBackPressed();
        // Idling one second lets the fade finish, after which the mask is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, setting.findViewById(R.id.lnlMask).getVisibility());
        ((EditText) setting.findViewById(R.id.txtName)).setText("测试");
        ((EditText) setting.findViewById(R.id.txtServer)).setText(server.get().url() + "app");
        ((EditText) setting.findViewById(R.id.txtWyglServer)).setText(server.get().url());
        ((EditText) setting.findViewById(R.id.etV10Server)).setText("");

        saveAndConfirm(setting);

        // The stub url ends in "/", so the typed "<url>app" is stored with "/newseeserver.aspx"
        // appended, giving "<url>app/newseeserver.aspx".
        String serverUrl = server.get().url() + "app/newseeserver.aspx";
        assertEquals(serverUrl, LocalStoreSingleton.ServerUrl);
        // The same value is written to the "Acitivity" preferences under "ServerUrl", so it
        // outlives the process.
        assertEquals(serverUrl, RuntimeEnvironment.getApplication()
                .getSharedPreferences("Acitivity", Context.MODE_PRIVATE).getString("ServerUrl", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // the next login goes to the legacy server: its session travels as the NWExID
        Screens.handBack(login, setting);
        // This drains the intent that started the setting screen, so the next started intent that
        // Shell.started reads is MainActivity's.
        shadowOf(login).getNextStartedActivity(); // the setting, started before
        Shell.typeLogin(login, Shell.ACCOUNT, Shell.PASSWORD);
        Shell.started(login, MainActivity.class);
        // The login went through the legacy server, whose session table holds a row whose token is
        // the stored ExtID.
        assertNotNull(Shell.row(server.get().table("session"), "token", LocalStoreSingleton.getInstance().getExtID()));
    }

    @Test
    public void aScannedCodeFillsTheFormWithItsV10Address() throws Exception {
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();
        Screens.click(main.findViewById(R.id.bottombtn_my));
        Screens.click(main.findViewById(R.id.user_my_menu_server));
        ServerSettingActivity setting = Screens.next(main, ServerSettingActivity.class);

        String v10 = server.get().url().substring(0, server.get().url().length() - 1);
        // The code has four comma-separated fields: name, app server, wygl server and V10 server.
        scan(setting, "二期," + server.get().url() + "app," + server.get().url() + "," + v10);
        saveAndConfirm(setting);

        assertEquals("二期", text(setting, R.id.txtName));
        assertEquals(v10, LocalStoreSingleton.V10_SERVER_URL);
        // a changed server ends the session: the login opens, and logs in on the V10 server
        Screens.handBack(main, setting);
        // After the changed server is handed back, the main screen starts the login.
        LoginActivity login = Shell.started(main, LoginActivity.class);
        Shell.typeLogin(login, Shell.ACCOUNT, Shell.PASSWORD);
        Shell.started(login, MainActivity.class);
        // This time the session row carries LocalManager's WOToken, so the login went through V10.
        assertNotNull(Shell.row(server.get().table("session"), "token", LocalManager.getInstance().getWOToken()));
    }

    @Test
    public void aCodeWithTooFewFieldsIsRefused() throws Exception {
        ServerSettingActivity setting = fromLogin(Robolectric.buildActivity(LoginActivity.class).setup().get());

        // With only two fields the code is refused: a toast is shown and the name field stays
        // empty.
        scan(setting, "只有名称,http://x");

        assertEquals("二维码信息不正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", text(setting, R.id.txtName));
    }
}
