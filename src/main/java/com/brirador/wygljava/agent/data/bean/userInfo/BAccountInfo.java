/*
 * Requests a user's profile under code 9007 and holds the reply fields. The no-argument getReqData
 * hands off to the user-ID form with the signed-in user, so both forms build the same kind of
 * request.
 */
package com.brirador.wygljava.agent.data.bean.userInfo;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 账号资料 (9007).
 */
public class BAccountInfo extends BBase {
    public String UserName;
    public String SexName;
    public String Birthday;
    public String MobilePhone;
    public String OfficePhone;
    public String Email;
    public String Asign;
    public String RoleNames;
    public String BusinessName;
    public String LogoUrl;

    public String getLogoUrl() {
        // A null URL becomes an empty string, so callers can use it without checking for null.
        return LogoUrl == null ? "" : LogoUrl;
    }

    public HashMap<String, String> getReqData(int userId) {
        APICode = "9007";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(userId));
        return data;
    }

    @Override
    public HashMap<String, String> getReqData() {
        return getReqData(LocalStoreSingleton.getInstance().getUserId());
    }
}
