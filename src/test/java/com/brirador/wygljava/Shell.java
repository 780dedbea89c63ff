package com.brirador.wygljava;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.stub.server.StubServer;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.my.SettingActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.entity.common.ServerE;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The shell tests' set-up: a device where the user granted the start's permissions, the server
 * addresses set through the app's own server setting, a login through the login screen, and the
 * screens the app starts.
 */
public class Shell {

    public static final String ACCOUNT = "zhanggong";
    public static final String PASSWORD = "123456";

    /** The permissions the start asks for, as granted by the user. */
    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Saves the server addresses as the server setting screen does, v10 empty for a legacy server;
     * the Java back end's address (wo_v10_url, which a legacy server leaves empty) stays on the
     * stand-in too.
     */
    public static void useServer(StubServer server, boolean v10) {
        new ServerE("测试", server.url(), server.url() + "app", v10 ? server.url() : "").save();
        LocalManager.getInstance().storeWOV10Url(server.url());
    }

    /** Waits for the screen the caller starts next, checks its class and shows it. */
    public static <T extends Activity> T started(Activity caller, Class<T> type) throws Exception {
        awaitStart(caller, type);
        return Robolectric.buildActivity(type, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits until the last start is one of the type's screen and returns its intent, still listed.
     * A screen started earlier for a result stays on the started list until this one comes.
     */
    public static Intent awaitStart(Activity caller, Class<? extends Activity> type) throws Exception {
        StubServerRule.waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null
                && type.getName().equals(shadowOf(caller).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(caller).peekNextStartedActivity();
    }

    /**
     * The screen comes to the front again (the app came back from the background, or the screen
     * above it closed), through the lifecycle the system runs.
     */
    public static void resume(Activity screen) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnStop(screen);
        system.callActivityOnRestart(screen);
        system.callActivityOnStart(screen);
        system.callActivityOnResume(screen);
    }

    /** The screen the caller last started for a result (taken off both of its started lists). */
    public static Intent startedForResult(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Intent plain = shadowOf(caller).peekNextStartedActivity();
        if (plain != null && plain.filterEquals(intent)) {
            shadowOf(caller).getNextStartedActivity();
        }
        return intent;
    }

    /** Taps a button of the latest dialog and lets it act, as its button handler does. */
    public static void tapDialogButton(int which) {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types the account and password on the login screen and taps 登录. */
    public static void typeLogin(LoginActivity login, String account, String password) throws Exception {
        ((EditText) login.findViewById(R.id.user_name_input)).setText(account);
        ((EditText) login.findViewById(R.id.user_pwd_input)).setText(password);
        Screens.click(login.findViewById(R.id.user_login_btn));
    }

    /** Logs the staff member in through the login screen and shows the main screen it opens. */
    public static MainActivity login() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, ACCOUNT, PASSWORD);
        return started(login, MainActivity.class);
    }

    /** 我的 → 设置: the settings page of the logged-in staff member. */
    public static SettingActivity settings(MainActivity main) throws Exception {
        Screens.click(main.findViewById(R.id.bottombtn_my));
        Screens.click(main.findViewById(R.id.user_my_menu_setting));
        return started(main, SettingActivity.class);
    }

    /** Adds a menu (code and name) to the first module of the workbench the server answers; returns its row. */
    public static JsonObject serveMenu(StubServer server, String code, String name) {
        JsonObject menu = new JsonObject();
        menu.addProperty("MenuID", "c" + server.nextId());
        menu.addProperty("IconIndex", code);
        menu.addProperty("MenuName", name);
        menu.addProperty("URL", "");
        server.table("v10Menu").get(0).getAsJsonArray("childMenus").add(menu);
        return menu;
    }

    /** Opens the workbench tab and taps the menu with the name, once the server's menus show. */
    public static void openMenu(MainActivity main, String name) throws Exception {
        Screens.click(main.findViewById(R.id.bottombtn_work));
        ListView modules = main.findViewById(R.id.lv_work);
        StubServerRule.waitFor(() -> menuItem(modules, name) != null);
        Screens.click(menuItem(modules, name));
    }

    private static View menuItem(ListView modules, String name) {
        Screens.row(modules, R.id.tv_module_name, "");
        View item = Staff.withText(modules, name);
        while (item != null && item.getId() != R.id.rllBack) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** Adds a meeting to the stand-in, from and to the given minutes from now, with the logged-in staff member (102) invited. */
    public static JsonObject serveMeeting(StubServer server, String name, int fromMinutes, int toMinutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject meeting = new JsonObject();
        meeting.addProperty("id", server.nextId());
        meeting.addProperty("name", name);
        meeting.addProperty("startTime", format.format(new Date(System.currentTimeMillis() + fromMinutes * 60000L)));
        meeting.addProperty("endTime", format.format(new Date(System.currentTimeMillis() + toMinutes * 60000L)));
        meeting.addProperty("address", "3楼会议室");
        meeting.addProperty("content", "年终总结");
        meeting.addProperty("userIDs", "101,102");
        server.table("meeting").add(meeting);
        return meeting;
    }

    /** The row of the stand-in's table whose key holds value, or null. */
    public static JsonObject row(List<JsonObject> table, String key, String value) {
        for (JsonObject row : table) {
            if (row.has(key) && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    public static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
