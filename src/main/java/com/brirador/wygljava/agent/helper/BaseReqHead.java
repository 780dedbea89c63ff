/*
 * Builds the common header sent with each request. Field initialisers run first and take a
 * millisecond timestamp and the external id. The constructor then chooses the sub-database id,
 * stores the operation code, and adds a random id, device details and the app version.
 */
package com.brirador.wygljava.agent.helper;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.SubDbManager;
import com.brirador.wygljava.agent.util.Utils;

public class BaseReqHead {
    /**
     * Two headers created in the same millisecond get the same NWGUID.
     */
    public String NWGUID = System.currentTimeMillis() + "";//外部流水号，取当前时间戳
    public String NWExID = LocalStoreSingleton.getInstance().getExtID();//外部ID，代表请求者方ID
    public String NWCode;//用来约定本次操作码，例如：5001
    public String NWVersion;//版本号，例如：1
    public String NWRandom;//随机数，由客户端生成的UUID
    public String SubDBConfigID;
    public String DeviceInfo;
    public String ClientVersionID;
    public String dataFlag;
    public String ModuleID;

    public BaseReqHead(String code) {
        String subdbId = SubDbManager.getInstance().getLastSubDb();

        // The most recent sub-database from SubDbManager takes priority. The stored config id is
        // used only when that value is null or empty.
        if (!TextUtils.isEmpty(subdbId)) {
            SubDBConfigID = subdbId;
        } else {
            // Concatenating with "" turns the stored value into text whatever its type.
            SubDBConfigID = "" + LocalStoreSingleton.getInstance().getSubDBConfigID();
        }
        NWCode = code;
        NWVersion = "1";
        NWRandom = Utils.getUUID();
        // Device details are read from the most recent activity, so the result depends on which
        // screen is current when the header is built.
        DeviceInfo = Utils.getDeviceInfo(AppManager.getInstance().getLastActivity());
        ClientVersionID = "VersionCode: " + AppUtils.getAppVersionCode() + " VersionName: " + AppUtils.getAppVersionName();
    }
}
