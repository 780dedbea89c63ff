/*
 * Shows a full-screen web page under the base activity's title bar. Callers such as gotoWeb put
 * the title and URL in the intent, onCreate builds the layout and loads the URL, and onBackPressed
 * walks back through the page history before leaving. The title bar's left button is routed to the
 * same back logic, so it also steps back inside the page first.
 */
package com.brirador.wygljava.views.basic_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 网页: 打开 extra matterUrl, 标题为 matterTitle; IsShowTitleBar 为 false 时不显示标题栏.
 * 返回键先在网页内后退.
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "matterUrl";
    public static final String EXTRA_TITLE = "matterTitle";
    private WebView webView;

    /**
     * Does not set IsShowTitleBar, so pages opened this way keep the title bar.
     */
    public static void gotoWeb(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot(getIntent().getStringExtra(EXTRA_TITLE));
        mTitleBar.setCommonTopbarLeftBtnListenerFH(this::onBackPressed);
        // The extra defaults to true, so only an explicit false hides the bar.
        if (!getIntent().getBooleanExtra("IsShowTitleBar", true)) {
            mTitleBar.setVisibility(View.GONE);
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // it to another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the page take whatever height the root's other children
        // leave.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
