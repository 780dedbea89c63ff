/*
 * Process-wide singleton holding one tracing flag. getInstance creates the single instance lazily
 * under the class lock and ignores its context argument; isTracing reads the flag and exit clears
 * it.
 */
package com.brirador.wygljava.agent.util.trace;

import android.content.Context;

/**
 * 外勤轨迹记录. 本版本不含轨迹采集界面 (TracingActivity), 退出登录时 exit 结束记录状态.
 */
public class TraceOperateUtil {
    private static TraceOperateUtil instance;
    private boolean isTracing;

    public static synchronized TraceOperateUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TraceOperateUtil();
        }
        return instance;
    }

    public boolean isTracing() {
        return isTracing;
    }

    public void exit() {
        isTracing = false;
    }
}
