package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdJianHangYJLPayUtils extends ThirdPayUtils {

    public ThirdJianHangYJLPayUtils(Activity activity) {
        super(activity);
    }
}
