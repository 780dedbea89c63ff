package com.brirador.wygljava.activity.newView2025;

/**
 * 参数配置
 */
public class Config {

    //push控制页面
    public static final String PushPage = "pages-message/messageCenterPage";
    //登录页面
    public static final String LoginPage = "pages/Login/index";
    //切换环境
    public static final String AppVersionSwitch = "pages-other/appVersionSwitch/appVersionSwitch";
    //服务地址
    public static final String NSServerUrl = "https://oa.service-host.example/MDB-service/#/";
}
