/*
 * Declares the binder contract through which messages, as MsgBean objects, are stored and sent
 * across processes. A caller turns an IBinder into an IMsgManager with Stub.asInterface. In the
 * same process this returns the serving object itself; from another process it returns a Proxy.
 * The Proxy writes the interface token, the arguments and a transaction code into a Parcel, and
 * Stub.onTransact on the serving side reads them back in the same order, calls the concrete
 * insertMsg or sendMsg and writes the reply. A process-wide fallback set through setDefaultImpl is
 * used by the Proxy only when the far side reports that it did not handle a call.
 */
package com.mivato.im.manager;

import android.os.IBinder;
import android.os.RemoteException;

import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.callback.OnSendMsgListener;

/**
 * Messages stored and sent by IMService.
 */
public interface IMsgManager extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.manager.IMsgManager {
        /**
         * Written first into every request and checked by enforceInterface on arrival, so both
         * sides must hold the same string or calls are rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.manager.IMsgManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so
            // asInterface hands same-process callers the object directly instead of wrapping it in
            // a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.manager.IMsgManager interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.manager.IMsgManager asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a local object registered under DESCRIPTOR; for a
            // binder from another process it is null and a Proxy is built around it.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.manager.IMsgManager))) {
                return ((com.mivato.im.manager.IMsgManager) iin);
            }
            return new com.mivato.im.manager.IMsgManager.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Platform request for the descriptor, answered before any token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_insertMsg: {
                    // Throws if the token the Proxy wrote first does not match, so the reads below
                    // line up with the Proxy's writes.
                    data.enforceInterface(DESCRIPTOR);
                    MsgBean _arg0;
                    // A leading int marks presence: 0 means the caller passed null, anything else
                    // means a MsgBean follows, so a null msgBean crosses as the single int 0 and
                    // reaches insertMsg as null.
                    if ((0 != data.readInt())) {
                        _arg0 = MsgBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    MsgBean _result = this.insertMsg(_arg0);
                    // The status goes in before the result because the Proxy calls readException
                    // before reading the result.
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // This flag marks the object as a return value rather than an argument.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    MsgBean _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = MsgBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _arg1;
                    // The boolean crosses as an int, 1 for true and 0 for false, matching the
                    // Proxy's write.
                    _arg1 = (0 != data.readInt());
                    OnSendMsgListener _arg2;
                    // The listener arrives as a binder and is wrapped so sendMsg can call back
                    // into the caller; a null binder yields a null listener.
                    _arg2 = OnSendMsgListener.Stub.asInterface(data.readStrongBinder());
                    this.sendMsg(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // Nothing is returned, so the reply holds only the exception status.
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's own handling, whose false result makes
                    // the Proxy try the default implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Both onTransact and the Proxy switch on these offsets from FIRST_CALL_TRANSACTION, so
         * changing or reordering them changes the wire format for both sides at once.
         */
        static final int TRANSACTION_insertMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        private static class Proxy implements com.mivato.im.manager.IMsgManager {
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
            public MsgBean insertMsg(MsgBean msgBean) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                MsgBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((msgBean != null)) {
                        _data.writeInt(1);
                        // Flag 0: the object is written as an ordinary argument.
                        msgBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With flags 0 the call waits until the serving side returns; false means the
                    // code was not handled there.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_insertMsg, _data, _reply, 0);
                    // The fallback is tried only when one has been set; otherwise the reply is
                    // read as usual.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().insertMsg(msgBean);
                    }
                    // Rethrows on this side any exception the serving side recorded, before the
                    // result is read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = MsgBean.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Runs on every path, including the early fallback return and thrown
                    // exceptions, so both pooled parcels go back.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sendMsg(MsgBean msgBean, boolean isInsert, OnSendMsgListener onSendMsgListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((msgBean != null)) {
                        _data.writeInt(1);
                        msgBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(((isInsert) ? (1) : (0)));
                    // A null listener crosses as a null binder, which onTransact turns back into
                    // null.
                    _data.writeStrongBinder((((onSendMsgListener != null)) ? (onSendMsgListener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendMsg, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendMsg(msgBean, isInsert, onSendMsgListener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by every Proxy in the process.
             */
            public static com.mivato.im.manager.IMsgManager sDefaultImpl;
        }

        public static boolean setDefaultImpl(com.mivato.im.manager.IMsgManager impl) {
            // Set at most once: a second call, or a null impl, leaves the stored value unchanged
            // and returns false.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.mivato.im.manager.IMsgManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    MsgBean insertMsg(MsgBean msgBean) throws android.os.RemoteException;

    void sendMsg(MsgBean msgBean, boolean isInsert, OnSendMsgListener onSendMsgListener) throws android.os.RemoteException;

    /**
     * Does nothing: insertMsg returns null, sendMsg returns at once and asBinder gives null; a
     * candidate for setDefaultImpl.
     */
    class Default implements IMsgManager {
        @Override
        public MsgBean insertMsg(MsgBean msgBean) throws RemoteException {
            return null;
        }

        @Override
        public void sendMsg(MsgBean msgBean, boolean isInsert, OnSendMsgListener onSendMsgListener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
