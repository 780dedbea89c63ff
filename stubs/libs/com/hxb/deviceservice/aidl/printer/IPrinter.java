/*
 * Stand-in for the printer interface of Huaxia Bank's smart-POS device service (com.hxb.deviceservice, an AIDL the
 * terminal vendor ships; the terminal is a device this machine doesn't have). Hand-written in place of the
 * generated AIDL code: only the calls the app makes, and a local Stub.
 * Text and images are queued, then startPrint prints the queue and reports to the listener.
 */
package com.hxb.deviceservice.aidl.printer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinter extends IInterface {

    String DESCRIPTOR = "com.hxb.deviceservice.aidl.printer.IPrinter";

    void addText(Bundle format, String text) throws RemoteException;

    void addImage(Bundle format, byte[] imageData) throws RemoteException;

    void feedLine(int lines) throws RemoteException;

    void startPrint(OnPrintListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IPrinter {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The printer when the binder lives in this process, else null. */
        public static IPrinter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPrinter ? (IPrinter) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
