/*
 * Builds page and file addresses for three roots: the older server root in
 * LocalStoreSingleton.Server_ROOT, the Java API root from the stored login data, and the server
 * URL from ApplicationHelper. All of them go through join, which puts exactly one slash between
 * root and path. It also wraps a MenuE into an intent for WebViewActivity or for the system
 * browser. Every GetAccessUrl variant ends in the same rule: absolute URLs pass through unchanged,
 * and relative ones are placed under the older server root.
 */
package com.brirador.wygljava.application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

/**
 * 服务器上页面与文件的地址, 以及打开网页菜单的 Intent.
 */
public class MenuUtils {

    /**
     * Null parts count as "". Examples: ("a/", "/b") and ("a", "b") both give "a/b", while ("",
     * "b") gives "b".
     */
    private static String join(String root, String path) {
        if (root == null) {
            root = "";
        }
        if (path == null) {
            path = "";
        }
        if (root.endsWith("/") && path.startsWith("/")) {
            return root + path.substring(1);
        }
        if (!root.isEmpty() && !root.endsWith("/") && !path.startsWith("/")) {
            return root + "/" + path;
        }
        return root + path;
    }

    private static boolean isAbsolute(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    // 旧版服务器站点下的地址, 例: GetServerUrl("images/") = Server_ROOT + "images/"
    public static String GetServerUrl(String path) {
        return join(LocalStoreSingleton.Server_ROOT, path);
    }

    // 相对地址补成旧版服务器站点下的地址, 完整地址原样返回
    public static String GetAccessUrl(String url) {
        return isAbsolute(url) ? url : GetServerUrl(url);
    }

    public static String GetAccessUrl(String url, int oaType) {
        // oaType does not affect the result.
        return GetAccessUrl(url);
    }

    public static String getUrl(String url) {
        return GetAccessUrl(url);
    }

    // Java 接口站点 (登录时取得的 JavaApiURL) 下的地址
    public static String GetJAVAUrl(String path) {
        return join(LocalStoreSingleton.getInstance().getJavaApiURL(), path);
    }

    public static String GetImageUrlByID(long id) {
        return GetServerUrl("DownloadFile.ashx?ID=" + id);
    }

    public static String GetImageUrlByFileID(long fileID) {
        return GetServerUrl("DownloadFile.ashx?FileID=" + fileID);
    }

    public static String GetUrlByEncryptID(String encryptID) {
        return GetServerUrl("DownloadFile.ashx?EncryptID=" + encryptID);
    }

    public static String GetDownloadUrlByID(String encryptID) {
        // Example: encryptID "k" gives GetUrlByEncryptID("k") + "&SubDBConfigID=" + the stored id;
        // the "&" relies on the "?" already present.
        return GetUrlByEncryptID(encryptID) + "&SubDBConfigID=" + LocalStoreSingleton.getInstance().getSubDBConfigID();
    }

    // V10 服务器的文件
    public static String GetImageUrlByV10ID(String fileID) {
        // Uses the separate ApplicationHelper server root, not Server_ROOT.
        return join(ApplicationHelper.getServerUrl(), "api/file/download?fileId=" + fileID);
    }

    // 下载链接需带上的登录凭据
    public static String getParam(String url) {
        // Returns only the suffix to append. It starts with "&" when the URL already has a query,
        // e.g. "f.ashx?ID=1", and with "?" otherwise, including for null.
        return (url != null && url.contains("?") ? "&" : "?") + "token=" + LocalStoreSingleton.getInstance().getUserToken();
    }

    // OA 页面菜单, type 为页面种类
    public static MenuE GetOAMenuUrl(int type) {
        // Example: type 3 gives the relative path "Mobile/OA/Index.aspx?Type=3", resolved by
        // GetAccessUrl.
        return GetOAMenuUrl(type, "Mobile/OA/Index.aspx?Type=" + type);
    }

    public static MenuE GetOAMenuUrl(int type, String url) {
        MenuE menu = new MenuE();
        menu.WebURL = GetAccessUrl(url, type);
        return menu;
    }

    public static Intent GetWebviewIntent(Context context, MenuE menu) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("matterUrl", menu.WebURL);
        // A null or empty MenuName becomes "", so the page always receives a title string.
        intent.putExtra("matterTitle", TextUtils.isEmpty(menu.MenuName) ? "" : menu.MenuName);
        return intent;
    }

    // 用系统浏览器打开
    public static Intent toBrowser(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
