package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdCiticBankPayUtils extends ThirdPayUtils {

    public ThirdCiticBankPayUtils(Activity activity) {
        super(activity);
    }
}
