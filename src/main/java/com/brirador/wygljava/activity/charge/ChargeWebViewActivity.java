package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.WebViewMenuPopWindow;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

public class ChargeWebViewActivity extends BaseActivity {
    private final String TAG = "ChargeWebViewActivity";
    /**
     * about:blank is the starting URL, the page shown after a network error, and the reset loaded
     * before reloading for a new precinct or destroying the view.
     */
    private final String EMPTY_URL = "about:blank";
    //原始路径
    String matterUrl = EMPTY_URL;
    //碎片路径
    String serverUrl = "";
    private WebView webView;
    private ProgressBar webview_bar;
    private LinearLayout lnlErrorMsg;
    private TextView backBtn;
    /**
     * Set in initView when the Intent gave no title, so that onReceivedTitle then shows each
     * page's own title.
     */
    private boolean isShowUrlTitle = false;
    private boolean isShowCenterArrowBtn = false;  //是否显示中间可点击的字样
    /**
     * Intent extra key; the centre arrow is shown, and reacts to taps, only when this extra is
     * true.
     */
    public static final String ShowCenterArrowBtn = "ShowCenterArrowBtn";

    /**
     * Intent extra key for modeType; 1 makes the URL carry the stored precinct ID and lets the
     * centre title open precinct selection.
     */
    public static final String MODETYPE = "MODETYPE";//标志类型  1:小区名称
    private int modeType = 0;

    /**
     * Base URL from the Intent, kept so the precinct query can be rebuilt after a new precinct is
     * chosen.
     */
    private String firstUrl = EMPTY_URL;
    private String Title = "";
    private boolean isShowTitleBar = true;


    /**
     * Zero means no share icon, and showShareFormTitle then falls back to the bundled logo image.
     */
    private long SharePicFileID = 0;//分享图标文件ID
    private String ShareURL = null;
    private String ShareTitle = "";
    private String ShareSummary = "";

    private boolean isNeedShare = false;

