/*
 * Defines a one-method Binder interface, in the usual AIDL shape, that sends a byte array to a
 * listener and gets a byte array back. Stub is the receiving side: a subclass implements
 * onReceive, and onTransact unpacks incoming transactions into that call. asInterface gives
 * callers the local object when the binder is in their own process, and otherwise a Proxy that
 * packs each call into Parcels and calls transact on the remote binder. A static default
 * implementation can be set once, and Proxy uses it when transact reports failure.
 */
package com.mivato.im.callback;

import android.os.IBinder;
import android.os.RemoteException;

public interface OnCmdListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.callback.OnCmdListener {
        /**
         * The proxy writes this string as an interface token and the stub checks it with
         * enforceInterface, so both sides must use the same value.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.callback.OnCmdListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.callback.OnCmdListener interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.callback.OnCmdListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null match means the binder lives in this process, so calls reach the object
            // directly without Parcels. Otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.callback.OnCmdListener))) {
                return ((com.mivato.im.callback.OnCmdListener) iin);
            }
            return new com.mivato.im.callback.OnCmdListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the system's request for the descriptor. Replying with
                // it lets a client confirm which interface the binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onReceive: {
                    // Throws SecurityException when the caller's token does not match DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    byte[] _result = this.onReceive(_arg0);
                    // The no-exception marker must precede the result, because the proxy calls
                    // readException before it reads the array.
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes below FIRST_CALL_TRANSACTION are reserved by the system, so the only method takes
         * the first user code.
         */
        static final int TRANSACTION_onReceive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements com.mivato.im.callback.OnCmdListener {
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
            public byte[] onReceive(byte[] bytes) throws android.os.RemoteException {
                // Both Parcels come from the shared pool and are recycled in the finally block,
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(bytes);
                    boolean _status = mRemote.transact(com.mivato.im.callback.OnCmdListener.Stub.TRANSACTION_onReceive, _data, _reply, 0);
                    // When transact returns false and a default implementation has been set, that
                    // implementation answers the call and the reply Parcel is not read.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().onReceive(bytes);
                    }
                    // Rethrows an exception the remote side wrote into the reply; otherwise it
                    // skips the no-exception marker so the array can be read next.
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static com.mivato.im.callback.OnCmdListener sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept. A null argument, or any call after one
         * has been set, returns false and changes nothing.
         */
        public static boolean setDefaultImpl(com.mivato.im.callback.OnCmdListener impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.mivato.im.callback.OnCmdListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    byte[] onReceive(byte[] bytes) throws android.os.RemoteException;

    class Default implements OnCmdListener {
        @Override
        public byte[] onReceive(byte[] bytes) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
