package com.brirador.wygljava.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

/**
 * Stand-in for the Weex page engine (a host runtime, not rebuilt here): page n is the bundle
 * weex/pageN.js on the legacy server, opened in the app's plain web view. Paths of -1 and other
 * numbers the server lacks show the server's own error page.
 */
public class Weex {

    public static String getPath(int page) {
        return MenuUtils.GetServerUrl("weex/page" + page + ".js");
    }

    public static void startActivity(Context context, String path, boolean isShowTitle) {
        startActivity(context, path, isShowTitle, null);
    }

    public static void startActivity(Context context, String path, boolean isShowTitle, Bundle bundle) {
        context.startActivity(getIntent(context, path, isShowTitle, bundle));
    }

    public static void startActivityForResult(Activity activity, String path, boolean isShowTitle, int requestCode) {
        activity.startActivityForResult(getIntent(activity, path, isShowTitle, null), requestCode);
    }

    private static Intent getIntent(Context context, String path, boolean isShowTitle, Bundle bundle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(WebViewActivity.EXTRA_URL, path);
        intent.putExtra("IsShowTitleBar", isShowTitle);
        return intent;
    }
}
