/*
 * Drives the terminal's built-in printer from the eptapi library. getPrinterStatus reads the
 * printer state, startPrint runs a list of print steps on the thread pool, and getTwo forwards to
 * PrinterTemplate for two-column lines. The device session must already be open when startPrint is
 * called, and the worker closes it afterwards.
 */
package com.brirador.wygljava.agent.util.Printer;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.List;

/**
 * 通联(联迪)终端内置打印机: 调用方先 DeviceService.login, 打印完成后在此登出
 */
public class TongLianPrinter {

    /**
     * 打印机状态, 0 为可以打印
     */
    public static int getPrinterStatus() {
        return Printer.getInstance().getStatus();
    }

    /**
     * 在线程池中按顺序执行打印步骤, 结束后登出设备
     */
    public static void startPrint(final List<Printer.Step> stepList) {
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Steps run in list order against the same Printer instance; the first step
                    // that throws stops the remaining ones.
                    for (Printer.Step step : stepList) {
                        step.doPrint(Printer.getInstance());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // The failure toast is posted to the main looper because this runs on a pool
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "打印失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Logout runs after success and after failure alike, so every startPrint call
                    // needs a fresh DeviceService login before it.
                    DeviceService.logout();
                }
            }
        });
    }

    /**
     * 左右两列排成一行 (32列)
     */
    public static String getTwo(String left, String right) {
        return PrinterTemplate.getTwo(left, right);
    }
}
