package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdJianHangPayUtils extends ThirdPayUtils {

    public ThirdJianHangPayUtils(Activity activity) {
        super(activity);
    }
}
