/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.lbsyun:BaiduMapSDK_Map, not served here). The
 * app shows no map and the map engine isn't rebuilt: there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
    }
}
