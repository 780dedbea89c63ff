package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdTongLianWyglUtils extends ThirdPayUtils {

    public ThirdTongLianWyglUtils(Activity activity) {
        super(activity);
    }
}
