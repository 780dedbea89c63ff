/*
 * Builds the daily-greeting request under code 90104065 for the given user ID. The three fields
 * receive the birthday, work anniversary and page address.
 */
package com.brirador.wygljava.agent.data.bean.system;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 每日问候 (90104065): 按用户取当天的生日 / 入职纪念日与对应页面地址.
 */
public class B_SpecialMessage extends BBase {
    public String birthday;
    public String workdate;
    public String URL;

    public HashMap<String, String> getSpecialUrlByUserId(int userId) {
        APICode = "90104065";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(userId));
        return data;
    }
}
