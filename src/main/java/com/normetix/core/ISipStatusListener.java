/*
 * Defines a one-method Binder callback for status changes, with an abstract Stub that decodes
 * incoming transactions on the receiving side. Code 1 checks the interface token, runs
 * notifyStatusChanged and writes a no-exception reply; INTERFACE_TRANSACTION answers with the
 * descriptor string; any other code goes to Binder's default handling.
 */
package com.normetix.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISipStatusListener extends IInterface {
    //处理状态改变
    void notifyStatusChanged();

    abstract class Stub extends Binder
            implements
            ISipStatusListener {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean result = true;
            switch (code) {
                case 1:
                    // Throws SecurityException when the caller wrote a different descriptor, so
                    // notifyStatusChanged runs only for matching callers.
                    data.enforceInterface("com.normetix.core.ISipStatusListener");
                    this.notifyStatusChanged();
                    reply.writeNoException();
                    break;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.normetix.core.ISipStatusListener");
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }
    }
}
