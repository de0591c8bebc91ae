/*
 * Defines the cross-process contract between a client and the IM service. A service-side Stub
 * turns incoming Binder transactions into calls on its abstract methods. A Proxy turns the same
 * calls into Parcels sent to a remote Binder, and Default does nothing at all. Callers go through
 * asInterface, which returns the local object inside the same process and a Proxy otherwise. Every
 * method has its own transaction code, and both sides must write and read arguments in the same
 * order, so a method's Proxy code and its onTransact case always change together.
 */
package com.mivato.im;

import android.os.IBinder;
import android.os.RemoteException;

import com.mivato.im.callback.OnCmdListener;
import com.mivato.im.callback.OnConnectionListener;
import com.mivato.im.callback.OnConversationListener;
import com.mivato.im.callback.OnFriendListener;
import com.mivato.im.callback.OnGroupChatListener;
import com.mivato.im.callback.OnMsgListener;
import com.mivato.im.callback.OnUserListener;
import com.mivato.im.manager.IConversationManager;
import com.mivato.im.manager.IFriendManager;
import com.mivato.im.manager.IGroupChatManager;
import com.mivato.im.manager.IMsgManager;
import com.mivato.im.manager.IRequestManager;
import com.mivato.im.manager.IUserManager;

/**
 * Binder interface of IMService: IMSdk connects through it, takes the managers and registers
 * its listeners. Hand-written in the form of the generated AIDL classes.
 */
