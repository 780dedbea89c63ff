package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdWenZhouPayUtils extends ThirdPayUtils {

    public ThirdWenZhouPayUtils(Activity activity) {
        super(activity);
    }
}
