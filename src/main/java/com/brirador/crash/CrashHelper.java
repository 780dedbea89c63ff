/*
 * Starts crash reporting through the CrashReport library from one shared instance, and picks the
 * reporting app id from a test flag or from the application's package name. Callers get the
 * singleton with getInstance and call init first, which stores the application context and starts
 * reporting. They may then call setUserId to tag reports with a login name and a server address.
 * setUserId reads the context that init saved, so it relies on init having run.
 */
package com.brirador.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashHelper {

    /**
     * volatile makes a fully built instance visible to every thread once the double-checked lock
     * in getInstance publishes it.
     */
    private static volatile CrashHelper mInstance;
    /**
     * Holds the application context rather than the caller's, so no short-lived component is
     * retained; set only by init and read by setUserId.
     */
    private Context mContext;

    private CrashHelper() {

    }

    public static CrashHelper getInstance() {

        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (CrashHelper.class) {
                if (mInstance == null) {
                    mInstance = new CrashHelper();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context, String packageName, Boolean isTest) {
        // A null context returns before anything is stored or started, so mContext keeps its
        // earlier value.
        if (context == null) {
            return;
        }
        Log.d("TAG", "init bugly packageName = " + packageName);
        mContext = context.getApplicationContext();
        // Null becomes an empty string because a switch on a null String throws
        // NullPointerException; the empty string then takes the default case.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        // Bugly app id per package; unknown packages use the default id
        String appId = "BUGLY_APP_ID_DEFAULT";
        // The test flag overrides the package name completely.
        if (isTest) {
            //测试包
            appId = "BUGLY_APP_ID_TEST";
        } else {
            // Some test packages share an id with their release package; for example,
            // "com.brirador.wygl.hdlytest" falls through to the same id as
            // "com.brirador.wygl.hdly".
            switch (packageName) {
                case "com.brirador.wygl":
                case "com.brirador.wygltest":
                    appId = "BUGLY_APP_ID_DEFAULT";
                    break;

                case "com.brirador.wygl.hdly":
                case "com.brirador.wygl.hdlytest":
                    appId = "BUGLY_APP_ID_HDLY";
                    break;

                case "com.brirador.wygl.hd":
                    appId = "BUGLY_APP_ID_DEFAULT";
                    break;

                case "com.brirador.wygl.dongwu":
                    appId = "BUGLY_APP_ID_DONGWU";
                    break;

                case "com.brirador.wygl.bontop":
                    appId = "BUGLY_APP_ID_BONTOP";
                    break;

                case "com.brirador.wygl.bgy":
                    appId = "BUGLY_APP_ID_BGY";
                    break;

                case "com.brirador.wygl.mingde":
                    appId = "BUGLY_APP_ID_MINGDE";
                    break;

                case "com.brirador.wygl.qinhao":
                    appId = "BUGLY_APP_ID_QINHAO";
                    break;

                case "com.brirador.wygl.yangguangcheng":
                case "com.brirador.wygl.yangguangchengtest":
                    appId = "BUGLY_APP_ID_YANGGUANGCHENG";
                    break;

                case "com.brirador.wygl.huaxia":
                    appId = "BUGLY_APP_ID_HUAXIA";
                    break;

                case "com.brirador.wygl.greenservice":
                    appId = "BUGLY_APP_ID_GREENSERVICE";
                    break;

                case "com.brirador.wygl.kangju":
                    appId = "BUGLY_APP_ID_KANGJU";
                    break;

                case "com.brirador.wygl.greentown":
                    appId = "BUGLY_APP_ID_GREENTOWN";
                    break;

                case "com.agile.yazhushou":
                    appId = "BUGLY_APP_ID_YAZHUSHOU";
                    break;

                case "com.brirador.wygljava":
                    appId = "BUGLY_APP_ID_DEFAULT";
                    break;

                case "com.brirador.wygl.xs":
                    appId = "BUGLY_APP_ID_XS";
                    break;

                case "com.brirador.wygl.jf":
                    appId = "BUGLY_APP_ID_JF";
                    break;

                case "com.brirador.wygl.gxwy":
                    appId = "BUGLY_APP_ID_GXWY";
                    break;
                case "com.brirador.zjn":
                    appId = "BUGLY_APP_ID_ZJN";
                    break;
                // Unlisted packages keep the default id assigned before the switch.
                default:

            }
        }
        // The third argument turns on the library's debug mode.
        CrashReport.initCrashReport(mContext, appId, true);
    }

    public void setUserId(String loginName, String host) {
        Log.d("TAG", "init bugly userId = " + loginName + "  serverUrl = " + host);
        // Later reports carry this login name; the call uses the context saved by init.
        CrashReport.setUserId(mContext, loginName);
        CrashReport.setServerUrl(host);
    }
}
