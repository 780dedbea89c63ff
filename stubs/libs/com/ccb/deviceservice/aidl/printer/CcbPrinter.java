/*
 * Stand-in for the printer of CCB's smart-POS terminal (a device this machine doesn't have): addText and
 * feedLine queue lines, addImage queues an image placeholder, startPrint moves the queue onto the paper
 * and reports onFinish. The paper keeps what was printed, so it can be read back.
 */
package com.ccb.deviceservice.aidl.printer;

import android.os.Bundle;
import android.os.RemoteException;

public class CcbPrinter extends IPrinter.Stub {

    private final StringBuilder mQueue = new StringBuilder();
    private final StringBuilder mPaper = new StringBuilder();

    public synchronized String getPrinted() {
        return mPaper.toString();
    }

    @Override
    public synchronized void addText(Bundle format, String text) {
        mQueue.append(text).append('\n');
    }

    @Override
    public synchronized void addImage(Bundle format, byte[] imageData) {
        mQueue.append("[image ").append(imageData.length).append(" bytes]\n");
    }

    @Override
    public synchronized void feedLine(int lines) {
        for (int i = 0; i < lines; i++) {
            mQueue.append('\n');
        }
    }

    @Override
    public void startPrint(OnPrintListener listener) throws RemoteException {
        synchronized (this) {
            mPaper.append(mQueue);
            mQueue.setLength(0);
        }
        if (listener != null) {
            listener.onFinish();
        }
    }
}
