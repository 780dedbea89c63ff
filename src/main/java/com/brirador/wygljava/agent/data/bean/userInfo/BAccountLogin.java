/*
 * Builds the login requests and holds the account record returned by the server. getReqData picks
 * the API code depending on whether an enterprise is given, then adds the credentials, version and
 * package name. get1SRLogin builds the single sign-on request from one encrypted string.
 */
package com.brirador.wygljava.agent.data.bean.userInfo;

import android.content.Context;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 登录: 请求 (1 账号密码, 4 指定企业, 1SR 单点) 与返回的账号记录.
 */
public class BAccountLogin extends BBase {
    public String Account;
    public int UserId;
    public String UserName;
    public String UserToken;
    public String MobilePhone;
    public String DepartmentID;
    public String DepartmentName;
    public String BusinessName;
    public int PrecinctID;
    public String PrecinctName;
    public String UnderLings;
    public String Certificatename;
    public int IsShowStartTask;
    public String CompanyID;
    public String AppSetting;
    public String JavaApiURL;
    public String AccountForThirdSystem;
    public String BackIsRemind;
    public String BackIsChangePassword;
    public String pass;
    public String ywxxURL;
    public String ywfkURL;
    public String ywkfURL;

    public HashMap<String, String> getReqData(Context context, String packageName, String account, String password,
                                              String version, String enterpriseId) {
        // A null enterpriseId selects code 1 and leaves EnterpriseID out. Any non-null value, even
        // an empty string, selects code 4 and sends it.
        APICode = enterpriseId == null ? "1" : "4";
        HashMap<String, String> data = super.getReqData();
        data.put("Account", account);
        data.put("Password", password);
        data.put("Version", version);
        data.put("PackageName", packageName);
        if (enterpriseId != null) {
            data.put("EnterpriseID", enterpriseId);
        }
        return data;
    }

    // 单点登录, encryptCode 为对方系统给出的加密串
    public HashMap<String, String> get1SRLogin(String encryptCode) {
        APICode = "1SR";
        HashMap<String, String> data = super.getReqData();
        data.put("EncryptCode", encryptCode);
        return data;
    }
}
