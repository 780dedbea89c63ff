/*
 * Requests the signed-in user's birthday and entry date. The overridden getReqData sets code 9008
 * and adds the user ID from LocalStoreSingleton, so every no-argument call builds this request.
 */
package com.brirador.wygljava.agent.data.bean.userInfo;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 账号的日期资料 (9008): 生日与入职日期.
 */
public class BAccountDateInfo extends BBase {
    public String Birthday;
    public String EntryDate;

    @Override
    public HashMap<String, String> getReqData() {
        APICode = "9008";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        return data;
    }
}