    private WebViewMenuPopWindow popWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_a_charge_webview);

        isShowCenterArrowBtn = getIntent().getBooleanExtra(ShowCenterArrowBtn, false);

        firstUrl = getIntent().getStringExtra("URL");
        Title = getIntent().getStringExtra("Title");
        modeType = getIntent().getIntExtra(MODETYPE, 0);

        // In mode 1 the precinct ID is appended directly, so firstUrl must already end in a query
        // separator: "page.html?" with precinct 12 gives "page.html?PrecinctID=12".
        if (modeType == 1) {
            matterUrl = firstUrl + "PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID();
        } else {
            matterUrl = firstUrl;
        }

        // Defaults to true, so the title bar is hidden only when the caller passes false.
        isShowTitleBar = getIntent().getBooleanExtra("IsShowTitleBar", true);

        // initView must run before initData, because initData uses the webView and the progress
        // bar looked up there.
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = ((HomeTitleBar) findViewById(R.id.webview_title_lay));
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setRighBackgroundSM(R.drawable.webview_more);
        mTitleBar.setRighVisibleSM(View.VISIBLE);
        mTitleBar.setCenterTitle(Title);
        if (!isShowTitleBar) {
            mTitleBar.setVisibility(View.GONE);
        }
        if (isShowCenterArrowBtn) {
            mTitleBar.setCenterArrowBtnVisible(View.VISIBLE);
        }

        // Checked after setCenterTitle, so an empty Intent title hands the title bar over to the
        // titles of the loaded pages.
        if (mTitleBar.getCenterTitle().isEmpty()) {
            isShowUrlTitle = true;
        }

        backBtn = (TextView) findViewById(R.id.backBtn);
        // The back button and the error panel start hidden; only onReceivedError shows the panel.
        backBtn.setVisibility(View.GONE);
        lnlErrorMsg = (LinearLayout) findViewById(R.id.lnlErrorMsg);
        lnlErrorMsg.setVisibility(View.GONE);
        webview_bar = (ProgressBar) findViewById(R.id.webview_bar);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();

        //让WebView支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);

        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置内置的缩放控件.若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        //设置在缩放时，是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        //使能或禁能WebView中的插件.
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置是否为支持 HTML5 中 Application Cache 的功能
        webSettings.setAppCacheEnabled(true);
        //设置 WebView 的缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置 WebView 是否支持文件访问 WebView 使用 file: scheme 加载文件的前提
        webSettings.setAllowFileAccess(true);
        //不为 WebView 设置初始焦点
        webSettings.setNeedInitialFocus(false);
        //若设置为false，则 WebView不支持html的viewport标签或者其宽度参数设置为使用默认宽度
        webSettings.setUseWideViewPort(true);
        //加载网络中的图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置 WebView 是否使用预览模式加载界面。
        webSettings.setLoadWithOverviewMode(true);

        //设置 WebView 的滚动条显示样式
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //设置是否启用针对DOM的存储API功能
        webSettings.setDomStorageEnabled(true);

        // The version check is needed because this debugging switch exists only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //可通过开发调试工具来调试H5
            webView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listeners are set in onResume, so each resume replaces the previous ones with new
        // instances.
        mTitleBar.setCommonTopbarCenterLayListener(new HomeTitleBar.CommonTopbarCenterLayListener() {
            @Override
            public void onAction() {
                // Precinct selection opens only when the arrow is shown and the page is in mode 1;
                // onActivityResult checks for the same request code 999.
                if (isShowCenterArrowBtn) {
                    if (modeType == 1) {
                        Intent intent = new Intent();
                        intent.setClass(ChargeWebViewActivity.this, SettingPrecinctActivity.class);
                        startActivityForResult(intent, 999);
                    }
                }
            }
        });

        mTitleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                doFinish();
            }
        });

        mTitleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
            @Override
            public void onAction() {
                // A new popup is built on every tap of the right button, and its item positions
                // map to the actions below.
                popWindow = new WebViewMenuPopWindow(ChargeWebViewActivity.this, new WebViewMenuPopWindow.OnClickPos() {
                    @Override
                    public void onClickItem(int pos) {
                        // Position 0 does nothing, 1 reloads matterUrl from the start, and 2 opens
                        // the share sheet built from the Share fields.
                        switch (pos) {
                            case 0: {
                                break;
                            }
                            case 1: {
                                webView.loadUrl(matterUrl);
                                break;
                            }
                            case 2: {
                                showShareFormTitle(ShareTitle, MenuUtils.GetImageUrlByFileID(SharePicFileID), ShareURL, ShareSummary);
                                break;
                            }
                        }
                        // The popup is dismissed after any position, including ones not handled
                        // above.
                        popWindow.dismissPopupWindow();
                    }
                }, isNeedShare, false);

                popWindow.showPopupWindow(mTitleBar, 0, false);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });


        // A tap on the error panel hides it and retries matterUrl, not the blank page loaded after
        // the error.
        lnlErrorMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnlErrorMsg.setVisibility(View.GONE);
                webView.loadUrl(matterUrl);
            }
        });

    }

    private void initData() {
        webView.loadUrl(matterUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int i, String s, String s1) {
                super.onReceivedError(view, i, s, s1);
                // The panel appears only when the device has no network; other load errors leave
                // the failed page as it is.
                if (!PublicFunction.IsNetworkEnabled(ChargeWebViewActivity.this)) {
                    lnlErrorMsg.setVisibility(View.VISIBLE);

                    //加载空白页
                    webView.loadUrl(EMPTY_URL);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to the system through ACTION_VIEW instead of loading in
                // the page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("share://")) {
                    showShare(url.replace("share://", ""));
                    return true;
                }
                // Every other URL loads in this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            // Both overloads use isNeedFilter, so blocking covers the callback with a string URL
            // and the one with a request; a response with null MIME type, encoding and data gives
            // the page an empty result.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                //拦截的请求返回空响应
                if (isNeedFilter(url)) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                //拦截的请求返回空响应
                if (isNeedFilter(request.getUrl().toString())) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, request);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.d(view.getUrl());
                // At 100 the bar is hidden; any lower value updates it and makes it visible again,
                // so each new load shows the bar.
                if (newProgress == 100) {
                    webview_bar.setVisibility(View.INVISIBLE);
                } else {
                    webview_bar.setProgress(newProgress);
                    if (webview_bar.getVisibility() != View.VISIBLE) {
                        webview_bar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Page titles replace the title bar text only when no title came with the Intent.
                if (isShowUrlTitle) {
                    mTitleBar.setCenterTitle(s);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // A page can close this screen by logging exactly "webViewFinish" to the console.
                if ("webViewFinish".equals(consoleMessage.message())) {
                    doFinish();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }


    @Override
    public void onBackPressed() {

        // Back walks the page history first and leaves the activity only when there is nothing to
        // go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            doFinish();
        }
    }

    @Override
    public void onDestroy() {

        ((ViewGroup) getWindow().getDecorView()).removeAllViews();

        // After the decor views are detached, the page is blanked, loading is stopped, both
        // clients are removed and the view is destroyed, all before the base class runs. Removing
        // the clients stops the WebView from calling back into this activity after it is gone.
        if (webView != null) {
            webView.loadUrl(EMPTY_URL);
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard before finishing; every close path in this activity goes through
     * here.
     */
    private void doFinish() {
        PublicFunction.closeKeyBoard(ChargeWebViewActivity.this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_PRECINCT for request 999 triggers a reload; any other result leaves the page
        // as it was.
        if (resultCode == SettingPrecinctActivity.RESULT_PRECINCT && requestCode == 999) {
            mTitleBar.setCenterTitle(LocalStoreSingleton.getInstance().getPrecinctName());
            // The URL is rebuilt from firstUrl in the same way as in onCreate, using the newly
            // stored precinct ID, and the history from the previous precinct is cleared before the
            // reload.
            matterUrl = firstUrl + "PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID();

            //清空历史缓存
            webView.clearHistory();
            webView.loadUrl(EMPTY_URL);
            webView.loadUrl(matterUrl);
        }
    }

    //原始路径包含服务地址时，拦截不包含服务地址的请求
    private boolean isNeedFilter(String url) {
        // Both URLs are lower-cased before matching. If matterUrl lacks serverUrl the result is
        // false for any url; otherwise it is true exactly when url lacks serverUrl. For example,
        // with serverUrl "abc", the request "x/abc/y" passes and "x/y" is blocked.
        boolean notSamePart = !matterUrl.toLowerCase().contains(serverUrl) || !url.toLowerCase().contains(serverUrl);
        return !matterUrl.toLowerCase().contains(serverUrl) ? false : notSamePart;
    }

    /**
     * The JSON is URL-decoded first and then read for title, content, picurl and h5; if the parse
     * returns null, no share sheet appears.
     */
    private void showShare(String json) {
        JSONObject jsonObject = JSON.parseObject(URLDecoder.decode(json));
        if (jsonObject != null) {
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            String pic = jsonObject.getString("picurl");
            String h5url = jsonObject.getString("h5");

            // The share text puts a newline between content and link only when both are non-empty;
            // for example, content "Hi" and h5 "a.html" give "Hi\na.html".
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // title标题
            oks.setTitle(title);
            // titleUrl是标题的网络链接
            oks.setTitleUrl(h5url);
            // text是分享文本
            oks.setText(content + (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(h5url) ? "\n" : "") + h5url);
            //分享网络图片
            oks.setImageUrl(pic);

            // 分享链接
            oks.setUrl(h5url);

            // 启动分享GUI
            oks.show(ChargeWebViewActivity.this);
        }

    }

    /**
     * extContent is the page link; "NewsDetail" in it becomes "ViewNews" before it is used as both
     * the title link and the share URL.
     */
    private void showShareFormTitle(String title, String picUrl, String extContent, String summary) {
        extContent = extContent.replace("NewsDetail", "ViewNews");

        OnekeyShare oks = new OnekeyShare();
        //隐藏短信分享
        oks.addHiddenPlatform("ShortMessage");
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(extContent);
        // text是分享文本
        oks.setText(summary);

        // Without a share icon ID, the bundled login logo is written once as a PNG to the cache
        // folder. An existing file is not rewritten, so later shares reuse it, and a failed write
        // is ignored with the path still passed on.
        if (SharePicFileID != 0) {
            oks.setImageUrl(picUrl);
        } else {
            //没有分享图标时使用本地logo图片
            String path = Constants.CACHE_PIC + "/image_share.png";
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.login_logo);
            try {
                File file = new File(path);
                if (!file.exists()) {
                    OutputStream stream = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                }
            } catch (Exception e) {
            }

            oks.setImagePath(path);

        }

        // 分享链接
        oks.setUrl(extContent);
        // 启动分享GUI
        oks.show(ChargeWebViewActivity.this);

    }

}
