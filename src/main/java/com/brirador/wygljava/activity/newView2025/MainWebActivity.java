/*
 * Hosts the H5 single-page app in a jsbridge BridgeWebView and exposes native features to it
 * through named bridge handlers. onCreate configures the WebView and its clients. It then picks a
 * start URL from the stored server base, push or AI-camera intent extras, saved credentials or the
 * URL_TAG extra, and finally registers the handlers. Handlers that answer later store their
 * CallBackFunction in the single mFunction field, which onActivityResult, permission listeners and
 * the upload observer use to reply, so the most recently called such handler receives the answer.
 * Other paths cover WeChat link sharing, APK download with a progress dialog and install, and
 * loading URLs sent from the page.
 */
package com.brirador.wygljava.activity.newView2025;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.core.utils.AppUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.globle.FileProvider7;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.delegate.utils.StatusBarHelper;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.utils.WebCameraHelper;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.newView2025.Util.NSPushEntity;
import com.brirador.wygljava.activity.newView2025.Util.NSShareEntity;
import com.brirador.wygljava.activity.newView2025.Util.NSSharedPreferencesHelper;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.BadgeUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xkw.saoma.MipcaActivityCapture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 主H5页面
 */
public class MainWebActivity extends BaseActivity {
    /**
     * Log tag used by the bridge handlers, the upload callbacks and the download callbacks.
     */
    private final String TAG = MainWebActivity.class.getSimpleName();
    /**
     * Intent extra key. When its value is non-empty, initData loads it instead of every URL
     * computed from push, AI or login data.
     */
    public static String URL_TAG = "URL_TAG";

    // 定义扫码的结果
    private final int WEB_QRCODE_SCAN = 10;

    /**
     * onActivityResult treats this request code the same as WEB_QRCODE_SCAN, passing the "result"
     * extra to mFunction.
     */
    private final int REQUEST_CODE_NFC_SCAN = 11;
    /**
     * Request code used when openAiCamera starts CameraActivity.
     */
    private final int WEB_QRCODE_AISCAN = 12;

    /**
     * Assigned in initView, so initView must run before initData and initListen dereference it.
     */
    private BridgeWebView webView;
    /**
     * Pending callback for the H5 side, overwritten by each handler that assigns it. Asynchronous
     * replies (scan, audio permission, upload) go to whichever callback was stored last.
     */
    private CallBackFunction mFunction;
    /**
     * xUtils HttpUtils instance obtained from UploadTask on each download call.
     */
    private HttpUtils http;
    /**
     * File name of the downloaded APK inside Constants.APK_SAVE.
     */
    private String apkName = "brirador.apk";
    /**
     * Set true when a download starts and false on failure.
     */
    private boolean isDownLoading = false;
    /**
     * Handle of the running download, cancelled by the dialog's negative button when that button
     * exists.
     */
    private HttpHandler httphandler;
    /**
     * Progress dialog shown in download's onStart and updated by onLoading. It is null until the
     * first download starts.
     */
    private AlertDialog adDownLoad;
    /**
     * Builder kept from the last showCommitDialog call.
     */
    private AlertDialog.Builder adbDownLoad;

    //AI拍照依赖参数
    private boolean isFromAiCamera = false;
    /**
     * Action extra from the intent that opened this activity, echoed back to H5 with upload
     * results.
     */
    private String AiAction = "";
    /**
     * Comma-separated local image paths from the intent. An empty value means uploadAiCameraFile
     * replies without uploading.
     */
    private String AiImagePath = "";
    /**
     * QR code extra from the intent, echoed back to H5 with upload results.
     */
    private String AiQrcode = "";
    /**
     * Upload endpoint taken from the uploadAiCameraFile payload.
     */
    private String uploadUrl = "";
    /**
     * Token from the uploadAiCameraFile payload, sent as both the token and the Authorization
     * header.
     */
    private String userToken = "";
    /**
     * Static, so the value set by openAiCamera in one instance is still readable when a new
     * instance starts with the AiCamera extra and builds its URL from it.
     */
    private static String changePicUrl = "";

