/*
 * Binder callback that hands a request's outcome back across processes. The receiving process
 * subclasses Stub and implements onSuccess and onFailure, and the sending side wraps the IBinder
 * it was given with asInterface and calls them. Proxy writes the interface token and the single
 * argument into a pooled Parcel, sends a blocking transaction and reads back only the exception
 * header. Stub.onTransact checks the token, reads the argument in the same order and calls the
 * local method. Both sides must agree on the TRANSACTION_ codes, and the static default
 * implementation is used only when the remote side reports a code as unhandled.
 */
package com.mivato.im.callback;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Result of one request sent through IRequestManager: the response bytes, or an error text.
 */
public interface OnRequestCallback extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.callback.OnRequestCallback {
        /**
         * Written first into every outgoing call and checked by enforceInterface on arrival, so a
         * Proxy and a Stub built with different strings reject each other's calls.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.callback.OnRequestCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, which is how
            // asInterface returns it directly inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.callback.OnRequestCallback interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.callback.OnRequestCallback asInterface(android.os.IBinder obj) {
            // A null binder gives null. When the binder lives in this process, the Stub itself is
            // returned and calls stay plain Java calls with no parceling; otherwise each call goes
            // through a Proxy transaction.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.callback.OnRequestCallback))) {
                return ((com.mivato.im.callback.OnRequestCallback) iin);
            }
            return new com.mivato.im.callback.OnRequestCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // Throws before any argument is read when the token written by the Proxy
                    // differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    // createByteArray mirrors writeByteArray, including a null array, so onSuccess
                    // can receive null.
                    _arg0 = data.createByteArray();
                    this.onSuccess(_arg0);
                    // The Proxy always calls readException on the reply, so this header is written
                    // even though the method returns nothing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onFailure(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes this switch doesn't know go to Binder's own handling; a false result
                    // there makes transact return false in the caller, which is what triggers the
                    // Proxy's fallback.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so onSuccess is code 1 and onFailure is code 2; swapping
         * these lines would deliver successes as failures.
         */
        static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFailure = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        private static class Proxy implements com.mivato.im.callback.OnRequestCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(byte[] responseBytes) throws android.os.RemoteException {
                // Parcels come from a pool and go back in the finally block, also on the early
                // return through the default implementation and when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(responseBytes);
                    // Flags 0 makes this a blocking call: the caller waits until the remote
                    // onSuccess has returned.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    // transact returns false only when the remote did not handle the code; in that
                    // case a registered default implementation serves the call locally and the
                    // reply is never read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSuccess(responseBytes);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(java.lang.String error) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(error);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFailure, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFailure(error);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static, so one value is shared by every Proxy of this interface in the process.
             */
            public static com.mivato.im.callback.OnRequestCallback sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept; a null argument or a second call leaves
         * the field as it is and returns false.
         */
        public static boolean setDefaultImpl(com.mivato.im.callback.OnRequestCallback impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.mivato.im.callback.OnRequestCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    void onSuccess(byte[] responseBytes) throws android.os.RemoteException;

    void onFailure(java.lang.String error) throws android.os.RemoteException;

    /**
     * Each callback here does nothing, and asBinder returns null, so an instance has no binder to
     * send to another process.
     */
    class Default implements OnRequestCallback {
        @Override
        public void onSuccess(byte[] responseBytes) throws RemoteException {
        }

        @Override
        public void onFailure(java.lang.String error) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
