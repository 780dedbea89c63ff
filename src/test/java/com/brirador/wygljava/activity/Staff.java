package com.brirador.wygljava.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.stub.server.StubServer;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * The equipment, quality and warehouse tests' set-up: the administrator (user 101, the charge user of
 * the server stand-in's seeded plans) signed in, working in precinct 3001 阳光花园, and the app settings.
 */
public class Staff {

    public static void signIn() {
        LocalStoreSingleton.getInstance().storeUserId(101);
        LocalStoreSingleton.getInstance().storeUserName("管理员", "13800000001");
        LocalStoreSingleton.getInstance().updatePrecinctID(3001, "阳光花园");
    }

    /** The app settings (one digit each) with the given positions on, e.g. 8 the cash payment. */
    public static void settingsOn(int... positions) {
        settingsAt('1', positions);
    }

    /** The app settings with the given positions at the digit, e.g. 42 at 3: discount and part payment. */
    public static void settingsAt(char digit, int... positions) {
        LocalStoreSingleton.getInstance().storeAppSetting(settings(digit, positions));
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
