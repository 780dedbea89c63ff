/*
 * Collects the device and push-registration details of this app install into one object with
 * public fields. The field initializers run first and read the package, version, manufacturer and
 * model through the utility library. The constructor then fills in the client id, the manufacturer
 * token and the flag from the local stores, and builds the readable device description.
 */
package com.brirador.wygljava.activity.newView2025.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.MediaStore;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * Push实体
 */

public class NSPushEntity {

    public String deviceType = "android";
    public String deviceKind = DeviceUtils.getManufacturer() + DeviceUtils.getModel();
    public String pushClientId = "";
    public String pushClientToken;
    public int clientFlag;
    public int systemKind = 1;
    public String deviceInfo;
    public String packageName = AppUtils.getAppPackageName();
    public String clientVersion = "" + AppUtils.getAppVersionCode();
    /**
     * Text form of the same manufacturer type that the constructor also stores as the integer
     * clientFlag.
     */
    public String pushType = "" + LocalManager.getInstance().getManufacturerType();

    public NSPushEntity(Activity context) {
        this.pushClientId = LocalStoreSingleton.getInstance().getPushClientID();
        this.pushClientToken = LocalManager.getInstance().getManufacturerPushToken();
        this.clientFlag = LocalManager.getInstance().getManufacturerType();
        this.deviceInfo = getDeviceInfo(context);
    }

    public static String getDeviceInfo(Context context) {
        String brand = Build.BRAND;
        String systemVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        // Media store version for the given context, taken as an opaque string.
        String version = MediaStore.getVersion(context);
        return "System:Android " + systemVersion + " Device:" + brand + " " + model + " Version:" + version;
    }
}
