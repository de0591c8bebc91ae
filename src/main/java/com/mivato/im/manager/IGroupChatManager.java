/*
 * Defines the binder contract through which one process asks another to run group chat operations
 * and get back a group, a member list or a RequestResultBean. Stub is the receiving side:
 * onTransact reads the transaction code, unpacks the arguments in a fixed order, calls the
 * matching abstract method and writes the result into the reply. Proxy is the calling side: each
 * method writes the interface token and arguments, blocks in transact, and rebuilds the result
 * from the reply. asInterface chooses between the local Stub and a new Proxy. Proxies share one
 * static fallback, sDefaultImpl, which is used only when transact returns false. Default is a
 * ready-made implementation whose every method returns null.
 */
package com.mivato.im.manager;

import android.os.IBinder;
import android.os.RemoteException;

import com.mivato.im.bean.RequestResultBean;
import com.mivato.im.bean.po.GroupChatBean;

/**
 * Group chat requests that IMService sends to the server.
 */
public interface IGroupChatManager extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.manager.IGroupChatManager {
        /**
         * Token that every Proxy call writes first and every Stub case checks with
         * enforceInterface; it is also the key for attachInterface and queryLocalInterface, and
         * the reply to INTERFACE_TRANSACTION, so both processes must hold the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.manager.IGroupChatManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand the Stub back directly inside its own process, so same-process
            // calls skip parceling altogether.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.manager.IGroupChatManager interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.manager.IGroupChatManager asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a Proxy, so callers must check the
            // result before using it.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was attached under DESCRIPTOR; for a binder from another process it returns null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards the cast in case something else was attached under the
            // same descriptor; only a real IGroupChatManager is returned as-is.
            if (((iin != null) && (iin instanceof com.mivato.im.manager.IGroupChatManager))) {
                return ((com.mivato.im.manager.IGroupChatManager) iin);
            }
            // For a remote binder, a fresh Proxy is built on every call, so two calls with the
            // same binder give two distinct Proxy objects that wrap the same remote.
            return new com.mivato.im.manager.IGroupChatManager.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder, so the object handed out by the serving side is this
            // instance.
            return this;
        }

        /**
         * Each case must read the arguments in exactly the order the matching Proxy method wrote
         * them, call the implementation, write writeNoException before any result so the Proxy's
         * readException finds a clean header, and return true to mark the code handled.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // A descriptor query is answered with the descriptor string alone; no token is
                // checked and no implementation method is called.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getGroupChatFromServer: {
                    // enforceInterface consumes the token the Proxy wrote first and throws
                    // SecurityException if it does not match DESCRIPTOR, so nothing is read or
                    // called for a wrong interface.
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // The group id is the only argument here, read as one long to match the
                    // Proxy's single writeLong.
                    _arg0 = data.readLong();
                    GroupChatBean _result = this.getGroupChatFromServer(_arg0);
                    reply.writeNoException();
                    // The reply carries a presence marker: 1 followed by the parceled object, or 0
                    // alone for null; the Proxy reads this int to decide whether a GroupChatBean
                    // follows.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                        // being written as a return value rather than as an argument.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getGroupChatMemberListFromServer: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    // The list goes out through writeList with no presence marker, because
                    // writeList already encodes null; each element must be a type
                    // Parcel.writeValue can write, or writing fails.
                    java.util.List _result = this.getGroupChatMemberListFromServer(_arg0);
                    reply.writeNoException();
                    // The Proxy reads this back with readArrayList, so a null list arrives as null
                    // and any other list arrives as an ArrayList.
                    reply.writeList(_result);
                    return true;
                }
                case TRANSACTION_create: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List _arg0;
                    // The Stub's own class loader is used to resolve any Parcelable element
                    // classes inside the incoming list; a class that loader cannot find cannot be
                    // rebuilt.
                    java.lang.ClassLoader cl = (java.lang.ClassLoader) this.getClass().getClassLoader();
                    // readArrayList reads what the Proxy's writeList wrote: a null list becomes
                    // null, otherwise a new ArrayList holding the unparceled elements.
                    _arg0 = data.readArrayList(cl);
                    RequestResultBean _result = this.create(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_addMember: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // The group id comes first and the id list second, the same order the Proxy's
                    // addMember writes them; swapping either side would misread the data.
                    _arg0 = data.readLong();
                    java.util.List _arg1;
                    java.lang.ClassLoader cl = (java.lang.ClassLoader) this.getClass().getClassLoader();
                    _arg1 = data.readArrayList(cl);
                    RequestResultBean _result = this.addMember(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_removeMember: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.util.List _arg1;
                    java.lang.ClassLoader cl = (java.lang.ClassLoader) this.getClass().getClassLoader();
                    // As in addMember, the long is read before the list, and the list elements are
                    // resolved with the Stub's class loader.
                    _arg1 = data.readArrayList(cl);
                    RequestResultBean _result = this.removeMember(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setNickname: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    // readString returns null when the Proxy wrote a null name, so the
                    // implementation must be ready for a null string.
                    _arg1 = data.readString();
                    RequestResultBean _result = this.setNickname(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setHeadImg: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    // The path string is read after the id; like the other strings it may arrive
                    // as null.
                    _arg1 = data.readString();
                    RequestResultBean _result = this.setHeadImg(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setNicknameInGroupChat: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    // Same long-then-string layout as setNickname and setHeadImg; only the
                    // transaction code tells these three calls apart.
                    _arg1 = data.readString();
                    RequestResultBean _result = this.setNicknameInGroupChat(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setDoNotDisturb: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    boolean _arg1;
                    // A boolean travels as an int: the Proxy sends 1 for true and 0 for false, and
                    // any nonzero value read here counts as true.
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
                case TRANSACTION_setShowGroupChatMemberNickname: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    boolean _arg1;
                    // Decoded the same way as setDoNotDisturb; a sent 0 gives false and a sent 1
                    // gives true.
                    _arg1 = (0 != data.readInt());
                    RequestResultBean _result = this.setShowGroupChatMemberNickname(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setTop: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    boolean _arg1;
                    // setTop and setIsTop carry identical payloads, a long and a boolean int, and
                    // differ only in the code, 11 versus 12.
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
                case TRANSACTION_setIsTop: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    RequestResultBean _result = this.setIsTop(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_exit: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // exit takes just the group id; like the other calls, its RequestResultBean
                    // result is written behind the 1/0 presence marker.
                    _arg0 = data.readLong();
                    RequestResultBean _result = this.exit(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Codes this switch does not name go to Binder.onTransact, which handles the
                // remaining system codes and returns false for anything it does not recognise.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes count up from IBinder.FIRST_CALL_TRANSACTION, which is 1, so
         * getGroupChatFromServer is 1 and exit is 13; the Proxy sends and the Stub matches these
         * same constants, so both processes must agree on every offset.
         */
        static final int TRANSACTION_getGroupChatFromServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getGroupChatMemberListFromServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_create = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_addMember = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_removeMember = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setNickname = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setHeadImg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setNicknameInGroupChat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setDoNotDisturb = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_setShowGroupChatMemberNickname = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setTop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setIsTop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_exit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);

        /**
         * Client-side implementation that turns each interface call into one synchronous binder
         * transaction on mRemote and turns the reply back into a return value or a thrown
         * exception.
         */
        private static class Proxy implements com.mivato.im.manager.IGroupChatManager {
            /**
             * The remote binder that every call is sent through; it is set once in the constructor
             * and never changed.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Unlike the Stub, the Proxy is not a binder itself, so it returns the wrapped
                // remote binder.
                return mRemote;
            }

            /**
             * Reports the same DESCRIPTOR the Stub checks; no call in the Proxy reads it back.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Writes the token and the id, sends the transaction, then reads the exception header,
             * the presence int and, when that int is nonzero, a GroupChatBean built through its
             * CREATOR.
             */
            @Override
            public GroupChatBean getGroupChatFromServer(long groupChatId) throws android.os.RemoteException {
                // Both parcels come from the Parcel pool and must be returned with recycle, which
                // the finally block does on every path.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                GroupChatBean _result;
                try {
                    // The token must be written first, because the Stub's enforceInterface reads
                    // it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    // Flag 0 makes this a two-way call: the thread blocks until the Stub's
                    // onTransact has filled in the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getGroupChatFromServer, _data, _reply, 0);
                    // When transact returns false and a default implementation has been set, the
                    // call is handed to it; the early return still runs the finally block, so both
                    // parcels are recycled.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getGroupChatFromServer(groupChatId);
                    }
                    // readException rethrows an exception the Stub wrote into the reply; on a
                    // normal reply it reads the header written by writeNoException and returns.
                    _reply.readException();
                    // Mirrors the Stub's marker: 1 means a parceled GroupChatBean follows, and 0
                    // means the call returned null.
                    if ((0 != _reply.readInt())) {
                        _result = GroupChatBean.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // The reply is released only after the result has been read out of it, and
                    // both parcels are freed even when readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the list straight after the exception header, with no presence marker, because
             * the Stub wrote it with writeList.
             */
            @Override
            public java.util.List getGroupChatMemberListFromServer(long groupChatId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getGroupChatMemberListFromServer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getGroupChatMemberListFromServer(groupChatId);
                    }
                    _reply.readException();
                    // The Proxy's own class loader is used to resolve Parcelable elements in the
                    // returned list; a null list on the Stub side comes back as null.
                    java.lang.ClassLoader cl = (java.lang.ClassLoader) this.getClass().getClassLoader();
                    _result = _reply.readArrayList(cl);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public RequestResultBean create(java.util.List idList) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(idList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_create, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().create(idList);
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
            public RequestResultBean addMember(long groupChatId, java.util.List idList) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    _data.writeList(idList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addMember, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().addMember(groupChatId, idList);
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
            public RequestResultBean removeMember(long groupChatId, java.util.List idList) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    _data.writeList(idList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeMember, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().removeMember(groupChatId, idList);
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
            public RequestResultBean setNickname(long groupChatId, java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    _data.writeString(name);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setNickname, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setNickname(groupChatId, name);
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
            public RequestResultBean setHeadImg(long groupChatId, java.lang.String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    _data.writeString(path);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setHeadImg, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setHeadImg(groupChatId, path);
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
            public RequestResultBean setNicknameInGroupChat(long groupChatId, java.lang.String nickname) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    _data.writeString(nickname);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setNicknameInGroupChat, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setNicknameInGroupChat(groupChatId, nickname);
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
            public RequestResultBean setDoNotDisturb(long groupChatId, boolean doNotDisturb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    // The boolean is sent as 1 or 0 because the Stub decodes it by comparing the
                    // int against 0.
                    _data.writeInt(((doNotDisturb) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDoNotDisturb, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDoNotDisturb(groupChatId, doNotDisturb);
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
            public RequestResultBean setShowGroupChatMemberNickname(long groupChatId, boolean showGroupChatMemberNickname) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    // Encoded like setDoNotDisturb; true becomes 1, false becomes 0.
                    _data.writeInt(((showGroupChatMemberNickname) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setShowGroupChatMemberNickname, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setShowGroupChatMemberNickname(groupChatId, showGroupChatMemberNickname);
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
            public RequestResultBean setTop(long groupChatId, boolean isTop) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    // Sent under code 11; setIsTop below builds an identical payload but sends it
                    // under code 12.
                    _data.writeInt(((isTop) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setTop, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setTop(groupChatId, isTop);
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
            public RequestResultBean setIsTop(long groupChatId, boolean isTop) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    // Only the code, TRANSACTION_setIsTop, separates this call from setTop on the
                    // Stub side.
                    _data.writeInt(((isTop) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setIsTop, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setIsTop(groupChatId, isTop);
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
            public RequestResultBean exit(long groupChatId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                RequestResultBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupChatId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_exit, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().exit(groupChatId);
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
             * One static slot shared by every Proxy in the process; all methods fall back to it
             * only when transact returns false, and setDefaultImpl fills it.
             */
            public static com.mivato.im.manager.IGroupChatManager sDefaultImpl;
        }

        /**
         * Stores impl only when the slot is still empty and impl is non-null; the first non-null
         * call returns true and every later call, or any call with null, returns false and changes
         * nothing.
         */
        public static boolean setDefaultImpl(com.mivato.im.manager.IGroupChatManager impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the shared fallback, which stays null until setDefaultImpl succeeds; the Proxy
         * checks it for null before using it.
         */
        public static com.mivato.im.manager.IGroupChatManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns null when the serving side returned null, because the Proxy rebuilds a GroupChatBean
     * only when the presence int is nonzero.
     */
    GroupChatBean getGroupChatFromServer(long groupChatId) throws android.os.RemoteException;

    /**
     * A raw List travels by writeList and comes back as an ArrayList, or null, whose element types
     * are resolved with the receiving side's class loader.
     */
    java.util.List getGroupChatMemberListFromServer(long groupChatId) throws android.os.RemoteException;

    /**
     * The id list is the only argument; its elements must be values a Parcel can write.
     */
    RequestResultBean create(java.util.List idList) throws android.os.RemoteException;

    /**
     * The serving side reads the group id before the id list, matching the order in which the
     * Proxy writes them.
     */
    RequestResultBean addMember(long groupChatId, java.util.List idList) throws android.os.RemoteException;

    RequestResultBean removeMember(long groupChatId, java.util.List idList) throws android.os.RemoteException;

    /**
     * The name may be null, since a Parcel carries a null string as null.
     */
    RequestResultBean setNickname(long groupChatId, java.lang.String name) throws android.os.RemoteException;

    RequestResultBean setHeadImg(long groupChatId, java.lang.String path) throws android.os.RemoteException;

    RequestResultBean setNicknameInGroupChat(long groupChatId, java.lang.String nickname) throws android.os.RemoteException;

    /**
     * The flag crosses process boundaries as an int, 1 for true and 0 for false.
     */
    RequestResultBean setDoNotDisturb(long groupChatId, boolean doNotDisturb) throws android.os.RemoteException;

    RequestResultBean setShowGroupChatMemberNickname(long groupChatId, boolean showGroupChatMemberNickname) throws android.os.RemoteException;

    RequestResultBean setTop(long groupChatId, boolean isTop) throws android.os.RemoteException;

    RequestResultBean setIsTop(long groupChatId, boolean isTop) throws android.os.RemoteException;

    RequestResultBean exit(long groupChatId) throws android.os.RemoteException;

    /**
     * Every method returns null and asBinder returns null too, so a caller using this class gets
     * null for each result and for every RequestResultBean.
     */
    class Default implements IGroupChatManager {
        @Override
        public GroupChatBean getGroupChatFromServer(long groupChatId) throws RemoteException {
            return null;
        }

        @Override
        public java.util.List getGroupChatMemberListFromServer(long groupChatId) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean create(java.util.List idList) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean addMember(long groupChatId, java.util.List idList) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean removeMember(long groupChatId, java.util.List idList) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setNickname(long groupChatId, java.lang.String name) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setHeadImg(long groupChatId, java.lang.String path) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setNicknameInGroupChat(long groupChatId, java.lang.String nickname) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setDoNotDisturb(long groupChatId, boolean doNotDisturb) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setShowGroupChatMemberNickname(long groupChatId, boolean showGroupChatMemberNickname) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setTop(long groupChatId, boolean isTop) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean setIsTop(long groupChatId, boolean isTop) throws RemoteException {
            return null;
        }

        @Override
        public RequestResultBean exit(long groupChatId) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // No binder stands behind this class, so asBinder returns null and an instance of it
            // cannot be handed to another process.
            return null;
        }
    }
}
