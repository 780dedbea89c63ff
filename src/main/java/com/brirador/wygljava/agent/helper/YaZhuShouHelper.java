/*
 * Keeps the platform's login credentials in LocalStoreSingleton and builds its page URLs from the
 * stored apiUrl; clearing the token stores null.
 */
package com.brirador.wygljava.agent.helper;

import android.app.Activity;

import com.brirador.wygljava.application.MenuUtils;

/**
 * 丫住手平台的登录凭据与页面地址.
 */
public class YaZhuShouHelper {

    public static void clearAccessToken() {
        LocalStoreSingleton.getInstance().storeYaZhuShouAccessToken(null);
    }

    // 平台页面 code 的地址 (结尾为待补的业务编号), 平台地址取自登录凭据, 例: apiUrl/1001?id=
    public static String getYaZhuShouURL(int code) {
        // apiUrl may be null, which gives a relative path such as '/1001?id=' for code 1001.
        String apiUrl = LocalStoreSingleton.getInstance().getYaZhuShouAccessToken().apiUrl;
        return (apiUrl == null ? "" : apiUrl) + "/" + code + "?id=";
    }

    // 通通管家 (平台的网页端)
    public static void openTongTongGuanjia(Activity activity, String url) {
        // Turns url into an access URL and opens it through an intent outside the app.
        activity.startActivity(MenuUtils.toBrowser(MenuUtils.GetAccessUrl(url)));
    }

    /**
     * Credential fields as the platform returns them; apiUrl is the base for page links.
     */
    public static class YaZhuShouE {
        public String accessToken;
        public String session_key;
        public String session_secret;
        public String apiUrl;
    }
}