    /**
     * Order matters here: initView finds the WebView, initData configures it and loads the first
     * page, and initListen registers the bridge handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_web);
        // White status bar; the second argument is passed straight to BaseActivity.setStatusBar.
        setStatusBar(this.getResources().getColor(R.color.white),false);
        // Sets the navigation bar to white to match the status bar.
        StatusBarHelper.setNavigationBarColor(this, Color.parseColor ("#FFFFFF"));
        initView();
        initData();
        initListen();
    }

    /**
     * Binds the layout's WebView.
     */
    private void initView() {
        webView = findViewById(R.id.webView);
    }

    /**
     * Configures WebView settings and clients, then computes and loads the initial URL.
     */
    private void initData() {
        // Download events from the page go to MyWebViewDownLoadListener.
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        WebSettings webSettings = webView.getSettings();


        // Geolocation must be enabled for onGeolocationPermissionsShowPrompt below to be reached.
        webSettings.setGeolocationEnabled(true);
        //支持js
        webSettings.setJavaScriptEnabled(true);//支持js
        // 允许js弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否使用WebView内置的缩放机制。
        webSettings.setBuiltInZoomControls(true);
        //设置格式化缩放图标,true显示,false隐藏,默认为true
        webSettings.setDisplayZoomControls(false);
        // 支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 设置加载模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用或禁用DOM缓存
        webSettings.setDomStorageEnabled(true);
        // 启用或禁用数据库缓存
        webSettings.setDatabaseEnabled(false);
        // 关闭或开启 WebView 内部访问文件系统
        webSettings.setAllowFileAccess(true);
        // 不自动获得焦点
        webSettings.setNeedInitialFocus(false);
        // 将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);//得WebView与设备同宽
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Scrollbars draw over the content instead of taking layout space.
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Mixed-content mode only exists from Lollipop, which is why the version check is there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //调试模式 关闭chrome://inspect/调试
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // This is a static WebView setting, so it applies to every WebView in the process, not
            // just this one.
            webView.setWebContentsDebuggingEnabled(false);
        }

        // Subclasses the jsbridge client and overrides two callbacks.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            // Only tel: links are intercepted and handed to the system through ACTION_VIEW.
            // Returning false for any other URL lets the WebView load it itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            // Replaces the page's alert with a native dialog. Returning true tells the WebView the
            // alert is handled. The dialog is non-cancelable, so OK is the only way out and
            // result.confirm always runs to unblock the page script.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(MainWebActivity.this)
                        .setMessage(message).setPositiveButton("ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                });
                dlg.setCancelable(false);
                dlg.create();
                dlg.show();
                return true;
            }

