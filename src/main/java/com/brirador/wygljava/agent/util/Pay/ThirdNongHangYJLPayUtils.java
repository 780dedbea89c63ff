package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdNongHangYJLPayUtils extends ThirdPayUtils {

    public ThirdNongHangYJLPayUtils(Activity activity) {
        super(activity);
    }
}
