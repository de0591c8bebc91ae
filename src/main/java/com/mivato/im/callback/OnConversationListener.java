/*
 * Carries conversation change events over Binder from a sender to a listener that may live in
 * another process. The listener subclasses Stub, and the sender reaches it through asInterface,
 * which returns the Stub itself in the same process or a Proxy otherwise. Insert and update send a
 * whole ConversationBean through its Parcelable methods behind a presence flag, so null survives
 * the trip, while delete sends only a long id. Default gives empty handlers, and setDefaultImpl
 * installs one fallback per process for transactions the listener does not handle.
 */
package com.mivato.im.callback;

import android.os.IBinder;
import android.os.RemoteException;

import com.mivato.im.bean.po.ConversationBean;

/**
 * Conversation rows inserted, updated or deleted by IMService.
 */
public interface OnConversationListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.callback.OnConversationListener {
        /**
         * Must match on both sides; enforceInterface rejects any call carrying another token.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.callback.OnConversationListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registration that lets asInterface hand back this very object to same-process
            // callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.callback.OnConversationListener interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.callback.OnConversationListener asInterface(android.os.IBinder obj) {
            // Null in, null out; callers must check.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.callback.OnConversationListener))) {
                return ((com.mivato.im.callback.OnConversationListener) iin);
            }
            // Remote binder: calls are parceled through a fresh Proxy.
            return new com.mivato.im.callback.OnConversationListener.Stub.Proxy(obj);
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
                case TRANSACTION_onInsert: {
                    data.enforceInterface(DESCRIPTOR);
                    ConversationBean _arg0;
                    // Presence flag written by the Proxy: 0 means the sender passed null, so no
                    // bean fields follow and the listener receives null.
                    if ((0 != data.readInt())) {
                        // CREATOR must read fields in the order writeToParcel wrote them, or this
                        // and every later read in the parcel is misaligned.
                        _arg0 = ConversationBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onInsert(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    ConversationBean _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ConversationBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDelete: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // Only the id travels on delete; the listener gets no bean to inspect.
                    _arg0 = data.readLong();
                    this.onDelete(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unlisted codes go to Binder, which returns false for them; the sender's
                    // Proxy then sees a false status.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sequential from FIRST_CALL_TRANSACTION in declaration order; both sides must share this
         * numbering.
         */
        static final int TRANSACTION_onInsert = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDelete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Sender side: each event becomes a blocking transact on the listener's binder.
         */
        private static class Proxy implements com.mivato.im.callback.OnConversationListener {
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
            public void onInsert(ConversationBean conversationBean) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 1 followed by the bean's fields, or flag 0 alone for null; the Stub
                    // branches on this int.
                    if ((conversationBean != null)) {
                        _data.writeInt(1);
                        // Flags 0: an ordinary argument write, not a return value.
                        conversationBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make the call two-way, so the sender waits until the listener's
                    // onInsert returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInsert, _data, _reply, 0);
                    // Unhandled code with a fallback installed: the event is delivered locally to
                    // the fallback and the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInsert(conversationBean);
                        return;
                    }
                    // Rethrows here any exception the listener's side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Parcels go back to the pool on every path, including when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdate(ConversationBean conversationBean) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((conversationBean != null)) {
                        _data.writeInt(1);
                        conversationBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUpdate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUpdate(conversationBean);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDelete(long id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a single long, read back by readLong in onTransact.
                    _data.writeLong(id);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDelete, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDelete(id);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One fallback shared by all proxies of this interface in the process; starts null.
             */
            public static com.mivato.im.callback.OnConversationListener sDefaultImpl;
        }

        /**
         * Sets the fallback only while none is set and impl is non-null, returning whether it did;
         * a second call never replaces the first.
         */
        public static boolean setDefaultImpl(com.mivato.im.callback.OnConversationListener impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Null until a fallback is installed.
         */
        public static com.mivato.im.callback.OnConversationListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    void onInsert(ConversationBean conversationBean) throws android.os.RemoteException;

    void onUpdate(ConversationBean conversationBean) throws android.os.RemoteException;

    /**
     * Receives only the id of the deleted conversation.
     */
    void onDelete(long id) throws android.os.RemoteException;

    /**
     * Empty handlers for use as a fallback or a partial base class.
     */
    class Default implements OnConversationListener {
        @Override
        public void onInsert(ConversationBean conversationBean) throws RemoteException {
        }

        @Override
        public void onUpdate(ConversationBean conversationBean) throws RemoteException {
        }

        @Override
        public void onDelete(long id) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so it cannot be passed to another process.
            return null;
        }
    }
}
