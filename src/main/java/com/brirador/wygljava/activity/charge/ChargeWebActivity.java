/*
 * Hosts a web page in a BridgeWebView and gives its JavaScript access to native features through
 * named bridge handlers: sharing to WeChat, image saving, QR and NFC scanning, device info, user
 * configuration and opening a landscape copy of itself. Launch extras choose the URL, title,
 * orientation and token, and the token may be sent as a request header on the first load. Handlers
 * that start another activity keep the page's callback in mFunction, and onActivityResult later
 * passes the scan result to it. The file chooser, camera and geolocation prompts go through
 * PermissionHelper and WebCameraHelper. File downloads are cached under a Brirador/oa folder and
 * opened from there.
 */
package com.brirador.wygljava.activity.charge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lidroid.xutils.util.LogUtils;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.download.DownloadManager;
import com.brirador.delegate.http.download.DownloadModel;
import com.brirador.delegate.http.download.DownloadObserver;
import com.brirador.delegate.utils.FileUtils;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.utils.WebCameraHelper;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.RecognitionForRFIDActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xkw.saoma.MipcaActivityCapture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeWebActivity extends ChargeBaseActivity {
    private final String TAG = ChargeWebActivity.class.getSimpleName();
    /**
     * Request codes for the two scanner activities; they must differ so that onActivityResult can
     * tell which scan returned.
     */
    private final int WEB_QRCODE_SCAN = 10;
    private final int REQUEST_CODE_NFC_SCAN = 11;//nfc识别用户
    private BridgeWebView webView;
    /**
     * Bridge callback of the most recent handler that waits on another activity; onActivityResult
     * answers through it, so only the latest pending request gets the result.
     */
    private CallBackFunction mFunction;
    private String mUrl = "";
    private String mTitle = "";
    /**
     * When true, each title the page reports replaces the title bar text.
     */
    boolean isShowUrlTitle = false;
    private boolean isLoadLandscape = false;//是否加载横屏
    /**
     * Optional token from the launch intent; when empty, the header falls back to the stored
     * LocalManager token.
     */
    private String token = "";
    //使用IWXAPI来与微信进行交互,注意handle的释放
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    HomeTitleBar homeTitleBar;

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_IS_SHOW_URL_TITLE = "extra_is_show_url_title";
    public static final String EXTRA_TITLE = "extra_title";//标题栏标题
    public static final String EXTRA_IS_LANDCAPE = "extra_landscape";//是否加载横屏
    public static final String EXTRA_TOKEN = "extra_token";

    /**
     * Store of the logged-in user's settings, read when the page asks for getProConfig; set in
     * initData.
     */
    private LocalStoreSingleton local;

    /**
     * Reads only the landscape flag from the intent and applies the orientation here, ahead of the
     * other extras, which initData reads later.
     */
    @Override
    protected void preInit() {
        super.preInit();

        Intent intent = getIntent();
        if (intent != null) {
            isLoadLandscape = intent.getBooleanExtra(EXTRA_IS_LANDCAPE, false);
        }
        setActivityScreenOrientation(isLoadLandscape);
    }

    /**
     * Binds the title bar's back button so that it steps back through the WebView's history and
     * only closes the activity once there is nothing left to go back to.
     */
    @Override
    protected void initView() {
        homeTitleBar = findViewById(R.id.home_title_bar);
        homeTitleBar.setCommonTopbarLeftBtnListenerFH(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        webView = findViewById(R.id.webView);
    }

    /**
     * 设置横屏
     *
     * @param isLandscape 是否加载横屏
     */
    private void setActivityScreenOrientation(boolean isLandscape) {
        // Skips the change while the activity is finishing or destroyed; isDestroyed exists only
        // from API 17, hence the version check.
        if (isFinishing()) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        int orientation = this.getRequestedOrientation();

        if (isLandscape) {
            // In landscape the request is made only when no landscape mode is set yet, so a fixed
            // or sensor landscape already in place is kept; portrait is always requested.
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * On a switch to portrait or landscape it re-runs initView, which looks up both views again
     * and re-attaches the back listener; it does not reload the page or reapply settings.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //横竖屏切换后重新初始化视图
            initView();
        }
    }

    /**
     * Reads the launch extras, configures the WebView, loads the page and installs the clients
     * that handle SSL errors, tel links, alerts, geolocation, file choosing, permission requests
     * and titles.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility", "HardwareIds"})
    @Override
    protected void initData() {
        local = LocalStoreSingleton.getInstance();

        Intent intent = getIntent();
        if (null != intent) {
            mUrl = intent.getStringExtra(EXTRA_URL);
            isShowUrlTitle = intent.getBooleanExtra(EXTRA_IS_SHOW_URL_TITLE, false);
            mTitle = intent.getStringExtra(EXTRA_TITLE);
            token = intent.getStringExtra(EXTRA_TOKEN);
        }

        // Without a title extra the title bar keeps its layout default unless isShowUrlTitle later
        // sets the page title.
        if (!TextUtils.isEmpty(mTitle)) {
            homeTitleBar.setCenterTitle(mTitle);
        }

        webView.setDownloadListener(new MyWebViewDownLoadListener());
        WebSettings webSettings = webView.getSettings();

        //特定物业添加UA标识
        if (MainActivity.isXiZiWuYe()) {
            // For the property that MainActivity.isXiZiWuYe reports, ";XZ" is appended to the
            // default user agent so the page can detect it.
            String ua = webSettings.getUserAgentString();
            String s = ua + ";XZ";
            webSettings.setUserAgentString(s);
            Log.d("OMG=", s);
        }

        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置js自动处理窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 根据显示尺寸自动缩放，地图API使用
        webSettings.setBuiltInZoomControls(true);

        webSettings.setDisplayZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        //设置缓存大小为200M
        webSettings.setAppCacheMaxSize(1024 * 1024 * 200);
        webSettings.setDatabaseEnabled(true);

        webSettings.setNeedInitialFocus(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置为5.0之上,不然有的网页图片不会显示
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // A landscape page fills the screen, so the title bar is hidden; otherwise it is shown.
        if (!TextUtils.isEmpty(mUrl)) {
            if (isLoadLandscape) {
                homeTitleBar.setVisibility(View.GONE);
            } else {
                homeTitleBar.setVisibility(View.VISIBLE);
            }

            // Only when both V10 server URLs are empty is the page loaded without headers; if
            // either is set, the page is loaded with client type, app id and token headers.
            if (LocalStoreSingleton.V10_SERVER_URL.isEmpty() && LocalManager.getInstance().getWOV10Url().isEmpty()) {
                webView.loadUrl(mUrl);
            } else {
                Map<String, String> headMap = new HashMap<>();
                headMap.put("appClientType", "mb");
                headMap.put("appId", "YOUR_APP_ID");
                headMap.put("token", TextUtils.isEmpty(token) ? LocalManager.getInstance().getWOToken() : token);
                webView.loadUrl(mUrl, headMap);
            }
        } else {
            // With no URL extra, a fixed H5 index page is loaded instead.
            webView.loadUrl("http://203.0.113.10:1061/H5/dist/index.html");
        }

        LogUtil.d(mUrl);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            //重写WebViewClient
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load.
                handler.cancel();
            }

            //处理URL
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to the system as ACTION_VIEW so the dialer opens, and true
                // stops the WebView from loading them; any other URL returns false and the WebView
                // loads it itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ChargeWebActivity.this)
                        .setMessage(message)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }

            @Override
            //6.0如果没在WebChromeClient加入这个权限，网页就没有进行地理定位的提示框
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ChargeWebActivity.this)
                        .setMessage("当前网站需要获取您的地理位置")
                        .setNegativeButton("取消", (dialog, which) -> callback.invoke(origin, false, false))
                        .setPositiveButton(
                                "授予",
                                (dialog, which) -> PermissionHelper.requestPermission(ChargeWebActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionHelper.OnRequestPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        callback.invoke(origin, true, true);
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        callback.invoke(origin, false, false);
                                    }
                                })

                        );
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WebCameraHelper.getInstance().mUploadCallbackAboveL = filePathCallback;
                // Android 5.0+
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    LogUtil.d("webView.getUrl()=" + webView.getUrl());
                    // Face-capture mode is turned on by a "/checkIn" path in the page URL or by
                    // any accept type that contains "isface".
                    boolean isface = webView.getUrl().contains("/checkIn");//特殊项目标记(人脸打卡)
                    boolean isJZ = webView.getUrl().contains("/pages-specialOperationsMobileTerminal");//特殊项目标记(援建)
                    for (String acceptType : acceptTypes) {
                        LogUtil.d("acceptTypes=", acceptType);
                        if (acceptType.contains("isface")) {
                            isface = true;
                        }
                    }
                    final boolean finalIsface = isface;
                    // A capture request needs the camera permission; if it is denied, the stored
                    // callback is cleared and null is passed back so the page's file input can be
                    // used again.
                    if (fileChooserParams.isCaptureEnabled()) {
                        PermissionHelper.requestPermission(ChargeWebActivity.this, new String[]{Manifest.permission.CAMERA}, new PermissionHelper.OnRequestPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                WebCameraHelper.getInstance().toCamera(ChargeWebActivity.this, finalIsface);
                            }

                            @Override
                            public void onPermissionDenied() {
                                WebCameraHelper.getInstance().mUploadCallbackAboveL = null;
                                filePathCallback.onReceiveValue(null);
                                ToastUtil.show("请去设置中心，打开该应用的相机权限");
                            }
                        });
                    } else {
                        // Otherwise the options sheet opens with mode 3 for the BJZX package or a
                        // page whose URL contains the special-operations path, and mode 1 for
                        // every other page.
                        if (GlobalApplication.getInstance().isPackageBJZX() || isJZ) {
                            WebCameraHelper.getInstance().showOptions(ChargeWebActivity.this, 3);
                        } else {
                            WebCameraHelper.getInstance().showOptions(ChargeWebActivity.this, 1);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                ChargeWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        request.grant(request.getResources());
                    }
                });
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (isShowUrlTitle) {
                    homeTitleBar.setCenterTitle(title);
                }
            }
        });
    }

    /**
     * 注册h5交互事件
     */
    @SuppressLint("ApplySharedPref")
    @Override
    protected void initListener() {
        // The page sends the URL to share as data, and showShare sends it to a WeChat chat with a
        // fixed title and description.
        webView.registerHandler("shareUrlToWX", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = showUrl, data from web = " + data);
                mFunction = function;
                showShare(data, "收费易", "账单分享");
            }

        });
        webView.registerHandler("closeWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "closeWebView = submitFromWeb, data from web = " + data);
                mFunction = function;
                finish();
            }
        });

        // Opens data as a URL in a new landscape instance of this activity, which shows the page
        // titles; the request is ignored unless the current page is on the host this activity
        // opened.
        webView.registerHandler("loadH5InLandscape", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = loadH5InLandscape, data from web = " + data);
                if (!isOpenedHost(webView.getUrl())) {
                    return;
                }
                mFunction = function;
                Intent intent = new Intent(ChargeWebActivity.this, ChargeWebActivity.class);
                intent.putExtra(EXTRA_URL, data);
                intent.putExtra(EXTRA_IS_SHOW_URL_TITLE, true);
                intent.putExtra(EXTRA_IS_LANDCAPE, true);
                startActivity(intent);
            }
        });

        //保存到相册
        webView.registerHandler("saveImageToApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = showUrl, data from web = " + data);
                mFunction = function;

                saveBase64ImageToGallery(ChargeWebActivity.this, data);
            }
        });

        // Opens the QR scanner; the scanned text returns through onActivityResult under
        // WEB_QRCODE_SCAN to the stored callback.
        webView.registerHandler("qrcodeScan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mFunction = function;
                Intent intent = new Intent(ChargeWebActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, WEB_QRCODE_SCAN);
            }
        });

        webView.registerHandler("getDeviceNameAndId", new BridgeHandler() {
            @SuppressLint("HardwareIds")
            @Override
            public void handler(String data, CallBackFunction function) {
                // If building the JSON fails, s stays empty and the page receives an empty string.
                String s = "";
                String deviceBrand = Build.BRAND;
                String deviceModel = Build.MODEL;
                String deviceName = deviceBrand + " " + deviceModel;
                String deviceId = Utils.getDeviceId(ChargeWebActivity.this);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("deviceName", deviceName);
                    jsonObject.put("deviceId", deviceId);
                    s = jsonObject.toString();
                    Log.d("DeviceInfo", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtil.d("getDeviceNameAndId = " + s);
                function.onCallBack(s);
            }
        });

        // Returns the logged-in user's server addresses, token, ids and precinct as JSON, but only
        // to a page on the opened host; from any other host the handler returns without ever
        // calling back.
        webView.registerHandler("getProConfig", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!isOpenedHost(webView.getUrl())) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("serverUrl", local.getServerUrl());
                jsonObject.put("serverROOT", local.getServer_ROOT());
                jsonObject.put("exID", local.getExtID());
                jsonObject.put("userToken", local.getUserToken());
                jsonObject.put("userID", local.getUserId());
                jsonObject.put("userName", local.getUserName());
                jsonObject.put("precinctID", local.getPrecinctID());
                jsonObject.put("precinctName", local.getPrecinctName());
                jsonObject.put("javaApiURL", local.getJavaApiURL());
                jsonObject.put("subDBConfigID", local.getSubDBConfigID());
                function.onCallBack(jsonObject.toString());
            }
        });

        webView.registerHandler("debug", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = debug, data from web = " + data);
            }
        });

        webView.registerHandler("nfcScan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // An H5 login with the stored user account must succeed before the RFID
                // recognition screen opens; on failure the error message is only toasted and the
                // page gets no answer.
                CommonModel commonModel = new CommonModel();
                commonModel.loginH5(LocalStoreSingleton.getInstance().getUserAccount(), new HttpObserver<List<JSONObject>>() {
                    @Override
                    public void onSuccess(List<JSONObject> list) {
                        mFunction = function;
                        Intent intent = new Intent(ChargeWebActivity.this, RecognitionForRFIDActivity.class);
                        // The screen opens with type 5 and ISRFID false, and its "result" extra
                        // comes back under REQUEST_CODE_NFC_SCAN.
                        intent.putExtra("type", 5);
                        //新增重载识别方式
                        intent.putExtra("ISRFID", false);
                        startActivityForResult(intent, REQUEST_CODE_NFC_SCAN);
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        LogUtils.d(e.getMessage() + "");
                        ToastUtil.show(e.getMessage() + "");
                    }
                });
            }
        });
    }

    /**
     * 页面是否在本页打开的地址所在的主机上(用户配置与新开页面只给它, 不给跳转到的其他网站)
     *
     * @param pageUrl 当前页面地址
     */
    private boolean isOpenedHost(String pageUrl) {
        // Compares hosts ignoring case, so a page host "Pay.Host" matches an opened host
        // "pay.host". A null mUrl becomes the text "null", which parses with no host, so the check
        // fails. A null page URL also fails.
        String host = Uri.parse(String.valueOf(mUrl)).getHost();
        return host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    private void showShare(String aUrl, String aTitle, String aDescription) {
        // A new API object is created, registered and detached for each share, so no handle is
        // kept between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = aUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = aTitle;//分享网页的标题
        msg.description = aDescription;

        //先将图片转换为bitmap对象
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapData = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        msg.thumbData = bitmapData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the transaction id that labels this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//发送会话场景 SendMessageToWX.Req.WXSceneTimeline表示朋友圈
        req.userOpenId = null;
        api.sendReq(req);
        api.detach();
    }

    /**
     * 判断是否能弹出 AlertDialog
     *
     * @return 结果(true：可以弹出, false：不能弹出)
     */
    private boolean canShowAlertDialog(Context context) {
        if (context == null) {
            return false;
        }

        // Only an Activity can host the dialog; the one caller passes this activity, so the check
        // passes there.
        if (!(context instanceof Activity)) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule as the title bar button: web history first,
        // then the default back behaviour.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the results to PermissionHelper is what fires the granted or denied listeners
        // used for location and camera.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Android 5.0+ 处理网页选择的图片
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Every result goes to WebCameraHelper first, which completes the stored file-chooser
            // callback for camera and picker results.
            WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data, ChargeWebActivity.this);
        }

        // Scan results are passed on only when the activity returned RESULT_OK; their "result"
        // extra goes to the callback that the qrcodeScan or nfcScan handler stored.
        if (resultCode == RESULT_OK) {
            if (requestCode == WEB_QRCODE_SCAN || requestCode == REQUEST_CODE_NFC_SCAN) {
                String result = data.getStringExtra("result");
                mFunction.onCallBack(result);
            }
        }
    }

    /**
     * 获取jsbridge的一个缓存文件路径
     *
     * @param fileNameWithExtra 带拓展名的文件名
     * @return 缓存目录 Brirador/oa 下的完整文件路径
     */
    private String getFilePath(String fileNameWithExtra) {
        //首先，创建空文件
        String fileNamePrefix = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Brirador" + File.separator + "oa" : Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Brirador" + File.separator + "oa";
        File cacheDir = new File(fileNamePrefix);
        // The folder is created on first use so that later file checks and downloads have a place
        // to go.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        String fileName = cacheDir.getAbsolutePath() + File.separator + fileNameWithExtra;
        return fileName;
    }

    /**
     * 打开指定文件，如不存在就下载
     *
     * @param downloadUrl      下载链接
     * @param fileNameWithPath 带拓展名的文件名
     */
    private void openOrDownloadFile(String downloadUrl, String fileNameWithPath) {
        String filePath = getFilePath(fileNameWithPath);
        File file = new File(filePath);
        // A file that already has the same name is opened as it is and never downloaded again, so
        // a changed file behind the same name is not fetched.
        if (file.exists()) {
            FileUtils.openFile(mContext, filePath);
        } else {
            downloadFile(downloadUrl, filePath);
        }
    }

    /**
     * 下载文件到指定位置
     *
     * @param downloadUrl 下载地址
     * @param filePath    保存完整路径，保存地址
     */
    private void downloadFile(String downloadUrl, String filePath) {
        // The loading dialog stays up until the download either succeeds or fails; both callbacks
        // close it, and only success opens the file.
        AlertDialog dialog = DialogManager.getInstance().showLoading(mContext, "正在下载...");
        // Progress is only logged; RE_DOWNLOAD is the mode passed to the download manager.
        DownloadManager.getInstance().download(downloadUrl, filePath, DownloadModel.RE_DOWNLOAD, new DownloadObserver() {
            @Override
            public void onProgress(long totalProgres, long progress, boolean isDone) {
                LogUtil.d("---------->totalProgres = " + totalProgres + ", progress = " + progress + ", isDone = " + isDone);
            }

            @Override
            public void onSuccess(String path) {
                LogUtil.d("下载完成" + path);
                DialogManager.getInstance().closeDialog(dialog);
                FileUtils.openFile(mContext, path);
            }

            @Override
            public void onFailure(Throwable error) {
                DialogManager.getInstance().closeDialog(dialog);
                LogUtil.d("下载失败" + error.getMessage());
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_web;
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            // The download URL is the page's URL with whatever MenuUtils.getParam returns for it
            // appended, and the file name is guessed from that combined URL.
            String param = MenuUtils.getParam(url);
            String downloadUrl = url + param;
            String fileName = URLUtil.guessFileName(downloadUrl, contentDisposition, mimetype);//根据url以及contentDisposition、mineType 获取最终文件名,而源码中通过各种方式获取的 fileName 获取规则有优先级，contentDisposition值的获取值优越于url和MimeType
            // If no file name can be derived, a toast reports an invalid link and nothing is
            // downloaded.
            if (TextUtils.isEmpty(fileName)) {
                toastShow("无效的下载链接！", Toast.LENGTH_SHORT);
            } else {
                if (canShowAlertDialog(ChargeWebActivity.this)) {
                    openOrDownloadFile(downloadUrl, fileName);
                }
            }
        }

    }

    /**
     * 保存base64编码的图片到相册
     *
     * @param context     上下文
     * @param base64Image base64编码的图片
     */
    private void saveBase64ImageToGallery(Context context, String base64Image) {
        // 解码base64编码的图片
        String base64String = base64Image.replace("data:image/png;base64,", "").replace("data:image/jpeg;base64,", "");
        Bitmap bitmap = null;
        try {
            byte[] imageBytes = Base64.decode(base64String, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            ToastUtil.show("保存失败");
            return;
        }

        // 保存Bitmap对象到相册
        try {
            // From Android 10 the image goes through MediaStore under Pictures with a time-stamped
            // JPEG name. Older versions write the file straight into the public Pictures folder
            // and then broadcast a media scan so the gallery picks it up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10及以上版本使用新的API
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, "image_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                        if (outputStream != null) {
                            // The image is always saved as a quality 100 JPEG, whatever format the
                            // page sent.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            ToastUtil.show("保存成功");
                        }
                    }
                }
            } else {
                String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                File imageFile = new File(imagePath, "image_" + System.currentTimeMillis() + ".jpg");

                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();

                    // 通知系统更新媒体数据库
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
                    ToastUtil.show("保存成功");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show("保存失败");
        }
    }
}
