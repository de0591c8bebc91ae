/*
 * Carries group-chat and group-member change callbacks across processes through a Binder Stub and
 * Proxy pair. Stub.asInterface gives the local Stub subclass when one is attached in this process,
 * or else a Proxy around the IBinder. A Proxy method writes the interface token, then each
 * argument in declaration order, and sends them under a transaction code. Stub.onTransact reads
 * them back in that order and calls the implementation. Calls whose code the remote side does not
 * handle go to a static default implementation shared by all proxies.
 */
package com.mivato.im.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.UserBean;

public interface OnGroupChatListener extends IInterface{
    /**
     * RemoteException is declared because a Proxy forwards each callback over Binder, where the
     * call can fail or the remote side can throw.
     */
    void onDelete(long gid) throws RemoteException;

    void onGroupChatMemberDelete(long gid, long uid) throws RemoteException;

    void onGroupChatMemberInsert(GroupChatBean groupChat, UserBean m) throws RemoteException;

    void onGroupChatMemberUpdate(GroupChatBean groupChat, UserBean m) throws RemoteException;

    void onInsert(GroupChatBean groupChat) throws RemoteException;

    void onUpdate(GroupChatBean groupChat) throws RemoteException;

    /**
     * An implementation subclasses Stub and overrides the six callbacks; its onTransact turns
     * incoming parcels into those calls.
     */
    public static abstract class Stub extends Binder implements OnGroupChatListener {
        //指示 stub 继承 Binder类并实现了 OnGroupChatListener 这个接口。
        //用于为这个class获取唯一标志
        private static final String DESCRIPTOR = "com.mivato.im.callback.OnGroupChatListener";
        //把自己附加到这个接口上。
        public Stub(){
            // Attaching under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Null input gives null. A local object of this type is returned as is, and any other
         * binder is wrapped in a new Proxy.
         */
        public static OnGroupChatListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                //尝试检索这个代理
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && (iInterface instanceof OnGroupChatListener)) {
                    //查询结果是当前进程可用的，不需要代理
                    return ((OnGroupChatListener)iInterface);
                } else {
                    //由基本对象代理提供，创建代理
                    return new Proxy(obj);
                }
            }
        }
        /* asInterface()在代理和真正的执行者之间进行切换，当代理和执行者处于同一个进程时,
         asInterface()直接返回实体对象;当处于不同进程时,asInterface()直接返回Proxy调用者 */

        static final int TRANSACTION_onInsert = IBinder.FIRST_CALL_TRANSACTION+0;
        /**
         * Numbered from FIRST_CALL_TRANSACTION, which is 1: onInsert 1, onUpdate 2, onDelete 3,
         * then member insert 4, update 5 and delete 6. Proxy and onTransact must use the same
         * values.
         */
        static final int TRANSACTION_onUpdate = IBinder.FIRST_CALL_TRANSACTION+1;
        static final int TRANSACTION_onDelete = IBinder.FIRST_CALL_TRANSACTION+2;
        static final int TRANSACTION_onGroupChatMemberInsert = IBinder.FIRST_CALL_TRANSACTION+3;
        static final int TRANSACTION_onGroupChatMemberUpdate = IBinder.FIRST_CALL_TRANSACTION+4;
        static final int TRANSACTION_onGroupChatMemberDelete = IBinder.FIRST_CALL_TRANSACTION+5;

        /**
         * Keeps the first non-null impl and then refuses any other: a second call, or a null impl,
         * returns false and changes nothing.
         */
        public static boolean setDefaultImpl(OnGroupChatListener impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                return false;
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        /**
         * Null until setDefaultImpl has succeeded, in which case a Proxy sends unhandled calls
         * nowhere and reads the reply as usual.
         */
        public static OnGroupChatListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }


        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * 客户端代理
         */
        private static class Proxy implements OnGroupChatListener{
            /**
             * sDefaultImpl is static, so every Proxy of this interface in the process shares one
             * fallback, while each Proxy has its own mRemote.
             */
            private IBinder mRemote;
            public static OnGroupChatListener sDefaultImpl;

            Proxy(IBinder remote){
                mRemote = remote;
            }
            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than the Proxy object.
                return mRemote;
            }
            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }

            @Override
            public void onInsert(GroupChatBean groupChat) throws RemoteException {
                // Pooled parcels, returned in finally even when the call falls back or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    // Token first, because onTransact enforces it before reading any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Marker 1 followed by the object, or a lone 0 for null, which onTransact
                    // turns back into null.
                    if (groupChat != null) {
                        data.writeInt(1);
                        groupChat.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call synchronous, so it returns only after the remote
                    // onTransact has finished.
                    status = mRemote.transact(TRANSACTION_onInsert, data, reply, 0);
                    // A false status means the remote side did not handle the code; the default
                    // implementation then gets the original arguments and the reply is skipped.
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onInsert(groupChat);
                        return;
                    }
                    // Rethrows an exception recorded by the remote side; otherwise the reply holds
                    // only the no-exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUpdate(GroupChatBean groupChat) throws RemoteException {
                // Same layout as onInsert; only the transaction code differs.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (groupChat != null) {
                        data.writeInt(1);
                        groupChat.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    status = mRemote.transact(TRANSACTION_onUpdate, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onUpdate(groupChat);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDelete(long gid) throws RemoteException {
                // The group id is a long written without a marker, since it cannot be null.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    status = mRemote.transact(TRANSACTION_onDelete, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onDelete(gid);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGroupChatMemberInsert(GroupChatBean groupChat, UserBean m) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The two objects are written in a fixed order, each with its own marker:
                    // group first, then member. With a group and a null member the parcel holds
                    // token, 1, the group fields, 0.
                    if (groupChat != null) {
                        data.writeInt(1);
                        groupChat.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    // This second marker is read only after the whole group has been read back, so
                    // the group's writeToParcel and GroupChatBean.CREATOR must agree exactly or
                    // the member marker is read from the wrong place.
                    if (m != null) {
                        data.writeInt(1);
                        m.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    status = mRemote.transact(TRANSACTION_onGroupChatMemberInsert, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onGroupChatMemberInsert(groupChat, m);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGroupChatMemberUpdate(GroupChatBean groupChat, UserBean m) throws RemoteException {
                // Same two-object layout as member insert under a different code.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (groupChat != null) {
                        data.writeInt(1);
                        groupChat.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    if (m != null) {
                        data.writeInt(1);
                        m.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    status = mRemote.transact(TRANSACTION_onGroupChatMemberUpdate, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onGroupChatMemberUpdate(groupChat, m);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGroupChatMemberDelete(long gid, long uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // gid is written before uid, and onTransact reads them in that order; swapping
                    // either side would swap the group and user ids.
                    data.writeLong(gid);
                    data.writeLong(uid);
                    status = mRemote.transact(TRANSACTION_onGroupChatMemberDelete, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onGroupChatMemberDelete(gid, uid);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }


        /**
         * 数据共享的传话人
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case must mirror its Proxy method's writes in count and order.
            switch (code) {
                // Answers the Binder descriptor query with the bare string, without enforcing a
                // token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onInsert:{
                    // Rejects a parcel whose leading token is not this interface's descriptor
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    GroupChatBean _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = GroupChatBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // An exception from the implementation skips writeNoException and is reported
                    // to the Proxy through readException.
                    this.onInsert(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdate:{
                    data.enforceInterface(DESCRIPTOR);
                    GroupChatBean _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = GroupChatBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDelete:{
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the raw long written by the Proxy's onDelete.
                    long gid = data.readLong();
                    this.onDelete(gid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupChatMemberInsert:{
                    data.enforceInterface(DESCRIPTOR);
                    GroupChatBean _arg0;
                    // First marker: the group, or null when 0.
                    if (0 != data.readInt()) {
                        _arg0 = GroupChatBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    UserBean _arg1;
                    // Second marker, reached only after the whole group has been read; 0 makes the
                    // member null independently of the group.
                    if (0 != data.readInt()) {
                        _arg1 = UserBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onGroupChatMemberInsert(_arg0,_arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupChatMemberUpdate:{
                    data.enforceInterface(DESCRIPTOR);
                    GroupChatBean _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = GroupChatBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    UserBean _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = UserBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onGroupChatMemberUpdate(_arg0,_arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onGroupChatMemberDelete:{
                    data.enforceInterface(DESCRIPTOR);
                    // gid first, then uid, matching the Proxy's write order.
                    long gid = data.readLong();
                    long uid = data.readLong();
                    this.onGroupChatMemberDelete(gid,uid);
                    reply.writeNoException();
                    return true;
                }
                default:{
                    // Codes not listed go to Binder, which handles its built-in transactions and
                    // returns false for unknown ones, which sends the Proxy to its default
                    // implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }

    /**
     * 空实现
     */
    class Default implements OnGroupChatListener {
        /**
         * All callbacks are empty and asBinder returns null, so Default has no binder and only
         * works in-process, for example as a setDefaultImpl argument.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDelete(long gid) throws RemoteException {

        }

        @Override
        public void onGroupChatMemberDelete(long gid, long uid) throws RemoteException {

        }

        @Override
        public void onGroupChatMemberInsert(GroupChatBean groupChat, UserBean m) throws RemoteException {

        }

        @Override
        public void onGroupChatMemberUpdate(GroupChatBean groupChat, UserBean m) throws RemoteException {

        }

        @Override
        public void onInsert(GroupChatBean groupChat) throws RemoteException {

        }

        @Override
        public void onUpdate(GroupChatBean groupChat) throws RemoteException {

        }
    }
}
