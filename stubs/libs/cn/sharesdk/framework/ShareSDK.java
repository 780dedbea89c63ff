/*
 * Stand-in for ShareSDK's entry (cn.sharesdk, Mob's own repository, not served here). Its sharing goes
 * through the device's share sheet here (see OnekeyShare), which needs no set-up: initSDK does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
