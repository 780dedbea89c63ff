package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdNongHangPayUtils extends ThirdPayUtils {

    public ThirdNongHangPayUtils(Activity activity) {
        super(activity);
    }
}
