package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdQingDongPayUtils extends ThirdPayUtils {

    public ThirdQingDongPayUtils(Activity activity) {
        super(activity);
    }
}
