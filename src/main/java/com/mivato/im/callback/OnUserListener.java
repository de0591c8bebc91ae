/*
 * Binder callback that reports user rows to a listener, with one method for inserts and one for
 * updates, each carrying a nullable UserBean. A listener process extends Stub. The notifying side
 * obtains a Proxy through asInterface and calls onInsert or onUpdate, and each call blocks until
 * the listener returns. The two transactions have identical layouts (token, presence int, optional
 * UserBean), so the transaction code alone decides which method runs. UserBean's writeToParcel and
 * CREATOR must write and read the same fields in the same order.
 */
package com.mivato.im.callback;

import android.os.IBinder;
import android.os.RemoteException;

import com.mivato.im.bean.po.UserBean;

/**
 * User rows inserted or updated by IMService.
 */
public interface OnUserListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.callback.OnUserListener {
        /**
         * Both ends compare this token through writeInterfaceToken and enforceInterface; a
         * mismatch stops the call before any UserBean is read.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.callback.OnUserListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching the descriptor is what lets queryLocalInterface return this object to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.callback.OnUserListener interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.callback.OnUserListener asInterface(android.os.IBinder obj) {
            // Null binder gives null. A same-process Stub is returned as is, so onInsert and
            // onUpdate then receive the caller's own UserBean object without parceling; a remote
            // binder is wrapped in a new Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.callback.OnUserListener))) {
                return ((com.mivato.im.callback.OnUserListener) iin);
            }
            return new com.mivato.im.callback.OnUserListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Reply to the framework's descriptor query, used to identify which interface
                    // this binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onInsert: {
                    data.enforceInterface(DESCRIPTOR);
                    UserBean _arg0;
                    // Marker 0 means null; any other value means the UserBean fields follow and
                    // CREATOR reads them.
                    if ((0 != data.readInt())) {
                        _arg0 = UserBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onInsert(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Parsed exactly like onInsert, so a caller sending the wrong code gets an update
                // handled as an insert or the reverse without any error.
                case TRANSACTION_onUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    UserBean _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = UserBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Any other code is passed to Binder, whose false result reaches the caller as
                    // transact's return value.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes 1 and 2 (FIRST_CALL_TRANSACTION is 1). Changing the order desynchronises the two
         * ends of the binder.
         */
        static final int TRANSACTION_onInsert = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Client side that holds the remote binder; each method builds a fresh request Parcel and
         * performs one synchronous transaction.
         */
        private static class Proxy implements com.mivato.im.callback.OnUserListener {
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
            public void onInsert(UserBean userBean) throws android.os.RemoteException {
                // Parcels come from a pool and are recycled in finally, including on the
                // default-implementation return and when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Marker 1 followed by the bean, or only 0 when userBean is null, matching the
                    // read in onTransact.
                    if ((userBean != null)) {
                        _data.writeInt(1);
                        userBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInsert, _data, _reply, 0);
                    // When the remote does not handle the code and a default implementation is
                    // registered, the call goes to that implementation and the reply is ignored.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInsert(userBean);
                        return;
                    }
                    // Throws any exception the Stub side recorded; after writeNoException it
                    // simply returns.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdate(UserBean userBean) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((userBean != null)) {
                        _data.writeInt(1);
                        userBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUpdate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUpdate(userBean);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static and shared by every Proxy of OnUserListener in this process.
             */
            public static com.mivato.im.callback.OnUserListener sDefaultImpl;
        }

        /**
         * Keeps the first non-null implementation only; a later call or a null argument returns
         * false.
         */
        public static boolean setDefaultImpl(com.mivato.im.callback.OnUserListener impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.mivato.im.callback.OnUserListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    void onInsert(UserBean userBean) throws android.os.RemoteException;

    void onUpdate(UserBean userBean) throws android.os.RemoteException;

    /**
     * Both callbacks are no-ops, and asBinder returns null.
     */
    class Default implements OnUserListener {
        @Override
        public void onInsert(UserBean userBean) throws RemoteException {
        }

        @Override
        public void onUpdate(UserBean userBean) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
