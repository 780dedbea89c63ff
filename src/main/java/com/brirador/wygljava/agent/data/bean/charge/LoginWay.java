package com.brirador.wygljava.agent.data.bean.charge;

/**
 * 登录方式
 */
public enum LoginWay {
    PASSWORD_WAY,//账号密码
    SMS_CODE_WAY//短信验证码
}
