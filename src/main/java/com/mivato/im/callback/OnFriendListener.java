/*
 * Carries friend, friend-request and greeting-message change callbacks across processes through a
 * Binder Stub and Proxy pair. Stub.asInterface turns an IBinder into an OnFriendListener: the
 * local Stub subclass when one is attached in this process, otherwise a Proxy wrapping the binder.
 * Each Proxy method writes the interface token and its arguments into a Parcel and sends them
 * under a numbered transaction code. Stub.onTransact reads the same fields in the same order and
 * calls the matching method on the implementation. A static default implementation, shared by
 * every Proxy, takes calls whose transaction code the remote side does not handle.
 */
package com.mivato.im.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.GreetMsgBean;
import com.mivato.im.bean.po.UserBean;

public interface OnFriendListener extends IInterface{
    /**
     * Every callback declares RemoteException because a Proxy implementation forwards it over
     * Binder, where the transaction can fail or the remote side can throw.
     */
    void onDelete(long userId) throws RemoteException;

    void onGreetMsgDelete(String mid) throws RemoteException;

    void onGreetMsgInsert(GreetMsgBean greetMsgBean) throws RemoteException;

    void onGreetMsgUpdate(GreetMsgBean greetMsgBean) throws RemoteException;

    void onInsert(UserBean user) throws RemoteException;

    void onRequestDelete(long rid) throws RemoteException;

    void onRequestInsert(FriendRequestBean friendRequest) throws RemoteException;

    void onRequestUpdate(FriendRequestBean friendRequest) throws RemoteException;

    void onUpdate(UserBean user) throws RemoteException;

