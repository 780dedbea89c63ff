package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdYiShengPayUtils extends ThirdPayUtils {

    public ThirdYiShengPayUtils(Activity activity) {
        super(activity);
    }
}
