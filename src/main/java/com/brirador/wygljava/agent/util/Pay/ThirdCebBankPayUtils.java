package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

public class ThirdCebBankPayUtils extends ThirdPayUtils {

    public ThirdCebBankPayUtils(Activity activity) {
        super(activity);
    }
}
