/*
 * Requests version information and holds the fields of the reply. getReqData names the software,
 * adding a fixed suffix to bizCode when the package check passes, and getVersionName strips a
 * leading letter for display.
 */
package com.brirador.wygljava.agent.data.bean.my;

import android.content.Context;
import android.text.TextUtils;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.HashMap;

public class BVersionInfo extends BBase {
    public String VersionName ; //版本名称
    public String VersionFeature ; //新版特征
    public String BrowserUpgradeUrl; // 浏览器升级
    public String FileUrl ; //文件地址
    public Integer NeedForcedUpdate; //是否需要强制更新
    public String FileID ;
    public String FileEncryptMaxID ;
    public String ServerDatetime ;
    public String CustomizeDownload;//自定义下载地址
    public int IsCustomizeDownload;

    public HashMap<String, String> getReqData(Context context, String bizCode) {
        this.APICode = "4010";
        HashMap<String, String> data = super.getReqData();

        //按包区分软件名
        if (GlobalApplication.getInstance().isPackageLvSheng(context)) {
            bizCode = bizCode + "绿升";
        }
        // Reassigning bizCode changes only the local copy; the caller's string stays the same.
        data.put("SoftName", bizCode);
        return data;
    }

    public String getVersionName() {
        // Null or empty gives "".
        if (TextUtils.isEmpty(VersionName))
            return "";
        // Only one leading V or v is removed, so "V2.3" gives "2.3" and "2.3" stays as it is.
        if (VersionName.startsWith("V") || VersionName.startsWith("v")) {
            return VersionName.substring(1);
        } else
            return VersionName;
    }

    public void setVersionName(String versionName) {
        this.VersionName = versionName;
    }

    public String getVersionFeature() {
        return VersionFeature;
    }

    public void setVersionFeature(String versionFeature) {
        this.VersionFeature = versionFeature;
    }
}
