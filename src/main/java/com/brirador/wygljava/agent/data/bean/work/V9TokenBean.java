/*
 * Builds the token request under code SYS_getToken. The caller passes the user ID instead of it
 * being read from the session.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * OA (V9) 页面的令牌 (SYS_getToken), 返回记录的 token.
 */
public class V9TokenBean extends BBase {

    public HashMap<String, String> getToken(int userId) {
        APICode = "SYS_getToken";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(userId));
        return data;
    }
}
