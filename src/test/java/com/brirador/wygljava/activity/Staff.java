package com.brirador.wygljava.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stub.server.StubServer;
import com.brirador.stub.server.WyglEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.my.SettingActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The business-module tests' set-up: a module opened from the app's start (the login, the workbench's
 * menu, the precinct 阳光花园), the staff member's app settings on the server, and views found by text.
 */
public class Staff {

    /** For a screen that nothing in the app starts: the administrator (101) signed in to precinct 3001 阳光花园. */
    public static void signIn() {
        LocalStoreSingleton.getInstance().storeUserId(101);
        LocalStoreSingleton.getInstance().storeUserName("管理员", "13800000001");
        LocalStoreSingleton.getInstance().updatePrecinctID(3001, "阳光花园");
    }

    /**
     * From the app's start: the staff member (Shell.ACCOUNT) logs in to the legacy server, taps the
     * menu (code, name) on the workbench and chooses the precinct 阳光花园 (3001, where the stand-in's
     * seeded plans lie, added to its house tree) before the module opens.
     */
    public static <T extends Activity> T openModule(StubServer server, String code, String name, Class<T> module) throws Exception {
        return openModule(server, code, name, module, offered -> { });
    }

    /** As openModule, with a look at the precincts the chooser offers. */
    public static <T extends Activity> T openModule(StubServer server, String code, String name, Class<T> module,
                                                    Consumer<ListView> offered) throws Exception {
        Shell.useServer(server, false);
        Shell.serveMenu(server, code, name);
        return openModule(server, Shell.login(), name, module, offered);
    }

    /** As openModule, from the main screen of a staff member logged in already. */
    public static <T extends Activity> T openModule(StubServer server, MainActivity main, String name, Class<T> module,
                                                    Consumer<ListView> offered) throws Exception {
        Shell.openMenu(main, name);
        Intent chooser = Shell.startedForResult(main);
        SettingPrecinctActivity precincts = choosePrecinct(server, chooser);
        offered.accept(first(precincts.getWindow().getDecorView(), ListView.class));
        shadowOf(main).receiveResult(chooser, shadowOf(precincts).getResultCode(), shadowOf(precincts).getResultIntent());
        T screen = Shell.started(main, module);
        // the module's own starts come next (Robolectric lists a plain start among those for a result too)
        shadowOf(main).clearNextStartedActivities();
        return screen;
    }

    /**
     * From the app's start: the staff member logs in and taps the menu (code, name) on the workbench,
     * which opens the screen; Robolectric's started lists are left empty for the screen's own starts.
     */
    public static <T extends Activity> T openMenu(StubServer server, String code, String name, Class<T> screen) throws Exception {
        Shell.useServer(server, false);
        Shell.serveMenu(server, code, name);
        MainActivity main = Shell.login();
        Shell.openMenu(main, name);
        T opened = Shell.started(main, screen);
        shadowOf(main).clearNextStartedActivities();
        return opened;
    }

    /**
     * 我的 → 设置 → 默认小区设置: the staff member keeps 阳光花园 as the precinct, which the modules
     * that ask for none work in.
     */
    public static void defaultPrecinct(StubServer server, MainActivity main) throws Exception {
        Screens.click(main.findViewById(R.id.bottombtn_my));
        Screens.click(main.findViewById(R.id.user_my_menu_setting));
        SettingActivity settings = Shell.started(main, SettingActivity.class);
        Screens.click(settings.findViewById(R.id.my_setting_menu_Precinct));
        choosePrecinct(server, shadowOf(settings).getNextStartedActivity());
    }

    /** The precinct chooser (intent) shown, and 阳光花园 (3001, added to the stand-in's house tree) chosen in it. */
    private static SettingPrecinctActivity choosePrecinct(StubServer server, Intent chooser) throws Exception {
        JsonObject precinct = WyglEndpoints.node(server, 0, "阳光花园");
        precinct.addProperty("ID", 3001);
        server.table("houseTree").add(precinct);
        SettingPrecinctActivity precincts = Robolectric.buildActivity(Class.forName(chooser.getComponent().getClassName())
                .asSubclass(SettingPrecinctActivity.class), chooser).setup().get();
        Screens.clickItem(first(precincts.getWindow().getDecorView(), ListView.class), android.R.id.text1, "阳光花园");
        return precincts;
    }

    /** The first view of the type under root, or null. */
    public static <V extends View> V first(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of the screen's list (its first ListView, a code-built picker's) that shows text. */
    public static void pick(Activity screen, String text) throws Exception {
        Screens.clickItem(first(screen.getWindow().getDecorView(), ListView.class), android.R.id.text1, text);
    }

    /**
     * The app settings the server keeps for the staff member who logs in (Shell.ACCOUNT), with the
     * given positions on: the login hands them to the app.
     */
    public static void serverSettingsOn(StubServer server, int... positions) {
        serverSettingsAt(server, '1', positions);
    }

    /** The server's app settings of the staff member, with the given positions at the digit, the others kept. */
    public static void serverSettingsAt(StubServer server, char digit, int... positions) {
        com.google.gson.JsonObject user = Shell.row(server.table("user"), "userAccount", Shell.ACCOUNT);
        user.addProperty("AppSetting", settings(user.has("AppSetting") ? user.get("AppSetting").getAsString() : settings('0'), digit, positions));
    }

    private static String settings(char digit, int... positions) {
        return settings("0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000", digit, positions);
    }

    private static String settings(String from, char digit, int... positions) {
        char[] settings = from.toCharArray();
        for (int position : positions) {
            settings[position] = digit;
        }
        return new String(settings);
    }

    /** The view under root that shows text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
