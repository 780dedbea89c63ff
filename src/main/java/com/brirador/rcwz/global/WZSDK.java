package com.brirador.rcwz.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.rcwz.ui.DepartmentSelectActivity;

/**
 * 物资模块入口：宿主App启动时调用 YDWGinit，从菜单进入时调用 YDWGlaunch。
 * 模块的请求走宿主的网络层（服务器地址、账号由宿主的拦截器加入），这里只需记下当前用户。
 */
public class WZSDK {

    /**
     * Runs the foundation's start-up unless the host app has already done it.
     */
    public static void YDWGinit(Application application, int type, String serverUrl) {
        if (LocalManager.getInstance().mContext == null) {
            ApplicationHelper.getInstance().init(application);
        }
    }

    /**
     * Keeps the user the module works for and opens its first screen.
     */
    public static void YDWGlaunch(Context context, String extId, String account, String userName, int userId, int type) {
        LocalManager.getInstance().storeV8UserId(userId);
        Intent intent = new Intent(context, DepartmentSelectActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
