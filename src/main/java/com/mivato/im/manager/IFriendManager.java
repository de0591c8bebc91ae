/*
 * Binder interface through which another process asks the service side to act on a friend relation
 * identified by userId. The actions are adding, agreeing to or refusing an add, deleting, setting
 * a remark, toggling blacklist, collect, top and do-not-disturb flags, and replying to a request.
 * Each Proxy method writes the token and its arguments, makes a blocking transaction, reads the
 * exception header and then a presence int followed by an optional RequestResultBean.
 * Stub.onTransact reads the arguments in the same order, calls the implementing subclass and
 * writes the header, the marker and the bean. Booleans travel as ints, and a null result arrives
 * as marker 0, so every caller must handle null.
 */
package com.mivato.im.manager;

import android.os.IBinder;
import android.os.RemoteException;

import com.mivato.im.bean.RequestResultBean;

/**
 * Friend requests that IMService sends to the server.
 */
public interface IFriendManager extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.manager.IFriendManager {
        /**
         * Written first by each Proxy call and checked by enforceInterface in each case below;
         * both processes must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.manager.IFriendManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching the descriptor lets queryLocalInterface find this object, so same-process
            // callers skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.manager.IFriendManager interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.manager.IFriendManager asInterface(android.os.IBinder obj) {
            // Returns null for a null binder and the Stub itself when it is local. Otherwise it
            // returns a Proxy, whose calls each cost one blocking transaction and a copy of the
            // result.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.manager.IFriendManager))) {
                return ((com.mivato.im.manager.IFriendManager) iin);
            }
            return new com.mivato.im.manager.IFriendManager.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the descriptor query with DESCRIPTOR and no exception header.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Arguments are read in the order the Proxy wrote them: long, String, int. For
                // example, add(42, "hi", 3) is read back as readLong 42, readString "hi", readInt
                // 3; reading them in another order would misparse the request.
                case TRANSACTION_add: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    // The implementation runs on a binder thread of this process; its result is
                    // written only after the no-exception header that the Proxy reads first.
                    RequestResultBean _result = this.add(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // Marker 1 and then the bean, written with PARCELABLE_WRITE_RETURN_VALUE to
                    // signal that it is a return value. A null result writes only marker 0.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Only userId is sent; the reply layout is the same as for add.
                case TRANSACTION_agreeAdd: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    RequestResultBean _result = this.agreeAdd(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same request layout as agreeAdd, distinguished only by its transaction code.
                case TRANSACTION_refuseAdd: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    RequestResultBean _result = this.refuseAdd(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Takes a single long like agreeAdd and refuseAdd, so the code is the only thing
                // telling these three requests apart.
                case TRANSACTION_delete: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    RequestResultBean _result = this.delete(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A long followed by a String; readString returns null when the Proxy wrote a null
                // remark.
                case TRANSACTION_setRemark: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    RequestResultBean _result = this.setRemark(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // The flag is rebuilt from an int. The Proxy writes 1 for true and 0 for false,
                // and here any nonzero int counts as true, so 1 gives true and 0 gives false.
                case TRANSACTION_setBlackList: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    RequestResultBean _result = this.setBlackList(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same long-plus-flag layout as setBlackList, with only the code and the called
                // method differing.
                case TRANSACTION_setCollect: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    RequestResultBean _result = this.setCollect(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Long-plus-flag request, with the flag decoded as 0 for false and anything else
                // for true.
                case TRANSACTION_setTop: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    RequestResultBean _result = this.setTop(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // The last of the four long-plus-flag requests; its reply follows the same marker
                // rule.
                case TRANSACTION_setDoNotDisturb: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    RequestResultBean _result = this.setDoNotDisturb(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same long-then-String layout as setRemark; the String is passed on as
                // requestDesp.
                case TRANSACTION_requestReply: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    RequestResultBean _result = this.requestReply(_arg0, _arg1);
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
                    // Codes outside 1 to 10 go to Binder's default handling; a false result makes
                    // the Proxy try getDefaultImpl.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION (1) plus the method index, so add is 1 and requestReply
         * is 10. Inserting a method in the middle shifts every later code, and both ends must use
         * the same numbering.
         */
        static final int TRANSACTION_add = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_agreeAdd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_refuseAdd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_delete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setRemark = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setBlackList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setCollect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setTop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setDoNotDisturb = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_requestReply = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);

        private static class Proxy implements com.mivato.im.manager.IFriendManager {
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
            public RequestResultBean add(long userId, java.lang.String requestDesp, int originCode) throws android.os.RemoteException {
                // Request and reply parcels come from a pool and are returned in the finally block
                // on every exit path.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    _data.writeString(requestDesp);
                    _data.writeInt(originCode);
                    // Flags 0 makes the call blocking: the calling thread waits until add has
                    // finished in the service process.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_add, _data, _reply, 0);
                    // A false status means the remote did not handle the code; with a registered
                    // default implementation, its answer is returned and the reply is never read.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().add(userId, requestDesp, originCode);
                    }
                    // readException first, then the marker, mirroring the order in which the Stub
                    // wrote them. Reading the marker first would take the exception header as the
                    // marker.
                    _reply.readException();
                    // Marker 0 becomes null. Otherwise CREATOR reads the bean that follows.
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
             * Same exchange as add, with only userId in the request.
             */
            @Override
            public RequestResultBean agreeAdd(long userId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_agreeAdd, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().agreeAdd(userId);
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
             * Same steps as agreeAdd under the refuseAdd code.
             */
            @Override
            public RequestResultBean refuseAdd(long userId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_refuseAdd, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().refuseAdd(userId);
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
             * Single-long request like agreeAdd; the result is null whenever the Stub wrote marker
             * 0.
             */
            @Override
            public RequestResultBean delete(long userId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_delete, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().delete(userId);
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
             * Writes userId and then remark, the order the Stub reads them in; a null remark is
             * carried as null.
             */
            @Override
            public RequestResultBean setRemark(long userId, java.lang.String remark) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    _data.writeString(remark);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setRemark, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setRemark(userId, remark);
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
             * The boolean is sent as an int because the request carries it as an int; the Stub
             * turns it back into a boolean.
             */
            @Override
            public RequestResultBean setBlackList(long userId, boolean blackList) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    // Encodes true as 1 and false as 0, which the Stub's nonzero test decodes back
                    // exactly.
                    _data.writeInt(((blackList) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBlackList, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setBlackList(userId, blackList);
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
             * Same layout as setBlackList, with collect encoded as 1 or 0.
             */
            @Override
            public RequestResultBean setCollect(long userId, boolean collect) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    _data.writeInt(((collect) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setCollect, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setCollect(userId, collect);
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
             * Same long-plus-flag layout, with top encoded as 1 or 0.
             */
            @Override
            public RequestResultBean setTop(long userId, boolean top) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    _data.writeInt(((top) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setTop, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setTop(userId, top);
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
             * Long-plus-flag request; the fallback and marker handling are the same as in the
             * other Proxy methods.
             */
            @Override
            public RequestResultBean setDoNotDisturb(long userId, boolean doNotDisturb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    _data.writeInt(((doNotDisturb) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDoNotDisturb, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDoNotDisturb(userId, doNotDisturb);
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
             * Writes userId then requestDesp, the same layout as setRemark, under the requestReply
             * code.
             */
            @Override
            public RequestResultBean requestReply(long userId, java.lang.String requestDesp) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    _data.writeString(requestDesp);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestReply, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().requestReply(userId, requestDesp);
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
             * Static and shared by every IFriendManager Proxy in the process; it is consulted only
             * when a transaction comes back unhandled.
             */
            public static com.mivato.im.manager.IFriendManager sDefaultImpl;
        }

        /**
         * Accepts the first non-null implementation only; later calls and null arguments return
         * false and leave it unchanged.
         */
        public static boolean setDefaultImpl(com.mivato.im.manager.IFriendManager impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Read by the Proxy methods on the unhandled-code path; null until setDefaultImpl
         * succeeds.
         */
        public static com.mivato.im.manager.IFriendManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Any of these methods may return null, whether from the implementation itself or from a
     * fallback that answers null.
     */
    RequestResultBean add(long userId, java.lang.String requestDesp, int originCode) throws android.os.RemoteException;

    RequestResultBean agreeAdd(long userId) throws android.os.RemoteException;

    RequestResultBean refuseAdd(long userId) throws android.os.RemoteException;

    RequestResultBean delete(long userId) throws android.os.RemoteException;

    RequestResultBean setRemark(long userId, java.lang.String remark) throws android.os.RemoteException;

    RequestResultBean setBlackList(long userId, boolean blackList) throws android.os.RemoteException;

    RequestResultBean setCollect(long userId, boolean collect) throws android.os.RemoteException;

    RequestResultBean setTop(long userId, boolean top) throws android.os.RemoteException;

    RequestResultBean setDoNotDisturb(long userId, boolean doNotDisturb) throws android.os.RemoteException;

    RequestResultBean requestReply(long userId, java.lang.String requestDesp) throws android.os.RemoteException;

    /**
     * Every method returns null, the same value a caller sees when the Stub sends marker 0, and
     * asBinder also returns null.
     */
    class Default implements IFriendManager {
        @Override
        public RequestResultBean add(long userId, java.lang.String requestDesp, int originCode) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean agreeAdd(long userId) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean refuseAdd(long userId) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean delete(long userId) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setRemark(long userId, java.lang.String remark) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setBlackList(long userId, boolean blackList) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setCollect(long userId, boolean collect) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setTop(long userId, boolean top) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setDoNotDisturb(long userId, boolean doNotDisturb) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean requestReply(long userId, java.lang.String requestDesp) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