            // Only delegates; the title is not shown anywhere.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // Stores the chooser callback in the WebCameraHelper singleton so that
            // onActivityResult can deliver the picked or captured file. Capture requests ask for
            // camera permission and open the camera. Other requests go to
            // WebCameraHelper.showOptions. The method returns true in every case, telling the
            // WebView the chooser is handled natively.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
                WebCameraHelper.getInstance().mUploadCallbackAboveL = filePathCallback;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // String.join needs API 26, hence the extra O check.
                        LogUtil.d("OMG1",String.join(",",fileChooserParams.getAcceptTypes()));
                    }
                    LogUtil.d("OM4",""+fileChooserParams.isCaptureEnabled());
                    // The capture flag is set by the page's input element, for example a capture
                    // attribute.
                    if (fileChooserParams.isCaptureEnabled()) {
                        PermissionHelper.requestPermission(MainWebActivity.this
                                , new String[] {android.Manifest.permission.CAMERA}
                                , new PermissionHelper.OnRequestPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // Opens the camera only after the CAMERA runtime
                                        // permission has been granted.
                                        WebCameraHelper.getInstance().toCamera(MainWebActivity.this, false);
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        ToastUtil.show("请去设置中心，打开该应用的相机权限");
                                        // Passing null ends the pending file request so the page
                                        // can open the chooser again. The singleton reference is
                                        // cleared so a later result is not delivered to this stale
                                        // callback.
                                        filePathCallback.onReceiveValue(null);
                                        WebCameraHelper.getInstance().mUploadCallbackAboveL = null;
                                    }
                                });
                    } else {
                        // Non-capture requests let WebCameraHelper present its choices, with the
                        // mode argument passed as given.
                        WebCameraHelper.getInstance().showOptions(MainWebActivity.this, 1);
                    }
                }
                return true;
            }

            // 配置权限（同样在WebChromeClient中实现）
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                //是否允许访问定位权限，这里要做权限判断
                new AlertDialog.Builder(MainWebActivity.this)
                        .setMessage("当前网站需要获取您的地理位置")
                        .setNegativeButton("取消", (dialog, which) -> callback.invoke(origin, false, false))
                        .setPositiveButton("授予", (dialog, which) -> {
                            // After the user accepts the in-app prompt, the location runtime
                            // permissions are requested as well. The origin is allowed with
                            // retain=true only when they are granted; cancelling either step
                            // denies without retaining.
                            PermissionHelper.requestPermission(MainWebActivity.this
                                    , new String[] {
                                            android.Manifest.permission.ACCESS_FINE_LOCATION
                                            ,android.Manifest.permission.ACCESS_COARSE_LOCATION}
                                    , new PermissionHelper.OnRequestPermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            callback.invoke(origin, true, true);
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            callback.invoke(origin, false, false);
                                        }
                                     });

                        }).setCancelable(false).create().show();
            }

            // Grants every resource the page asks for (for example camera or microphone) without a
            // prompt, posting the grant onto the UI thread.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                //这里不要用request.getOrigin()要返回给web权限的集合
                MainWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        request.grant(request.getResources());//允许网页访问请求的资源
                    }
                });
            }

        });

        // Default server base, replaced by the stored "NSServerUrl" value whenever that value is
        // non-empty.
        String NSServerUrl = "https://oa.mdb-host.example/MDB-service/#/";
        if (!TextUtils.isEmpty(NSSharedPreferencesHelper.getKeyValue("NSServerUrl") )) {
			NSServerUrl = NSSharedPreferencesHelper.getKeyValue("NSServerUrl");
		}
        //获取参数判断，推送访问地址
        String url ="";
        // AI state is reset on each creation so values from an earlier launch never leak into this
        // one.
        isFromAiCamera = false;
        AiAction ="";
        AiImagePath ="";
        AiQrcode ="";
        // A push extra wins over payload, and both open the message center with the raw value as
        // query text. For example brirador_push_notify "abc" gives base +
        // "pages-message/messageCenterPage?brirador_push_notify=abc".
        if (getIntent() != null) {
            String brirador_push_notify = getIntent().getStringExtra("brirador_push_notify");
            String payload = getIntent().getStringExtra("payload");
            LogUtil.d("brirador_push_notify= " , brirador_push_notify);
            LogUtil.d("payload= " , payload);
            if (!TextUtils.isEmpty(brirador_push_notify)){
                url = NSServerUrl + "pages-message/messageCenterPage?brirador_push_notify=" + brirador_push_notify;
            }else if (!TextUtils.isEmpty(payload)) {
                url = NSServerUrl + "pages-message/messageCenterPage?brirador_push_notify=" + payload;
            }else {
                url = NSServerUrl + "pages/Login/index";
            }
            // These extras are only present when the activity is started from the AI camera flow.
            AiAction = getIntent().getStringExtra("action");
            AiImagePath = getIntent().getStringExtra("imagePath");
            AiQrcode = getIntent().getStringExtra("qrcode");
            isFromAiCamera = getIntent().getBooleanExtra("AiCamera", false);
        }else {
            url = NSServerUrl + "pages/Login/index";
        }

        // Any URL that is not the message center becomes the login page. Stored credentials are
        // appended only when NSAccount is non-empty, for example base +
        // "pages/Login/index?NSAccount=u&NSPassword=p".
        if (!url.contains("pages-message/messageCenterPage")) {
            url = NSServerUrl + "pages/Login/index";
            if (!TextUtils.isEmpty(NSSharedPreferencesHelper.getKeyValue("NSAccount") )) {
                url += "?NSAccount=" + NSSharedPreferencesHelper.getKeyValue("NSAccount") + "&NSPassword=" + NSSharedPreferencesHelper.getKeyValue("NSPassword");
            }
        }

        // Returning from the AI camera overrides both choices above and reloads the page that
        // openAiCamera saved in changePicUrl, with the stored credentials appended.
        if (isFromAiCamera == true){
            url = changePicUrl + "?NSAccount=" + NSSharedPreferencesHelper.getKeyValue("NSAccount") + "&NSPassword=" + NSSharedPreferencesHelper.getKeyValue("NSPassword");
        }
        //加载链接
        String load_url = getIntent().getStringExtra(URL_TAG);
        // The URL_TAG extra takes precedence over everything computed above.
        if (TextUtils.isEmpty(load_url)) {
            webView.loadUrl(url);
            // 日志中不输出密码
            LogUtil.d("brirador_url ", url.replaceAll("NSPassword=[^&]*", "NSPassword=***"));
        } else {
            webView.loadUrl(load_url);
            LogUtil.d("brirador_url ", load_url);
        }
    }

    /**
     * Handles a new intent delivered to the running instance. setIntent makes later getIntent
     * calls see the new extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("onNewIntent=");
        setIntent(intent);

        String NSServerUrl = "https://oa.mdb-host.example/MDB-service/#/";
        if (!TextUtils.isEmpty(NSSharedPreferencesHelper.getKeyValue("NSServerUrl") )) {
			NSServerUrl = NSSharedPreferencesHelper.getKeyValue("NSServerUrl");
		}
        //获取参数判断，推送访问地址
        String url ="";
        // Uses the same push-over-payload rule as initData, but does not read the AI extras or
        // URL_TAG.
        if (getIntent() != null) {
            String brirador_push_notify = getIntent().getStringExtra("brirador_push_notify");
            String payload = getIntent().getStringExtra("payload");
            LogUtil.d("brirador_push_notify= " , brirador_push_notify);
            LogUtil.d("payload= " , payload);
            if (!TextUtils.isEmpty(brirador_push_notify)){
                url = NSServerUrl + "pages-message/messageCenterPage?brirador_push_notify=" + brirador_push_notify;
            }else if (!TextUtils.isEmpty(payload)) {
                url = NSServerUrl + "pages-message/messageCenterPage?brirador_push_notify=" + payload;
            }else {
                url = NSServerUrl + "pages/Login/index";
            }
        }

        // Only push-driven message center URLs reload the page. Any other new intent leaves the
        // current page as it is.
        if (url.contains("pages-message/messageCenterPage")){
            webView.loadUrl(url);
        }

    }

    /**
     * Registers the handler names the H5 side calls. Each name is part of the contract with the
     * page, so renaming one breaks the matching page call.
     */
    private void initListen() {
        // The data is JSON mapped onto NSShareEntity's url, title and description. The share
        // result is not reported back to the page.
        webView.registerHandler("shareUrlToWX", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = shareUrlToWX, data from web = " + data);
                mFunction = function;
                NSShareEntity shareEntity = JSON.parseObject(data, NSShareEntity.class);
                showShare(shareEntity.url, shareEntity.title, shareEntity.description);
            }
        });

        // Replies directly with JSON such as {"deviceName":"Brand Model","deviceId":"..."}. If
        // building the object fails, an empty string is sent.
        webView.registerHandler("getDeviceNameAndId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "getDeviceNameAndId = submitFromWeb, data from web = " + data);
                String deviceInfoStr = "";
                String deviceName = android.os.Build.BRAND + " " + android.os.Build.MODEL;
                String deviceId = Utils.getDeviceId(MainWebActivity.this);
                try {
                    JSONObject object = new JSONObject();
                    object.put("deviceName",deviceName);
                    object.put("deviceId",deviceId);
                    deviceInfoStr = object.toString();
                    Log.d("DeviceInfo",deviceInfoStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.d("getDeviceNameAndId = " + deviceInfoStr);
                function.onCallBack(deviceInfoStr);
            }
        });

        // The raw data string is kept as the page URL to reopen later. CameraActivity is started
        // with WEB_QRCODE_AISCAN.
        webView.registerHandler("openAiCamera", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "openAiCamera = submitFromWeb, data from web = " + data);
                mFunction = function;
                changePicUrl = data;
                Intent intent = new Intent(MainWebActivity.this, CameraActivity.class);
                startActivityForResult(intent, WEB_QRCODE_AISCAN);
            }
        });

        // Reads uploadUrl and token from the JSON data; if the data fails to parse, the previous
        // values stay in place. Without an image path it replies at once with an empty fileUri.
        // Otherwise the path list is split on commas, so "a.jpg,b.jpg" uploads two files and the
        // reply comes later from the upload observer.
        webView.registerHandler("uploadAiCameraFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "uploadAiCameraFile = submitFromWeb, data from web = " + data);
                mFunction = function;
                try {
                    org.json.JSONObject dataJson = new org.json.JSONObject(data);
                    uploadUrl = dataJson.optString("uploadUrl", "");
                    userToken = dataJson.optString("token", "");
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(AiImagePath)) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("fileUri", "");
                    jsonObject.put("qrcode", AiQrcode);
                    jsonObject.put("action", AiAction);
                    Log.d(TAG, "回调H5的AI信息：" + jsonObject.toString());
                    function.onCallBack(jsonObject.toString());
                }else {
                    List<String> fileList = new ArrayList<>();
                    if (AiImagePath != null && !AiImagePath.isEmpty()) {
                        fileList = Arrays.asList(AiImagePath.split(","));
                    }
                    upLoadFile(fileList);
                }
            }
        });

        // Replies synchronously with the app's version name from AppUtil.
        webView.registerHandler("getAPPVersionName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "getAPPVersionName = submitFromWeb, data from web = " + data);
                mFunction = function;
                mFunction.onCallBack(AppUtil.getVersionName(MainWebActivity.this));
            }
        });
        // Data must be plain integer text such as "5". Something like "" or "5.0" makes parseInt
        // throw NumberFormatException. No reply is sent.
        webView.registerHandler("setAppBadgeCount", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "setAppBadgeCount = submitFromWeb, data from web = " + data);
                Integer value = Integer.parseInt(data);
                BadgeUtils.setAppIconCount(MainWebActivity.this, value);
            }
        });

        // Accepts only data starting with "http", which covers https, and downloads and installs
        // that APK. Anything else only shows a toast.
        webView.registerHandler("upgradeApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data) && data.startsWith("http") ) {
                    LogUtil.d(TAG, "updateAPP = submitFromWeb, data from web = " + data);
                    download(data,MainWebActivity.this);
                }else {
                    ToastUtil.show("无效的下载地址");
                    return;
                }
            }
        });

        // 新旧APP切换
        webView.registerHandler("switchBetweenNewOldApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "switchBetweenNewOldApp = submitFromWeb, data from web = " + data);
                String NSServerUrl = NSSharedPreferencesHelper.getKeyValue("NSServerUrl");
                if ("new".equals(data)) {
                    if(TextUtils.isEmpty(LocalStoreSingleton.V10_SERVER_URL)){
                        ToastUtil.show("V10地址为空，请先配置V10地址");
                        return;
                    }else {
                        if (LocalStoreSingleton.V10_SERVER_URL.endsWith("/")) {
                            NSServerUrl = LocalStoreSingleton.V10_SERVER_URL + "MDB-service/#/";
                        } else {
                            NSServerUrl = LocalStoreSingleton.V10_SERVER_URL + "/MDB-service/#/";
                        }
                        LocalStoreSingleton.getInstance().storeStringValue("NSServerUrl",NSServerUrl );
                    }
                }
                GlobalApplication.getInstance().finish();
                LocalStoreSingleton.getInstance().storeIsNeedNewAPP(data);
                if ("old".equals(data)){
                    Intent intentNewAPP = new Intent();
                    intentNewAPP.setClass(MainWebActivity.this,LoginActivity.class);
                    startActivity(intentNewAPP);
                    finish();
                }else {
                    //保存用户帐号密码
                    LocalStoreSingleton.getInstance().storeStringValue("NSAccount", LocalStoreSingleton.getInstance().getUserAccount());
                    LocalStoreSingleton.getInstance().storeStringValue("NSPassword", LocalStoreSingleton.getInstance().getUserPwd());
                    //跳转至主H5页面
                    Intent intentNewAPP = new Intent();
                    intentNewAPP.setClass(MainWebActivity.this,MainWebActivity.class);
                    startActivity(intentNewAPP);
                    finish();
                }
            }
        });

        // Starts the scanner; onActivityResult forwards its "result" extra to the callback stored
        // here.
        webView.registerHandler("qrcodeScan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "qrcodeScan = submitFromWeb, data from web = " + data);
                mFunction = function;
                Intent intent = new Intent(MainWebActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, WEB_QRCODE_SCAN);
            }
        });

        // Only stores the callback; no code in this class replies to it.
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "getLocation = submitFromWeb, data from web = " + data);
                mFunction = function;
            }
        });

        // Passes the raw data to NSSharedPreferencesHelper.saveData. No reply is sent.
        webView.registerHandler("storeCusInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "storeCusInfo = submitFromWeb, data from web = " + data);
                NSSharedPreferencesHelper.saveData(data);
            }
        });

        // The data is passed to readData and the value it returns is sent back immediately.
        webView.registerHandler("getCusInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "storeCusInfo = submitFromWeb, data from web = " + data);
                mFunction = function;
                String readData = NSSharedPreferencesHelper.readData(data);
                mFunction.onCallBack(readData);
            }
        });

        // Only stores the callback; no reply is made here.
        webView.registerHandler("savePic", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "storePic = submitFromWeb, data from web = " + data);
                mFunction = function;
            }
        });

        // Closes this activity without replying to the page.
        webView.registerHandler("closeWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "closeWebView = submitFromWeb, data from web = " + data);
                mFunction = function;
                finish();
            }
        });

        // Replies with NSPushEntity, built from this activity and serialized by fastjson.
        webView.registerHandler("getPushInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "getPushInfo = submitFromWeb, data from web = " + data);
                mFunction = function;
                NSPushEntity nsPushEntity = new NSPushEntity(MainWebActivity.this);
                mFunction.onCallBack(JSON.toJSONString(nsPushEntity));
            }
        });


        // Only stores the callback.
        webView.registerHandler("initPushInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "initPushInfo = submitFromWeb, data from web = " + data);
                mFunction = function;
            }
        });
        // Only stores the callback.
        webView.registerHandler("startPushInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "startPushInfo = submitFromWeb, data from web = " + data);
                mFunction = function;
            }
        });
        // Asks for RECORD_AUDIO and replies "success" or "fail" through mFunction. A handler that
        // runs before the permission result arrives can replace mFunction and receive this answer
        // instead.
        webView.registerHandler("startRecordAudio", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "startPushInfo = submitFromWeb, data from web = " + data);
                mFunction = function;
                //申请录音权限，并把结果回调给H5
                PermissionHelper.requestPermission(MainWebActivity.this
                        , new String[] {
                                android.Manifest.permission.RECORD_AUDIO}
                        , new PermissionHelper.OnRequestPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                mFunction.onCallBack("success");
                            }

                            @Override
                            public void onPermissionDenied() {
                                mFunction.onCallBack("fail");
                            }
                        });
            }
        });

        // Expects JSON like {"param":"pages/x"} and loads the param value in the same WebView.
        webView.registerHandler("loadH5Address", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d(TAG, "loadH5Address = submitFromWeb, data from web = " + data);
                String url = getUrl(data);
                LogUtil.d(TAG, "loadH5Address = url " + url);
                webView.loadUrl(url);
            }
        });

    }

    /**
     * 返回键监听：网页可后退时先后退
     */
    @Override
    public void onBackPressed() {
        // 拦截返回键
        if ( webView.canGoBack()) {
            webView.goBack(); //只能返回，不能前进
            return;
        }
        // With no page history left, the default back action runs.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result to PermissionHelper so that it can dispatch to the listeners
        // passed to its requestPermission calls in this class.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every result first goes to WebCameraHelper for the file chooser and camera flow. After that,
     * only successful scan results are forwarded to mFunction.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data, this);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == WEB_QRCODE_SCAN || requestCode == REQUEST_CODE_NFC_SCAN) {
                LogUtil.d("SCAN||NFC=", data.getStringExtra("result"));
                mFunction.onCallBack(data.getStringExtra("result"));
            }
        }
    }

    /**
     * 分享
     *
     * @param url         分享的网页地址
     * @param title
     * @param description
     */
    private void showShare(String url, String title, String description) {
        // An empty URL aborts with a toast; an empty title or description falls back to a fixed
        // default text.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("分享的地址为空");
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = "收费易";
        }

        if (TextUtils.isEmpty(description)) {
            description = "账单分享";
        }

        final String appId = "YOUR_WECHAT_APP_ID";
        //第一步：创建出IWXAPI
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        //第二步：讲应用注册到微信
        api.registerApp(appId);

        //第三步：创建对象来描述你要分享的内容，比如你要分享网页
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        //注意这里是要分享的缩略图。并非网页相关的缩略图
        //压缩图片
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored by the encoder.
        thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
        msg.thumbData = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //第四步：构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        //transaction字段用于唯一标识一个请求
        req.message = msg;
        // WXSceneSession sends the link to a chat rather than to a timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.userOpenId = null;
        //第五步：调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * 上传附件
     *
     * @param filePaths
     */
    private void upLoadFile(List<String> filePaths) {
        // Uploads the given local paths to uploadUrl, then reports the joined server paths, or an
        // empty fileUri on failure, to mFunction together with AiQrcode and AiAction.
        LogUtil.d( "url=" + uploadUrl);
        // 日志中不输出token
        LogUtil.d( "token empty=" + TextUtils.isEmpty(userToken));
        // The same token goes into both the token and Authorization headers. The uuid header is a
        // fresh random value for every upload.
        Map<String, String> header = new HashMap<>();
        header.put("token", userToken);
        header.put("Authorization", userToken);
        header.put("appclienttype", "mb");
        header.put("appid", "YOUR_APP_ID");
        header.put("uuid", UUID.randomUUID().toString());
        UploadManager.getInstance()
                .addHeaders(header)
                .setFormMulti(true)//true-文件类型参数名统一为：file  false-根据具体情况给定参数名
                .upload(uploadUrl, filePaths, new UploadObserver<com.brirador.delegate.bean.check_house.FileResultBean>() {
                    @Override
                    public void onProgress(long currentLength, long totalLength, int index, int totalFileCount, boolean finish) {
                    }

                    @Override
                    public void onSuccess(List<com.brirador.delegate.bean.check_house.FileResultBean> fileResultBeans) {
                        // Joins each fileFullPath with commas, so results "x" and "y" give fileUri
                        // "x,y". A null or empty result list sends no reply at all.
                        String uri = "";
                        if (fileResultBeans != null && fileResultBeans.size() != 0) {
                            StringBuilder sbUri = new StringBuilder();
                            for (int i = 0; i < fileResultBeans.size(); i++) {
                                String uriStr = fileResultBeans.get(i).fileFullPath;
                                if (sbUri.length() > 0) {
                                    sbUri.append(",");
                                }
                                sbUri.append(uriStr);
                            }
                            uri = sbUri.toString();
                            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                            jsonObject.put("fileUri", sbUri.toString());
                            jsonObject.put("qrcode", AiQrcode);
                            jsonObject.put("action", AiAction);
                            Log.d(TAG, "回调H5的AI信息：" + jsonObject.toString());
                            mFunction.onCallBack(jsonObject.toString());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure the page still gets a reply, with an empty fileUri.
                        LogUtil.d("上传附件失败 " + e.getMessage());
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("fileUri", "");
                        jsonObject.put("qrcode", AiQrcode);
                        jsonObject.put("action", AiAction);
                        mFunction.onCallBack(jsonObject.toString());
                    }
                });
    }

    /**
     * Downloads the APK to Constants.APK_SAVE + "/brirador.apk" through xUtils, showing progress
     * in a dialog and launching the installer when the download succeeds.
     */
    private void download(String url, final Context context) {
        http = UploadTask.getHttpUtils();

        final String target = Constants.APK_SAVE + "/" + apkName;
        httphandler = http.download(url, target, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                Log.d(TAG, "DoAutoUpdateCheck onStart");
                // Creates adDownLoad before any onLoading call dereferences it. The dialog has no
                // buttons because both labels are null.
                showCommitDialog("下载进度", "开始下载", null, null, true, context);
                isDownLoading = true;
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // A negative total means the length is unknown, so megabytes are shown: 5242880
                // bytes gives "5.0". Otherwise a percentage is shown: 250 of 1000 gives 0.25 *
                // 100, shown as "25.0%".
                DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
                String msg = "";
                if (total < 0) {
                    msg = "已下载：" + df.format((float) (current * 1.0 / (1024.0 * 1024.0)))
                            + "Mb，请稍等片刻";
                } else {
                    float x_data = (float) (current * 1.0 / total);
                    msg = "下载进度："
                            + df.format(x_data * 100) + "%";
                }
                adDownLoad.setMessage(msg);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e(TAG, "DoAutoUpdateCheck onFailure " + arg1);

                if (adDownLoad != null) {
                    adDownLoad.dismiss();
                }
                isDownLoading = false;
            }

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                // The installer is started before the progress dialog is dismissed.
                installApK(target);
                if (adDownLoad != null) {
                    adDownLoad.dismiss();
                }
            }

        });
    }

    /**
     * Builds and shows a dialog and keeps it in adDownLoad. When isCancel is true, the dialog is
     * made non-cancelable. A null title, message or button label leaves that part out, and the
     * negative button also cancels the running download.
     */
    private void showCommitDialog(String title, String msg, String negative,
                                  String positive, boolean isCancel, final Context context) {
        adbDownLoad = new AlertDialog.Builder(context);

        if (title != null) {
            adbDownLoad.setTitle(title);
        }
        if (msg != null) {
            adbDownLoad.setMessage(msg);
        }
        if (isCancel) {
            adbDownLoad.setCancelable(false);
        }
        // 取消按钮，点击后取消下载
        if (negative != null) {
            adbDownLoad.setNegativeButton(negative,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            httphandler.cancel();
                        }
                    });
        }

        // 确认按钮
        if (positive != null) {
            adbDownLoad.setPositiveButton(positive,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
        }

        // show() both creates and displays the dialog; the returned instance is what onLoading
        // updates.
        adDownLoad = adbDownLoad.show();
    }

    /**
     * Opens the system package installer for the APK at path, with FileProvider7 setting the
     * intent's data and APK MIME type.
     */
    private void installApK(final String path) {
        File file = new File(path);

        Intent i = new Intent(Intent.ACTION_VIEW);
        FileProvider7.setIntentDataAndType(MainWebActivity.this
                ,i
                ,"application/vnd.android.package-archive"
                ,file
                ,true);

        startActivity(i);
    }

    /**
     * Registered in initData as the WebView's handler for download requests.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String fileUrl,
                                    String userAgent,
                                    String contentDisposition,
                                    String mimetype,
                                    long contentLength) {

            boolean b = TextUtils.isEmpty(URLUtil.guessFileName(fileUrl, contentDisposition, mimetype));
        }

    }

    /**
     * 获取用户传递过来的H5通信的URL
     * @param str
     * @return
     */
    public String getUrl(String str) {
        // For example '{"param":"pages/x"}' returns "pages/x". If the key is missing, the result
        // is null.
        URLEntity urlEntity = JSON.parseObject(str, URLEntity.class);
        return urlEntity.param;
    }

    /**
     * Bean for loadH5Address payloads. The no-argument constructor lets fastjson create it before
     * filling param.
     */
    public static class URLEntity implements Serializable {
        public String param;

        public URLEntity(String param) {
            this.param = param;
        }

        public URLEntity() {
        }
    }

}
