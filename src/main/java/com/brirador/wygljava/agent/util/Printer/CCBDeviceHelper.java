/*
 * Keeps one process-wide connection to a terminal print service and exposes the printer only while
 * logged in. init stores the application context that bindService needs. login binds if not yet
 * connected and sets the flag; logout clears the flag without unbinding. The binder arrives
 * asynchronously, so getPrinter can still return null right after the first login.
 */
package com.brirador.wygljava.agent.util.Printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ccb.deviceservice.aidl.printer.IPrinter;

/**
 * 建行(中信)智能POS设备服务: 收费主页绑定服务, 打印前登录, 打印后登出
 */
public class CCBDeviceHelper {

    public static final String SERVICE_PACKAGE = "com.ccb.deviceservice";
    public static final String SERVICE_ACTION = "com.ccb.deviceservice.PRINTER";

    private static CCBDeviceHelper instance;

    /**
     * Application context, null until init is called; while it is null, bindService does nothing.
     */
    private Context context;
    /**
     * Set by the connection callback and cleared on disconnect; non-null means the service is
     * connected.
     */
    private IPrinter printer;
    private boolean isLogin;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printer = IPrinter.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printer = null;
        }
    };

    public static synchronized CCBDeviceHelper getInstance() {
        if (instance == null) {
            instance = new CCBDeviceHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void bindService() {
        // Binding is skipped while a printer is held. After a disconnect printer is null again, so
        // the next login rebinds.
        if (context != null && printer == null) {
            Intent intent = new Intent(SERVICE_ACTION);
            intent.setPackage(SERVICE_PACKAGE);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void login() {
        bindService();
        isLogin = true;
    }

    public void logout() {
        isLogin = false;
    }

    /**
     * 已登录且服务已连接时返回打印机, 否则为 null
     */
    public IPrinter getPrinter() {
        return isLogin ? printer : null;
    }
}
