/*
 * Adds nothing to ThirdYaTaiCiticBankPayUtils; constructing it equals constructing that class.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

/**
 * 中信银行 SmartPOS: 与中信全付通亚太版同一收单接口
 */
public class ThirdCiticBankPayUtils extends ThirdYaTaiCiticBankPayUtils {

    public ThirdCiticBankPayUtils(Activity activity) {
        super(activity);
    }
}
