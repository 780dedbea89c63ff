/*
 * Builds the change-password request under code 3. It carries the signed-in user's ID from
 * LocalStoreSingleton plus the old and new passwords exactly as given.
 */
package com.brirador.wygljava.agent.data.bean.userInfo;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 修改密码 (3): 原密码与新密码.
 */
public class BAccountPsdReset extends BBase {

    public HashMap<String, String> getReqData(String oldPassword, String newPassword) {
        APICode = "3";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("OldPassword", oldPassword);
        data.put("NewPassword", newPassword);
        return data;
    }
}
