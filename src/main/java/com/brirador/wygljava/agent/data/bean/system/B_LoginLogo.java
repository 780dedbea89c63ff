/*
 * Builds the login-logo request from the base request map under code 9012; the two fields hold the
 * reply.
 */
package com.brirador.wygljava.agent.data.bean.system;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 登录界面 Logo (9012): 返回 LogoUrl 与更新时间 DateTime.
 */
public class B_LoginLogo extends BBase {
    public String LogoUrl;
    public String DateTime;

    public HashMap<String, String> getLogo() {
        APICode = "9012";
        return super.getReqData();
    }
}
