package com.brirador.wygljava.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * The equipment, quality and warehouse tests' set-up: the administrator (user 101, the charge user of
 * the server stand-in's seeded plans) signed in, working in precinct 3001 阳光花园.
 */
public class Staff {

    public static void signIn() {
        LocalStoreSingleton.getInstance().storeUserId(101);
        LocalStoreSingleton.getInstance().storeUserName("管理员", "13800000001");
        LocalStoreSingleton.getInstance().updatePrecinctID(3001, "阳光花园");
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
