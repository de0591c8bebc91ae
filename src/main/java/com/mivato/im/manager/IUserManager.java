/*
 * Defines a Binder interface for seven user and device requests, plus the Stub and Proxy pair that
 * carries them between processes. A caller turns an IBinder into this interface with
 * Stub.asInterface. In the same process it gets the Stub object itself; otherwise it gets a Proxy
 * that writes the interface token and arguments into a Parcel and calls transact. On the serving
 * side, Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * abstract method and writes the result back behind a 1/0 presence flag. Both sides depend on the
 * shared DESCRIPTOR and transaction codes, and a process-wide default implementation can answer
 * when a transaction is not handled.
 */
package com.mivato.im.manager;

import android.os.IBinder;
import android.os.RemoteException;

import com.mivato.im.bean.RequestResultBean;
import com.mivato.im.bean.bo.UploadBack;
import com.mivato.im.bean.po.UserBean;

/**
 * User requests that IMService sends to the server.
 */
public interface IUserManager extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.manager.IUserManager {
        /**
         * Interface token that the proxy writes first into every request and that enforceInterface
         * checks on the receiving side. A mismatch makes enforceInterface throw, so both processes
         * must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.manager.IUserManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it. This
            // is what lets asInterface hand back the object directly, with no parceling, when
            // caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.manager.IUserManager interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.manager.IUserManager asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the attached object only when the binder lives in this
            // process. For a remote binder it returns null and the call falls through to a new
            // Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.manager.IUserManager))) {
                return ((com.mivato.im.manager.IUserManager) iin);
            }
            // Each call creates a fresh Proxy, which keeps no per-call state besides the remote
            // binder.
            return new com.mivato.im.manager.IUserManager.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Dispatches an incoming call by its code. Every case reads arguments in exactly the
            // order the matching Proxy method writes them, so changing only one side misreads the
            // parcel.
            switch (code) {
                // Answers the descriptor query with DESCRIPTOR and returns before any
                // enforceInterface check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getUserFromServer: {
                    // Throws if the request's interface token is not DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    UserBean _result = this.getUserFromServer(_arg0);
                    // writeNoException must come before the result, because the Proxy's
                    // readException consumes this marker before it reads the 1/0 flag and the
                    // UserBean.
                    reply.writeNoException();
                    // A null result is sent as a lone 0, which the Proxy turns back into null.
                    // Otherwise a 1 is followed by the bean's own fields.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getUserFromServer2: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    UserBean _result = this.getUserFromServer2(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getUserFromServer3: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    // The second long is groupChatId. The Proxy writes userId first and
                    // groupChatId second, so this read order must stay.
                    long _arg1;
                    _arg1 = data.readLong();
                    UserBean _result = this.getUserFromServer3(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_uploadHeadImg: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    UploadBack _result = this.uploadHeadImg(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_updateUserInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    UserBean _arg0;
                    // The argument carries its own presence flag. A 0 means the Proxy was given
                    // null, and the implementation then receives null instead of a bean.
                    if ((0 != data.readInt())) {
                        _arg0 = UserBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    RequestResultBean _result = this.updateUserInfo(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getDeviceList: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    // writeList needs no separate presence flag, because it encodes a null list
                    // itself and readArrayList on the Proxy side reads it back as null.
                    java.util.List _result = this.getDeviceList(_arg0);
                    reply.writeNoException();
                    reply.writeList(_result);
                    return true;
                }
                case TRANSACTION_updateDeviceName: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    // name is read after deviceId, matching the Proxy's write order.
                    _arg1 = data.readString();
                    RequestResultBean _result = this.updateDeviceName(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Codes other than the seven above go to Binder.onTransact, which returns
                    // false for codes it does not handle. The Proxy treats that false as the cue
                    // to use its default implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position, so updateUserInfo is +4.
         * Stub and Proxy share these constants, so both processes need the same numbering;
         * inserting a method in the middle shifts every later code.
         */
        static final int TRANSACTION_getUserFromServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getUserFromServer2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getUserFromServer3 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_uploadHeadImg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_updateUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getDeviceList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_updateDeviceName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);

        /**
         * Client side for a binder in another process. Each method marshals its arguments, blocks
         * in transact until the remote onTransact has replied, then unmarshals the result.
         */
        private static class Proxy implements com.mivato.im.manager.IUserManager {
            /**
             * The remote binder that every transaction is sent through. asBinder also returns it,
             * so the proxy can be passed on or turned back into an interface elsewhere.
             */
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
            public UserBean getUserFromServer(long userId) throws android.os.RemoteException {
                // Both parcels come from the shared pool and go back to it in the finally block.
                // That includes the early return through the default implementation and the case
                // where readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                UserBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    // Flags 0 make this a two-way call that waits for the reply. A false status
                    // means the remote did not handle the code; only then, and only if a default
                    // implementation was set, is the call sent there instead of reading the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUserFromServer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserFromServer(userId);
                    }
                    // Rethrows an exception the remote side wrote in place of a result. On success
                    // it only consumes the marker written by writeNoException.
                    _reply.readException();
                    // Mirrors the Stub's presence flag: 0 becomes null, and anything else is
                    // followed by a UserBean rebuilt through its CREATOR.
                    if ((0 != _reply.readInt())) {
                        _result = UserBean.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public UserBean getUserFromServer2(java.lang.String phone) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                UserBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, so a null phone reaches the Stub as null.
                    _data.writeString(phone);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUserFromServer2, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserFromServer2(phone);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = UserBean.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public UserBean getUserFromServer3(long userId, long groupChatId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                UserBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in this order because the Stub reads userId before groupChatId.
                    _data.writeLong(userId);
                    _data.writeLong(groupChatId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUserFromServer3, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserFromServer3(userId, groupChatId);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = UserBean.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public UploadBack uploadHeadImg(java.lang.String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                UploadBack _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_uploadHeadImg, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().uploadHeadImg(path);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = UploadBack.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public RequestResultBean updateUserInfo(UserBean userBean) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the bean, or just 0 for null. This matches how the Stub's
                    // updateUserInfo case chooses between createFromParcel and null.
                    if ((userBean != null)) {
                        _data.writeInt(1);
                        userBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateUserInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().updateUserInfo(userBean);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = RequestResultBean.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.util.List getDeviceList(long userId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDeviceList, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDeviceList(userId);
                    }
                    _reply.readException();
                    // readArrayList needs a class loader to rebuild Parcelable or Serializable
                    // elements. It uses the loader that loaded Proxy, so the element classes must
                    // be visible to it.
                    java.lang.ClassLoader cl = (java.lang.ClassLoader) this.getClass().getClassLoader();
                    _result = _reply.readArrayList(cl);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public RequestResultBean updateDeviceName(long deviceId, java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(deviceId);
                    _data.writeString(name);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateDeviceName, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().updateDeviceName(deviceId, name);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = RequestResultBean.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Shared by every Proxy in the process and set at most once through
             * Stub.setDefaultImpl. It stays null until something calls that.
             */
            public static com.mivato.im.manager.IUserManager sDefaultImpl;
        }

        /**
         * The first non-null impl is stored and true is returned. A later call, or a null impl,
         * leaves the stored value unchanged and returns false; for example, passing a Default and
         * then another impl keeps the Default.
         */
        public static boolean setDefaultImpl(com.mivato.im.manager.IUserManager impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the stored fallback or null. Each Proxy method calls this again after a false
         * transact.
         */
        public static com.mivato.im.manager.IUserManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Looks up one user by id. A null return crosses the boundary as null through the 0 presence
     * flag.
     */
    UserBean getUserFromServer(long userId) throws android.os.RemoteException;

    /**
     * Returns the same result type as getUserFromServer, keyed by a phone string instead of an id.
     */
    UserBean getUserFromServer2(java.lang.String phone) throws android.os.RemoteException;

    /**
     * Takes a groupChatId as well as userId, and the two longs travel in that order.
     */
    UserBean getUserFromServer3(long userId, long groupChatId) throws android.os.RemoteException;

    UploadBack uploadHeadImg(java.lang.String path) throws android.os.RemoteException;

    RequestResultBean updateUserInfo(UserBean userBean) throws android.os.RemoteException;

    /**
     * Returns a raw List whose element types are set by the implementation. The Proxy rebuilds the
     * elements with its own class loader.
     */
    java.util.List getDeviceList(long userId) throws android.os.RemoteException;

    RequestResultBean updateDeviceName(long deviceId, java.lang.String name) throws android.os.RemoteException;

    /**
     * Fallback that answers every call with null and has no binder. Once it is passed to
     * setDefaultImpl, a proxy whose transaction is not handled returns null through it.
     */
    class Default implements IUserManager {
        @Override
        public UserBean getUserFromServer(long userId) throws RemoteException {
            return null;
        }

        @Override
        public UserBean getUserFromServer2(java.lang.String phone) throws RemoteException {
            return null;
        }

        @Override
        public UserBean getUserFromServer3(long userId, long groupChatId) throws RemoteException {
            return null;
        }

        @Override
        public UploadBack uploadHeadImg(java.lang.String path) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean updateUserInfo(UserBean userBean) throws RemoteException {
            return null;
        }

        @Override
        public java.util.List getDeviceList(long userId) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean updateDeviceName(long deviceId, java.lang.String name) throws RemoteException {
            return null;
        }

        /**
         * Returns null because this object is not backed by any binder.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