public interface IMBinder extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.IMBinder {
        /**
         * The Proxy writes this token first in every request, and enforceInterface checks it in
         * every onTransact case. asInterface also uses it as the key for queryLocalInterface, so
         * it must be identical on both sides.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.IMBinder";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when
            // client and service share a process, so those calls skip Parcel encoding.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.IMBinder interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.IMBinder asInterface(android.os.IBinder obj) {
            // A null binder gives a null result, not a Proxy wrapping nothing, so callers must
            // check what they get back.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor only for a binder
            // living in this process. For a remote binder it returns null, and the code falls
            // through to a new Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against some other interface registered under the same
            // descriptor.
            if (((iin != null) && (iin instanceof com.mivato.im.IMBinder))) {
                return ((com.mivato.im.IMBinder) iin);
            }
            // A new Proxy is made on each call for a remote binder. Proxies hold no state beyond
            // the binder, so several of them for one binder behave the same.
            return new com.mivato.im.IMBinder.Stub.Proxy(obj);
        }

        /**
         * The Stub is itself the Binder, so writing it into a Parcel sends this object to the
         * other process.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Runs when a transaction arrives. It reads arguments from data in exactly the order the
         * matching Proxy method wrote them, calls the abstract method, then writes a no-exception
         * header and any result into reply. Returning true marks the code as handled. Other codes
         * go to the base Binder handler, and when that does not handle them, the Proxy's transact
         * returns false.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query. The reply carries
                // only the token, with no enforceInterface, because the caller is asking which
                // interface this is.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_connect: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException if it is not DESCRIPTOR. A Parcel built for another
                    // interface is rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    byte _arg0;
                    // The read order mirrors Proxy.connect: two bytes, a long, the boolean as an
                    // int, a long, then two byte arrays. Reading one field out of place shifts
                    // every field after it.
                    _arg0 = data.readByte();
                    byte _arg1;
                    _arg1 = data.readByte();
                    long _arg2;
                    _arg2 = data.readLong();
                    boolean _arg3;
                    // The boolean arrives as an int, and any nonzero value counts as true.
                    _arg3 = (0 != data.readInt());
                    long _arg4;
                    _arg4 = data.readLong();
                    byte[] _arg5;
                    // createByteArray returns a new array, or null when the Proxy wrote a null
                    // array, which is sent as length -1.
                    _arg5 = data.createByteArray();
                    byte[] _arg6;
                    _arg6 = data.createByteArray();
                    this.connect(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    // The header must come before any result, because every Proxy method calls
                    // readException before reading a value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    // true is sent as 1 and false as 0, matching the Proxy, which treats any
                    // nonzero int as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getUserManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IUserManager _result = this.getUserManager();
                    reply.writeNoException();
                    // The manager travels as its Binder object. A null manager is written as a
                    // null binder instead of being dereferenced.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getFriendManager: {
                    data.enforceInterface(DESCRIPTOR);
                    // The remaining getters follow getUserManager's pattern and differ only in the
                    // code and the manager type.
                    IFriendManager _result = this.getFriendManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getMsgManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IMsgManager _result = this.getMsgManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getConversationManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IConversationManager _result = this.getConversationManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getGroupChatManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IGroupChatManager _result = this.getGroupChatManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getRequestManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IRequestManager _result = this.getRequestManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_registerOnConnectionListener: {
                    data.enforceInterface(DESCRIPTOR);
                    OnConnectionListener _arg0;
                    // The callback binder is wrapped by the listener type's own asInterface, so
                    // calls made on it go back to the registering side. Whether and how long it is
                    // kept is up to the implementing method.
                    _arg0 = OnConnectionListener.Stub.asInterface(data.readStrongBinder());
                    this.registerOnConnectionListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerOnUserListener: {
                    data.enforceInterface(DESCRIPTOR);
                    OnUserListener _arg0;
                    _arg0 = OnUserListener.Stub.asInterface(data.readStrongBinder());
                    // The user, friend, message, conversation and group chat cases decode their
                    // listener exactly like the connection case.
                    this.registerOnUserListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerOnFriendListener: {
                    data.enforceInterface(DESCRIPTOR);
                    OnFriendListener _arg0;
                    _arg0 = OnFriendListener.Stub.asInterface(data.readStrongBinder());
                    this.registerOnFriendListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerOnMsgListener: {
                    data.enforceInterface(DESCRIPTOR);
                    OnMsgListener _arg0;
                    _arg0 = OnMsgListener.Stub.asInterface(data.readStrongBinder());
                    this.registerOnMsgListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerOnConversationListener: {
                    data.enforceInterface(DESCRIPTOR);
                    OnConversationListener _arg0;
                    _arg0 = OnConversationListener.Stub.asInterface(data.readStrongBinder());
                    this.registerOnConversationListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerOnGroupChatListener: {
                    data.enforceInterface(DESCRIPTOR);
                    OnGroupChatListener _arg0;
                    _arg0 = OnGroupChatListener.Stub.asInterface(data.readStrongBinder());
                    this.registerOnGroupChatListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setOnCmdListener: {
                    data.enforceInterface(DESCRIPTOR);
                    OnCmdListener _arg0;
                    _arg0 = OnCmdListener.Stub.asInterface(data.readStrongBinder());
                    // setOnCmdListener is decoded like the register cases, and the Stub passes the
                    // listener straight through. Whether a new listener replaces an earlier one is
                    // left to the implementation.
                    this.setOnCmdListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Handing unknown codes to the Binder base keeps framework-level transactions
                    // working.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, from connect at +0 to
         * setOnCmdListener at +15. Client and service must use the same numbering, or a call
         * reaches the wrong case, so a new method needs a new offset and no existing code should
         * change.
         */
        static final int TRANSACTION_connect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getUserManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getFriendManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getMsgManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getConversationManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getGroupChatManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getRequestManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_registerOnConnectionListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_registerOnUserListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_registerOnFriendListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_registerOnMsgListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_registerOnConversationListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_registerOnGroupChatListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setOnCmdListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);

        private static class Proxy implements com.mivato.im.IMBinder {
            /**
             * The remote binder passed to asInterface. asBinder returns it too, so passing the
             * Proxy on forwards the original binder.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * This method is not part of IMBinder. It reports the same token the Proxy writes into
             * each request.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void connect(byte clientType, byte language, long versionCode, boolean profile, long userId, byte[] token, byte[] password) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token goes first, then the arguments in the order the connect case in
                    // onTransact reads them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(clientType);
                    _data.writeByte(language);
                    _data.writeLong(versionCode);
                    _data.writeInt(((profile) ? (1) : (0)));
                    _data.writeLong(userId);
                    // writeByteArray accepts null and writes length -1, which the Stub reads back
                    // as a null array.
                    _data.writeByteArray(token);
                    _data.writeByteArray(password);
                    // transact returns false when the receiving side did not handle the code, for
                    // example a service without this transaction. Only then, and only if a default
                    // implementation is installed, is the call served locally instead. A dead
                    // remote process makes transact throw a RemoteException instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // The fallback gets the original arguments, not the Parcel, and the early
                        // return skips readException because no reply was written.
                        getDefaultImpl().connect(clientType, language, versionCode, profile, userId, token, password);
                        return;
                    }
                    // readException rethrows here any exception the service wrote into the reply
                    // header. When the header reports no exception it just moves past the header.
                    _reply.readException();
                } finally {
                    // finally runs on every path, including the early return after the fallback,
                    // so neither Parcel is left out of the pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnect() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // disconnect sends only the token. A success needs nothing from the reply
                    // except the header checked below.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().disconnect();
                        return;
                    }
                    // Even with no return value, reading the header is what brings a service-side
                    // exception back to this caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // Returning from inside try still runs finally, so both Parcels are
                        // recycled before the fallback's value is handed back.
                        return getDefaultImpl().isConnected();
                    }
                    _reply.readException();
                    // The boolean is read only after the header. Any nonzero int is true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IUserManager getUserManager() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IUserManager _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUserManager, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserManager();
                    }
                    _reply.readException();
                    // readStrongBinder gives the service's manager binder, which
                    // IUserManager.Stub.asInterface wraps into a manager this side can call.
                    _result = IUserManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IFriendManager getFriendManager() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IFriendManager _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getFriendManager, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getFriendManager();
                    }
                    _reply.readException();
                    // Same round trip as getUserManager, with the friend manager's code and its
                    // own asInterface.
                    _result = IFriendManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IMsgManager getMsgManager() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IMsgManager _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getMsgManager, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMsgManager();
                    }
                    _reply.readException();
                    // Same pattern for the message manager. The result is read only after
                    // readException has checked the header.
                    _result = IMsgManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IConversationManager getConversationManager() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IConversationManager _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getConversationManager, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getConversationManager();
                    }
                    _reply.readException();
                    // Same pattern for the conversation manager.
                    _result = IConversationManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IGroupChatManager getGroupChatManager() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IGroupChatManager _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getGroupChatManager, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getGroupChatManager();
                    }
                    _reply.readException();
                    // Same pattern for the group chat manager.
                    _result = IGroupChatManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IRequestManager getRequestManager() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IRequestManager _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getRequestManager, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getRequestManager();
                    }
                    _reply.readException();
                    // Same pattern for the request manager, the last of the getters.
                    _result = IRequestManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerOnConnectionListener(OnConnectionListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener crosses as its Binder, so the receiving side gets a reference
                    // that can call back into this process. A null listener is sent as a null
                    // binder.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerOnConnectionListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // The fallback receives the original listener object, not its binder.
                        getDefaultImpl().registerOnConnectionListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerOnUserListener(OnUserListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The user listener is sent the same way as the connection listener.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerOnUserListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerOnUserListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerOnFriendListener(OnFriendListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The friend listener is sent the same way, under its own transaction code.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerOnFriendListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerOnFriendListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerOnMsgListener(OnMsgListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The message listener is sent the same way, under its own transaction code.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerOnMsgListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerOnMsgListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerOnConversationListener(OnConversationListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The conversation listener is sent the same way, under its own transaction
                    // code.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerOnConversationListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerOnConversationListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerOnGroupChatListener(OnGroupChatListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The group chat listener is sent the same way, under its own transaction
                    // code.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerOnGroupChatListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerOnGroupChatListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOnCmdListener(OnCmdListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The command listener uses the same encoding as the register methods. Its
                    // code is the last one, +15.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setOnCmdListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setOnCmdListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by every Proxy in the process. Null means no fallback, so an unhandled
             * transact goes on to readException.
             */
            public static com.mivato.im.IMBinder sDefaultImpl;
        }

        /**
         * Installs the fallback at most once. The first non-null impl is stored and the call
         * returns true. A null argument, or any call after one has been stored, returns false and
         * leaves the existing fallback in place. For example, setDefaultImpl(new Default())
         * followed by setDefaultImpl(other) keeps the Default.
         */
        public static boolean setDefaultImpl(com.mivato.im.IMBinder impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has stored something. Each Proxy method checks for
         * null before using it.
         */
        public static com.mivato.im.IMBinder getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Through a Proxy this call blocks until the service's method returns. The token and password
     * arrays may be null and arrive as null.
     */
    void connect(byte clientType, byte language, long versionCode, boolean profile, long userId, byte[] token, byte[] password) throws android.os.RemoteException;

    /**
     * Carries no arguments, and a failure on the service side comes back as an exception from the
     * reply header.
     */
    void disconnect() throws android.os.RemoteException;

    /**
     * Over Binder the answer is sent as an int, 1 for true and 0 for false.
     */
    boolean isConnected() throws android.os.RemoteException;

    /**
     * Returns a Binder-backed manager, which may be null. The Stub sends null as a null binder.
     */
    IUserManager getUserManager() throws android.os.RemoteException;

    IFriendManager getFriendManager() throws android.os.RemoteException;

    IMsgManager getMsgManager() throws android.os.RemoteException;

    IConversationManager getConversationManager() throws android.os.RemoteException;

    IGroupChatManager getGroupChatManager() throws android.os.RemoteException;

    IRequestManager getRequestManager() throws android.os.RemoteException;

    /**
     * Registration sends the listener's Binder to the service so it can call back. The listener
     * may be null.
     */
    void registerOnConnectionListener(OnConnectionListener listener) throws android.os.RemoteException;

    void registerOnUserListener(OnUserListener listener) throws android.os.RemoteException;

    void registerOnFriendListener(OnFriendListener listener) throws android.os.RemoteException;

    void registerOnMsgListener(OnMsgListener listener) throws android.os.RemoteException;

    void registerOnConversationListener(OnConversationListener listener) throws android.os.RemoteException;

    void registerOnGroupChatListener(OnGroupChatListener listener) throws android.os.RemoteException;

    /**
     * Carried like the register methods, as a Binder that may be null.
     */
    void setOnCmdListener(OnCmdListener listener) throws android.os.RemoteException;

    /**
     * A do-nothing implementation that can be passed to setDefaultImpl. Its void methods do
     * nothing, isConnected reports false, and every getter and asBinder return null.
     */
    class Default implements IMBinder {
        @Override
        public void connect(byte clientType, byte language, long versionCode, boolean profile, long userId, byte[] token, byte[] password) throws RemoteException {
        }

        @Override
        public void disconnect() throws RemoteException {
        }

        @Override
        public boolean isConnected() throws RemoteException {
            // A fallback that is never connected reports false and does not throw.
            return false;
        }

        @Override
        public IUserManager getUserManager() throws RemoteException {
            // Callers that reach this fallback get null for every manager, so manager results must
            // be checked.
            return null;
        }

        @Override
        public IFriendManager getFriendManager() throws RemoteException {
            return null;
        }

        @Override
        public IMsgManager getMsgManager() throws RemoteException {
            return null;
        }

        @Override
        public IConversationManager getConversationManager() throws RemoteException {
            return null;
        }

        @Override
        public IGroupChatManager getGroupChatManager() throws RemoteException {
            return null;
        }

        @Override
        public IRequestManager getRequestManager() throws RemoteException {
            return null;
        }

        @Override
        public void registerOnConnectionListener(OnConnectionListener listener) throws RemoteException {
        }

        @Override
        public void registerOnUserListener(OnUserListener listener) throws RemoteException {
        }

        @Override
        public void registerOnFriendListener(OnFriendListener listener) throws RemoteException {
        }

        @Override
        public void registerOnMsgListener(OnMsgListener listener) throws RemoteException {
        }

        @Override
        public void registerOnConversationListener(OnConversationListener listener) throws RemoteException {
        }

        @Override
        public void registerOnGroupChatListener(OnGroupChatListener listener) throws RemoteException {
        }

        @Override
        public void setOnCmdListener(OnCmdListener listener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // A Default has no Binder behind it, so if it is written into a Parcel it travels as a
            // null binder.
            return null;
        }
    }
}
