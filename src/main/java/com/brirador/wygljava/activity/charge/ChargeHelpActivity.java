package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;

import com.brirador.wygljava.activity.BaseActionBarActivity;

/**
 * 收费帮助: the bill screen's help button opens it for one topic; nothing in this code base tells
 * what it shows, so it is a plain screen that starts (see the README).
 */
public class ChargeHelpActivity extends BaseActionBarActivity {

    public enum HelpUrlEnum {
        CHARGE_HELP
    }

    public static void open(Activity activity, HelpUrlEnum helpUrl) {
        activity.startActivity(new Intent(activity, ChargeHelpActivity.class));
    }
}
