/*
 * Binder interface with one call, onStateChanged, which carries an int state from the service to a
 * client. Stub is the receiving side: it decodes a FIRST_CALL_TRANSACTION and calls
 * onStateChanged. asInterface returns either the local Stub object or a Proxy that writes the
 * interface token and the int and sends them.
 */
package com.transsion.tudcui.ext;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the remote service of each result: 1 login OK, 2 login failed, 3 logout OK, 4 logout
 * failed, 5 profile sync OK, 6 profile sync failed.
 */
public interface TaskCallback extends IInterface {
    void onStateChanged(int state) throws RemoteException;

    abstract class Stub extends Binder implements TaskCallback {
        /**
         * Proxy writes this string as the interface token and onTransact checks it, so both
         * processes must use the same value.
         */
        private static final String DESCRIPTOR = "com.transsion.tudcui.ext.TaskCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TaskCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the object itself and its calls skip parceling.
            // Any other binder gets a Proxy.
            return local instanceof TaskCallback ? (TaskCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than the one call go to Binder's default handling.
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onStateChanged(data.readInt());
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements TaskCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStateChanged(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    // Flag 0 makes the call synchronous: it returns after the client's onTransact
                    // has run, and readException rethrows any exception that was written into the
                    // reply.
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
