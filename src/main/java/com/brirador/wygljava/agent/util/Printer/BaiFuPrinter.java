/*
 * Reaches a terminal printer through an AIDL device service and hands the connected IPrinter to a
 * caller-supplied layout callback. customPrint binds with the application context on each call,
 * runs the callback on connection, and unbinds right after. getOnPrintListener turns print errors
 * into toasts posted to a given handler. The alignment and two-column helpers forward to
 * PrinterTemplate.
 */
package com.brirador.wygljava.agent.util.Printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.hxb.deviceservice.aidl.printer.IPrinter;
import com.hxb.deviceservice.aidl.printer.OnPrintListener;
import com.brirador.wygljava.application.GlobalApplication;

/**
 * 华夏银行(百富)终端内置打印机: 连接终端的设备服务后交给调用方排版打印
 */
public class BaiFuPrinter {

    public static final String SERVICE_PACKAGE = "com.hxb.deviceservice";
    public static final String SERVICE_ACTION = "com.hxb.deviceservice.PRINTER";

    public interface OnPrinterListener {
        void print(IPrinter printer);
    }

    /**
     * 连接打印服务, 连接成功后回调排版, 用完即断开
     */
    public static void customPrint(final OnPrinterListener listener) {
        final Context context = GlobalApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(SERVICE_ACTION);
        // Setting the package makes the intent explicit, which Android requires for bindService
        // since Lollipop.
        intent.setPackage(SERVICE_PACKAGE);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IPrinter printer = IPrinter.Stub.asInterface(service);
                // asInterface returns null for a null binder. In that case a toast is shown
                // instead of calling the listener.
                if (printer == null) {
                    Toast.makeText(context, "打印服务不可用", Toast.LENGTH_SHORT).show();
                } else {
                    listener.print(printer);
                }
                // The service is unbound as soon as the callback returns, so listener.print has to
                // issue its printer calls before returning.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // bindService returns false when nothing matches the intent; the connection callbacks then
        // never run.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Toast.makeText(context, "打印服务不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打印结果: 出错时在 handler 所在线程提示
     */
    public static OnPrintListener getOnPrintListener(final Handler handler) {
        return new OnPrintListener.Stub() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onError(final int error) {
                // AIDL callbacks from the service arrive on a binder thread, so the toast is
                // posted to the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), getErrorMsg(error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
    }

    public static String getErrorMsg(int error) {
        return "打印失败，错误码：" + error;
    }

    public static Bundle left() {
        return PrinterTemplate.left();
    }

    public static Bundle center() {
        return PrinterTemplate.center();
    }

    public static Bundle right() {
        return PrinterTemplate.right();
    }

    public static String getTwo(String left, String right) {
        return PrinterTemplate.getTwo(left, right);
    }
}
