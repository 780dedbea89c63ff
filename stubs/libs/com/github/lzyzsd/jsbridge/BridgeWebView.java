/*
 * Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served here): a WebView that
 * keeps the app's named handlers. Each page gets (through BridgeWebViewClient) a script that defines
 * window.WebViewJavascriptBridge.callHandler(name, data, callback) and fires the
 * "WebViewJavascriptBridgeReady" event; a call reaches the handler on the main thread through a
 * JavaScript interface, and the handler's CallBackFunction answers the page's callback.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** the name the page reaches the native side under */
    static final String NATIVE = "BridgeNative";
    private static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},next=0;"
            + "window.WebViewJavascriptBridge={init:function(){},"
            + "callHandler:function(name,data,callback){var id=null;"
            + "if(callback){id='cb_'+(++next);callbacks[id]=callback;}"
            + "if(data!==undefined&&data!==null&&typeof data!=='string')data=JSON.stringify(data);"
            + NATIVE + ".send(name,data===undefined?null:data,id);},"
            + "_reply:function(id,data){var callback=callbacks[id];delete callbacks[id];if(callback)callback(data);}};"
            + "var ready=document.createEvent('Events');ready.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(ready);})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Receiver(), NATIVE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    void loadBridge() {
        evaluateJavascript(SCRIPT, null);
    }

    /** the page's call of a handler; calls of a name no handler has are dropped */
    private void dispatch(String handlerName, String data, String callbackId) {
        BridgeHandler handler = mHandlers.get(handlerName);
        if (handler != null) {
            handler.handler(data, answer -> {
                if (callbackId != null) {
                    mMainHandler.post(() -> evaluateJavascript("window.WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId)
                            + "," + JSONObject.quote(answer) + ");", null));
                }
            });
        }
    }

    /** what the page's script reaches, on a binder thread */
    public class Receiver {
        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            mMainHandler.post(() -> dispatch(handlerName, data, callbackId));
        }
    }
}
