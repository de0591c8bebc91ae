/*
 * Declares the binder contract for passing raw Ti requests, as byte arrays, to a serving process,
 * with replies delivered later through an OnRequestCallback binder, not through the return value.
 * sendRequest and sendWebRequest share one wire layout: interface token, byte array, callback
 * binder. They differ only in transaction code, so the serving side can route each to its own
 * handler. Stub.asInterface yields the serving object in the same process or a Proxy elsewhere.
 * The Proxy's writes and onTransact's reads must stay in the same order. A process-wide fallback
 * from setDefaultImpl is used only when a transaction goes unhandled.
 */
package com.mivato.im.manager;

import android.os.IBinder;
import android.os.RemoteException;

import com.mivato.im.callback.OnRequestCallback;

/**
 * Raw Ti requests sent by IMService; the answer comes back through the callback.
 */
public interface IRequestManager extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.manager.IRequestManager {
        /**
         * Must match on both sides; enforceInterface rejects requests whose leading token differs.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.manager.IRequestManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Lets queryLocalInterface find this object, so same-process callers skip parceling
            // entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.manager.IRequestManager interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.manager.IRequestManager asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns null for a binder from another process, which then gets a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.manager.IRequestManager))) {
                return ((com.mivato.im.manager.IRequestManager) iin);
            }
            return new com.mivato.im.manager.IRequestManager.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Descriptor query from the platform, answered without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendRequest: {
                    // Verifies the leading token so the byte array and binder below are read from
                    // the right position.
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    // Reads the array as written by writeByteArray; a null array written by the
                    // Proxy comes back as null.
                    _arg0 = data.createByteArray();
                    OnRequestCallback _arg1;
                    // Wraps the callback binder so the handler can answer the caller; a null
                    // binder gives a null callback.
                    _arg1 = OnRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendRequest(_arg0, _arg1);
                    // Both request methods return nothing, so the reply carries only the exception
                    // status.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendWebRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    OnRequestCallback _arg1;
                    _arg1 = OnRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendWebRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unhandled codes go to Binder's default handling; a false result here lets
                    // the Proxy fall back.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The two codes are the only thing telling the requests apart on the wire; both sides
         * switch on them.
         */
        static final int TRANSACTION_sendRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendWebRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        private static class Proxy implements com.mivato.im.manager.IRequestManager {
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
            public void sendRequest(byte[] tiRequest, OnRequestCallback onRequestCallback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The byte array's length and contents are written in one step.
                    _data.writeByteArray(tiRequest);
                    _data.writeStrongBinder((((onRequestCallback != null)) ? (onRequestCallback.asBinder()) : (null)));
                    // Flags 0 make this a blocking call; false means the serving side did not
                    // handle the code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendRequest, _data, _reply, 0);
                    // Falls back only if a default implementation is registered; otherwise the
                    // reply is checked for an exception.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendRequest(tiRequest, onRequestCallback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every exit path, including the fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendWebRequest(byte[] tiRequest, OnRequestCallback onRequestCallback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as sendRequest; only the transaction code below differs.
                    _data.writeByteArray(tiRequest);
                    _data.writeStrongBinder((((onRequestCallback != null)) ? (onRequestCallback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendWebRequest, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendWebRequest(tiRequest, onRequestCallback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One fallback for every Proxy in the process.
             */
            public static com.mivato.im.manager.IRequestManager sDefaultImpl;
        }

        public static boolean setDefaultImpl(com.mivato.im.manager.IRequestManager impl) {
            // Accepts only the first non-null implementation; later calls return false and change
            // nothing.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.mivato.im.manager.IRequestManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Completion is reported only through onRequestCallback.
     */
    void sendRequest(byte[] tiRequest, OnRequestCallback onRequestCallback) throws android.os.RemoteException;

    void sendWebRequest(byte[] tiRequest, OnRequestCallback onRequestCallback) throws android.os.RemoteException;

    /**
     * Empty implementation: both requests are dropped and asBinder returns null, so a callback
     * passed to it is never called.
     */
    class Default implements IRequestManager {
        @Override
        public void sendRequest(byte[] tiRequest, OnRequestCallback onRequestCallback) throws RemoteException {
        }

        @Override
        public void sendWebRequest(byte[] tiRequest, OnRequestCallback onRequestCallback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
