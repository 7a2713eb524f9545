/*
 * Binder interface with a single call that lets another process ask whether the lock screen is
 * enabled. Stub is the receiving side: it attaches itself under DESCRIPTOR and unpacks incoming
 * transactions in onTransact. Proxy is the calling side and packs the call into Parcels.
 * asInterface picks between them, returning the local object when the binder belongs to this
 * process and wrapping it in a Proxy otherwise.
 */
package com.ralsadex.joylockscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IJoyLockScreen extends IInterface {
    boolean isJoyLockScreenRunning() throws RemoteException;

    static abstract class Stub extends Binder implements IJoyLockScreen {
        private static final String DESCRIPTOR = "com.ralsadex.joylockscreen.IJoyLockScreen";
        /**
         * Transaction code used by both Proxy and onTransact, so the two sides must agree on it.
         * FIRST_CALL_TRANSACTION is the first code open to user-defined calls.
         */
        static final int TRANSACTION_isJoyLockScreenRunning = (FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IJoyLockScreen asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns an object only for a binder created in this process
            // under the same descriptor, so same-process callers skip the parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IJoyLockScreen))) {
                return ((IJoyLockScreen) iin);
            }
            return new IJoyLockScreen.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isJoyLockScreenRunning: {
                    // Rejects a parcel whose interface token differs from DESCRIPTOR, which is the
                    // token Proxy writes first.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isJoyLockScreenRunning();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IJoyLockScreen {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isJoyLockScreenRunning() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isJoyLockScreenRunning, _data, _reply, 0);
                    // Rethrows an exception written by the remote side before the result is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // The parcels go back to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
