/*
 * Two static entry points. init saves the host's user id, account and company id in LocalManager.
 * startActivity launches a class given by name with the caller's intent, and waits for a result
 * only when asked to.
 */
package com.brirador.order.global;

import android.app.Activity;
import android.content.Intent;

import com.brirador.delegate.globle.LocalManager;

/**
 * 工单模块入口: 宿主通过 Constant.initWO / Constant.startWO 反射调用
 */
public class WOHelper {

    /**
     * 保存宿主登录的账号, 工单登录时据此走免登录(SSO)
     */
    public static void init(long userId, String account, String companyId) {
        LocalManager.getInstance().storeWOSDKUserId(userId);
        LocalManager.getInstance().storeWOSDKAccount(account);
        LocalManager.getInstance().storeWOSDKCompanyID(companyId);
    }

    /**
     * 打开工单模块的页面; requestCode 为 -1 时不等待结果
     */
    public static void startActivity(Activity activity, String className, Intent intent, Integer requestCode) {
        // The intent passed in is changed in place to point at className within the activity's
        // package.
        intent.setClassName(activity, className);
        // requestCode is unboxed for this comparison, so it must not be null.
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
