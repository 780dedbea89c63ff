/*
 * Routes receipt printing to one of two paths. When the woyou.aidlservice.jiuiv5 print service is
 * connected, its interface goes straight to the listener's sunmiPrintFunc. Otherwise the
 * listener's bluetoothPrintFunc runs on the thread pool with the shared PrintDataService. The
 * constructor only starts the bind, and woyouService stays null until onServiceConnected arrives
 * asynchronously, so a print call made right after construction can still take the pool path.
 * destroy ends the bind and the PrintDataService connection.
 */
package com.brirador.wygljava.agent.util.Printer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brirador.wygljava.agent.helper.ThreadPoolHelper;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 小票打印: 商米设备用内置打印服务, 其他设备用蓝牙打印机
 */
public class PrinterUtils {

    public static final String WOYOU_PACKAGE = "woyou.aidlservice.jiuiv5";
    public static final String WOYOU_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    private final Activity activity;
    private final OnPrintListener listener;
    private final PrintDataService printDataService = new PrintDataService();
    private IWoyouService woyouService;
    private boolean isBound;

    /**
     * The connection callbacks are the only writers of woyouService besides destroy. A disconnect
     * nulls it, so later print calls fall back to the pool path until the service reconnects.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }
    };

    public interface OnPrintListener {
        void sunmiPrintFunc(IWoyouService service, ICallback callback);

        /**
         * @param CPLID 未连接打印机时: 1 提示选择打印机, 2 打开打印预览页
         */
        void bluetoothPrintFunc(PrintDataService service, Activity activity, int CPLID);
    }

    public PrinterUtils(Activity activity, OnPrintListener listener) {
        this.activity = activity;
        this.listener = listener;
        Intent intent = new Intent(WOYOU_ACTION);
        intent.setPackage(WOYOU_PACKAGE);
        // isBound keeps bindService's result; when the service package is absent it is false and
        // destroy skips unbindService, which would throw for a connection that was never bound.
        isBound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * @param isCash 支付后自动打印为 true: 没有打印机时只提示; 手动打印时打开打印预览页
     */
    public void print(final Activity activity, boolean isCash) {
        if (woyouService != null) {
            // The callback is passed as null, and sunmiPrintFunc runs on the caller's thread.
            listener.sunmiPrintFunc(woyouService, null);
            return;
        }
        final int cplid = isCash ? 1 : 2;
        // bluetoothPrintFunc runs on a pool thread, so any UI work inside it must be posted to the
        // main thread.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                listener.bluetoothPrintFunc(printDataService, activity, cplid);
            }
        });
    }

    public void destroy() {
        if (isBound) {
            activity.unbindService(connection);
            isBound = false;
        }
        // Clearing the reference makes any print after destroy take the pool path instead of using
        // the unbound service.
        woyouService = null;
        printDataService.disconnect();
    }
}
