/*
 * Opens the report server page in the in-app web view and passes the stored user account as the
 * userAccount query parameter; the helper is a singleton created on first use.
 */
package com.brirador.wygljava.agent.helper;

import android.content.Context;

import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

/**
 * 帆软报表 (菜单 7704C): 在应用的网页界面打开旧版服务器上的报表页, 带上当前账号.
 */
public class FineReportHelper {
    private static FineReportHelper instance;

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized FineReportHelper getInstance() {
        if (instance == null) {
            instance = new FineReportHelper();
        }
        return instance;
    }

    public void openH5(Context context) {
        WebViewActivity.gotoWeb(context, "报表", MenuUtils.GetServerUrl("ReportServer?userAccount="
                + LocalStoreSingleton.getInstance().getUserAccount()));
    }
}
