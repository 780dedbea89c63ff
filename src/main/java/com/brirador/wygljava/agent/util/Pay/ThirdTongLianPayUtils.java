package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdTongLianPayUtils extends ThirdPayUtils {

    public ThirdTongLianPayUtils(Activity activity) {
        super(activity);
    }
}
