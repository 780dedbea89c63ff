/*
 * Stand-in for the print result callback of Huaxia Bank's smart-POS device service AIDL (see IPrinter).
 */
package com.hxb.deviceservice.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnPrintListener extends IInterface {

    void onFinish() throws RemoteException;

    void onError(int error) throws RemoteException;

    abstract class Stub extends Binder implements OnPrintListener {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
