package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdFuiouPayUtils extends ThirdPayUtils {

    public ThirdFuiouPayUtils(Activity activity) {
        super(activity);
    }
}
