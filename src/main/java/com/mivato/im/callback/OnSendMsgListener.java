/*
 * Binder callback that reports a message's send state as a MsgBean. The sending side calls
 * onSending on the object returned by asInterface, and a Stub subclass in the listening process
 * receives it. The bean travels as a presence int followed by MsgBean's own parcel form, so
 * MsgBean's writeToParcel and CREATOR must agree on field order. Dispatch, pooled parcels and the
 * default-implementation fallback work the same way as in the other callback interfaces.
 */
package com.mivato.im.callback;

import android.os.IBinder;
import android.os.RemoteException;

import com.mivato.im.bean.po.MsgBean;

/**
 * Each state change of a message while it is sent.
 */
public interface OnSendMsgListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.callback.OnSendMsgListener {
        /**
         * Token checked by enforceInterface; it must be identical in the sending and receiving
         * processes.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.callback.OnSendMsgListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.callback.OnSendMsgListener interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.callback.OnSendMsgListener asInterface(android.os.IBinder obj) {
            // Returns null for a null binder, the local Stub when the listener is in the same
            // process, or a new Proxy otherwise.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.callback.OnSendMsgListener))) {
                return ((com.mivato.im.callback.OnSendMsgListener) iin);
            }
            return new com.mivato.im.callback.OnSendMsgListener.Stub.Proxy(obj);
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
                case TRANSACTION_onSending: {
                    // Rejects the call before the bean is read if the interface token doesn't
                    // match.
                    data.enforceInterface(DESCRIPTOR);
                    MsgBean _arg0;
                    // A marker of 0 means the Proxy sent null. Any other value means the bean's
                    // fields follow, and CREATOR rebuilds the bean from them.
                    if ((0 != data.readInt())) {
                        _arg0 = MsgBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSending(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unhandled codes go to Binder, which lets the calling Proxy see transact
                    // return false.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The only method, so its code is FIRST_CALL_TRANSACTION + 0, which is 1.
         */
        static final int TRANSACTION_onSending = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements com.mivato.im.callback.OnSendMsgListener {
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
            public void onSending(MsgBean msgBean) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes marker 1 and then the bean, or only marker 0 for null. Flags 0 tells
                    // writeToParcel that the bean is an argument, not a return value.
                    if ((msgBean != null)) {
                        _data.writeInt(1);
                        msgBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocking call: the sending thread waits until onSending has returned in the
                    // listener's process.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSending, _data, _reply, 0);
                    // Only an unhandled code (status false) with a registered default
                    // implementation bypasses readException.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSending(msgBean);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One shared value for all Proxy instances of this interface in the process.
             */
            public static com.mivato.im.callback.OnSendMsgListener sDefaultImpl;
        }

        /**
         * First non-null implementation wins; any later call or a null argument returns false
         * without changing it.
         */
        public static boolean setDefaultImpl(com.mivato.im.callback.OnSendMsgListener impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.mivato.im.callback.OnSendMsgListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    void onSending(MsgBean msgBean) throws android.os.RemoteException;

    /**
     * No-op listener whose asBinder returns null.
     */
    class Default implements OnSendMsgListener {
        @Override
        public void onSending(MsgBean msgBean) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