    /**
     * Receiving side: an implementation subclasses Stub, overrides the nine callbacks and hands
     * asBinder() to the sender, whose onTransact then calls those overrides.
     */
    public static abstract class Stub extends Binder implements OnFriendListener {
        //指示 stub 继承 Binder类并实现了 OnFriendListener 这个接口。
        //用于为这个class获取唯一标志
        private static final String DESCRIPTOR = "com.mivato.im.callback.OnFriendListener";
        //把自己附加到这个接口上。
        public Stub(){
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object in the same process and skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * A null binder gives null rather than a Proxy, so a caller passing a missing binder gets
         * no listener at all.
         */
        public static OnFriendListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                //尝试检索这个代理
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                // The instanceof check covers a local interface registered under the same
                // descriptor string but of another type; such a binder is wrapped in a Proxy
                // instead of being cast.
                if (iInterface != null && (iInterface instanceof OnFriendListener)) {
                    //查询结果是当前进程可用的，不需要代理
                    return ((OnFriendListener)iInterface);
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
         * Codes count up from FIRST_CALL_TRANSACTION, which is 1, so onInsert is 1, onUpdate 2,
         * onDelete 3 and onGreetMsgDelete 9. The Proxy sends these and onTransact switches on
         * them, so both sides must use the same numbers.
         */
        static final int TRANSACTION_onUpdate = IBinder.FIRST_CALL_TRANSACTION+1;
        static final int TRANSACTION_onDelete = IBinder.FIRST_CALL_TRANSACTION+2;
        static final int TRANSACTION_onRequestInsert = IBinder.FIRST_CALL_TRANSACTION+3;
        static final int TRANSACTION_onRequestUpdate = IBinder.FIRST_CALL_TRANSACTION+4;
        static final int TRANSACTION_onRequestDelete = IBinder.FIRST_CALL_TRANSACTION+5;
        static final int TRANSACTION_onGreetMsgInsert = IBinder.FIRST_CALL_TRANSACTION+6;
        static final int TRANSACTION_onGreetMsgUpdate = IBinder.FIRST_CALL_TRANSACTION+7;
        static final int TRANSACTION_onGreetMsgDelete = IBinder.FIRST_CALL_TRANSACTION+8;

        /**
         * Sets the shared fallback only once: a first non-null impl returns true, and any later
         * call returns false and leaves the first one in place. For example, set(A) gives true,
         * set(B) gives false and A stays. A null impl is refused with false.
         */
        public static boolean setDefaultImpl(OnFriendListener impl) {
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
         * Returns null until setDefaultImpl has succeeded; every Proxy method checks this before
         * using the fallback.
         */
        public static OnFriendListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * 客户端代理
         */
        private static class Proxy implements OnFriendListener{
            /**
             * mRemote is the binder every call is sent to. sDefaultImpl is static, so one fallback
             * is shared by all Proxy instances of this interface in the process.
             */
            private IBinder mRemote;
            public static OnFriendListener sDefaultImpl;

            Proxy(IBinder remote){
                mRemote = remote;
            }
            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy, so the caller can hand on the
                // original binder or link to its death.
                return mRemote;
            }
            /**
             * Reports the same descriptor string the Stub registers and the interface token
             * carries.
             */
            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }

            @Override
            public void onInsert(UserBean user) throws RemoteException {
                // Both parcels come from the Parcel pool and are returned in the finally block,
                // including on the early fallback return and when readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    // The token goes first because onTransact calls enforceInterface before
                    // reading any argument, and that call rejects a parcel whose token is not this
                    // descriptor.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A 1 or 0 marker precedes the object so the receiving side can tell null from
                    // a value: a null user writes only 0, and onTransact then reads 0 and passes
                    // null on.
                    if (user != null) {
                        data.writeInt(1);
                        user.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a synchronous call: the thread waits until the remote
                    // onTransact has run and filled the reply.
                    status = mRemote.transact(TRANSACTION_onInsert, data, reply, 0);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only when a default is set, is the call made on the local default
                    // instead, and the reply is never read.
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onInsert(user);
                        return;
                    }
                    // Rethrows any exception the remote side recorded in the reply. A normal
                    // return leaves only the no-exception marker written by writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUpdate(UserBean user) throws RemoteException {
                // Same layout as onInsert, so only the transaction code tells the receiving side
                // which callback to run.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (user != null) {
                        data.writeInt(1);
                        user.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    status = mRemote.transact(TRANSACTION_onUpdate, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onUpdate(user);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDelete(long userId) throws RemoteException {
                // A long cannot be null, so it is written without the presence marker, and
                // onTransact reads it straight after the token.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    status = mRemote.transact(TRANSACTION_onDelete, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onDelete(userId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRequestInsert(FriendRequestBean friendRequest) throws RemoteException {
                // Friend requests are marshalled like users: a 1 or 0 marker, then the object
                // written by its own writeToParcel.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (friendRequest != null) {
                        data.writeInt(1);
                        friendRequest.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    status = mRemote.transact(TRANSACTION_onRequestInsert, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onRequestInsert(friendRequest);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRequestUpdate(FriendRequestBean friendRequest) throws RemoteException {
                // Same layout as onRequestInsert. The receiving side rebuilds the argument with
                // FriendRequestBean.CREATOR, so this writeToParcel and that CREATOR must agree
                // field for field.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (friendRequest != null) {
                        data.writeInt(1);
                        friendRequest.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    status = mRemote.transact(TRANSACTION_onRequestUpdate, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onRequestUpdate(friendRequest);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRequestDelete(long rid) throws RemoteException {
                // The request id is sent as a raw long, and onTransact reads it with readLong in
                // the same position.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(rid);
                    status = mRemote.transact(TRANSACTION_onRequestDelete, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onRequestDelete(rid);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGreetMsgInsert(GreetMsgBean greetMsgBean) throws RemoteException {
                // Greeting messages use the marker-then-object layout, read back through
                // GreetMsgBean.CREATOR.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (greetMsgBean != null) {
                        data.writeInt(1);
                        greetMsgBean.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    status = mRemote.transact(TRANSACTION_onGreetMsgInsert, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onGreetMsgInsert(greetMsgBean);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGreetMsgUpdate(GreetMsgBean greetMsgBean) throws RemoteException {
                // Differs from onGreetMsgInsert only in the transaction code, so a wrong code
                // would run the insert callback instead of the update one.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (greetMsgBean != null) {
                        data.writeInt(1);
                        greetMsgBean.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    status = mRemote.transact(TRANSACTION_onGreetMsgUpdate, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onGreetMsgUpdate(greetMsgBean);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGreetMsgDelete(String mid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null without a marker, and readString on the other side
                    // returns null for it, so a null mid reaches the listener as null.
                    data.writeString(mid);
                    status = mRemote.transact(TRANSACTION_onGreetMsgDelete, data, reply, 0);
                    if(!status && Stub.getDefaultImpl()!=null) {
                        Stub.getDefaultImpl().onGreetMsgDelete(mid);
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
            // Each case must read exactly what the matching Proxy method wrote, in the same order;
            // an extra or missing readInt would shift every later field.
            switch (code) {
                // INTERFACE_TRANSACTION is the Binder query for the descriptor; the answer is the
                // bare string, with no token check first.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onInsert:{
                    // Throws if the parcel does not start with this interface's token, so nothing
                    // is read from a parcel sent for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    UserBean _arg0;
                    // Reads the presence marker written by the Proxy: 0 gives null, and any other
                    // value means a UserBean follows.
                    if (0 != data.readInt()) {
                        _arg0 = UserBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Calls the implementation's override. An exception thrown here skips
                    // writeNoException, and the Proxy's readException then sees it.
                    this.onInsert(_arg0);
                    // The no-exception marker is what readException on the Proxy side expects to
                    // find before returning normally.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onUpdate:{
                    data.enforceInterface(DESCRIPTOR);
                    UserBean _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = UserBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // No marker precedes a long, so readLong takes the value right after the token.
                case TRANSACTION_onDelete:{
                    data.enforceInterface(DESCRIPTOR);
                    long userId = data.readLong();
                    this.onDelete(userId);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onRequestInsert:{
                    data.enforceInterface(DESCRIPTOR);
                    FriendRequestBean _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = FriendRequestBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onRequestInsert(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onRequestUpdate:{
                    data.enforceInterface(DESCRIPTOR);
                    FriendRequestBean _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = FriendRequestBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onRequestUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // The request id comes back as the same long the Proxy wrote with writeLong.
                case TRANSACTION_onRequestDelete:{
                    data.enforceInterface(DESCRIPTOR);
                    long rid = data.readLong();
                    this.onRequestDelete(rid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGreetMsgInsert:{
                    data.enforceInterface(DESCRIPTOR);
                    GreetMsgBean _arg0;
                    // Same null convention as the user and request cases: only a nonzero marker is
                    // followed by a GreetMsgBean.
                    if(0 != data.readInt()){
                        _arg0 = GreetMsgBean.CREATOR.createFromParcel(data);
                    }else{
                        _arg0 = null;
                    }
                    this.onGreetMsgInsert(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGreetMsgUpdate:{
                    data.enforceInterface(DESCRIPTOR);
                    GreetMsgBean _arg0;
                    if(0 != data.readInt()){
                        _arg0 = GreetMsgBean.CREATOR.createFromParcel(data);
                    }else{
                        _arg0 = null;
                    }
                    this.onGreetMsgUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGreetMsgDelete:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // A null mid written by the Proxy comes back as null here.
                    _arg0 = data.readString();
                    this.onGreetMsgDelete(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:{
                    // Codes this switch does not list go to Binder, which answers its own built-in
                    // transactions and returns false for the rest; that false is what sends the
                    // Proxy to its default implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }

    /**
     * 空实现
     */
    class Default implements OnFriendListener {
        /**
         * Every callback here is empty and asBinder returns null, so Default has no binder to send
         * and fits in-process use such as a setDefaultImpl argument.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDelete(long userId) throws RemoteException {

        }

        @Override
        public void onGreetMsgDelete(String mid) throws RemoteException {

        }

        @Override
        public void onGreetMsgInsert(GreetMsgBean greetMsgBean) throws RemoteException {

        }

        @Override
        public void onGreetMsgUpdate(GreetMsgBean greetMsgBean) throws RemoteException {

        }

        @Override
        public void onInsert(UserBean user) throws RemoteException {

        }

        @Override
        public void onRequestDelete(long rid) throws RemoteException {

        }

        @Override
        public void onRequestInsert(FriendRequestBean friendRequest) throws RemoteException {

        }

        @Override
        public void onRequestUpdate(FriendRequestBean friendRequest) throws RemoteException {

        }

        @Override
        public void onUpdate(UserBean user) throws RemoteException {

        }
    }
}
