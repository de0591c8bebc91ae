/*
 * Carries connection and initialisation events over Binder from a sender to a listener, possibly
 * in another process. The listener subclasses Stub; the sender wraps the listener's IBinder with
 * asInterface, getting the Stub itself in the same process or a Proxy otherwise. Each Proxy method
 * writes the interface token and arguments into a Parcel and transacts with a fixed code, and
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the matching
 * method. Default gives empty handlers, and setDefaultImpl installs one process-wide fallback for
 * transactions the listener does not handle.
 */
package com.mivato.im.callback;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Connection events of IMService, delivered to the process that registered the listener.
 */
public interface OnConnectionListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.callback.OnConnectionListener {
        /**
         * Interface token written by each Proxy call and checked by enforceInterface on receipt;
         * both sides must hold the same string or every call is rejected with a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.callback.OnConnectionListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it when sender and listener share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.callback.OnConnectionListener interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.callback.OnConnectionListener asInterface(android.os.IBinder obj) {
            // A null binder yields a null listener, not an exception, so callers must check the
            // result.
            if ((obj == null)) {
                return null;
            }
            // Same-process case: the cast object is the Stub itself, so calls run directly with no
            // parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.callback.OnConnectionListener))) {
                return ((com.mivato.im.callback.OnConnectionListener) iin);
            }
            // Remote case: a new Proxy is built on each call, each forwarding to the same binder.
            return new com.mivato.im.callback.OnConnectionListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own binder, which is the object handed to the sender's process.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Dispatches on the code sent by the Proxy; in each case the reads must follow the
            // exact order and types the matching Proxy method writes.
            switch (code) {
                // Answers the platform's descriptor query; no token check applies here.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onConnected: {
                    // Throws SecurityException before the event runs when the incoming token is
                    // not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnected();
                    // Writes the no-exception marker that the Proxy's readException consumes;
                    // without it the sender would misread the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAuthenticated: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onAuthenticated();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // failureCode first, then failureInfo, the order Proxy.onConnectFailure writes
                    // them; swapping either side misreads both values.
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onConnectFailure(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDisconnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInitStart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onInitStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInitProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // progress arrives as a bare int; neither side checks its range.
                    _arg0 = data.readInt();
                    this.onInitProgress(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInitFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onInitFinish();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInitFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onInitFailure();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling, which returns false for them; the
                    // sender's transact then reports false and its Proxy may use the fallback.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus the event's position; sender and listener must
         * share the same numbering, so inserting or reordering an event shifts every later code,
         * e.g. onInitProgress is FIRST_CALL_TRANSACTION + 5.
         */
        static final int TRANSACTION_onConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onAuthenticated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onConnectFailure = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onInitStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onInitProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onInitFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onInitFailure = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Sender-side implementation that turns each event into a transact on the listener's
         * binder.
         */
        private static class Proxy implements com.mivato.im.callback.OnConnectionListener {
            /**
             * Listener's binder; asBinder returns it so the proxy can be passed on or unwrapped
             * again by asInterface.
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
             * Answers from the local constant without a round trip to the listener.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onConnected() throws android.os.RemoteException {
                // Both parcels come from the platform pool and go back in the finally block, even
                // when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: the sender blocks until the listener's
                    // onConnected has returned.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onConnected, _data, _reply, 0);
                    // A false status means the listener did not handle the code; with a fallback
                    // installed the event goes to it in this process instead, and without one the
                    // reply is read as usual.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConnected();
                        return;
                    }
                    // Rethrows in the sender any exception the listener's side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAuthenticated() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAuthenticated, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onAuthenticated();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectFailure(int failureCode, java.lang.String failureInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order onTransact reads: the int first, then the string, which
                    // may be null.
                    _data.writeInt(failureCode);
                    _data.writeString(failureInfo);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onConnectFailure, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConnectFailure(failureCode, failureInfo);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDisconnected, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDisconnected();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInitStart() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInitStart, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInitStart();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInitProgress(int progress) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One int, matched by a single readInt on the listener's side.
                    _data.writeInt(progress);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInitProgress, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInitProgress(progress);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInitFinish() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInitFinish, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInitFinish();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInitFailure() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInitFailure, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInitFailure();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Fallback shared by every Proxy of this interface in the process; starts null, and
             * setDefaultImpl fills it only once.
             */
            public static com.mivato.im.callback.OnConnectionListener sDefaultImpl;
        }

        /**
         * Installs the fallback at most once: returns false and changes nothing if one is already
         * set or impl is null. Example: a first call with listener A returns true; a later call
         * with B returns false and A stays.
         */
        public static boolean setDefaultImpl(com.mivato.im.callback.OnConnectionListener impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null while no fallback is installed, which is why each Proxy call checks it
         * first.
         */
        public static com.mivato.im.callback.OnConnectionListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * When reached through a Proxy, these run on a Binder thread of the listener's process, not on
     * the sender's thread.
     */
    void onConnected() throws android.os.RemoteException;

    void onAuthenticated() throws android.os.RemoteException;

    /**
     * Both values pass through unchanged; their meaning is set by the sender.
     */
    void onConnectFailure(int failureCode, java.lang.String failureInfo) throws android.os.RemoteException;

    void onDisconnected() throws android.os.RemoteException;

    void onInitStart() throws android.os.RemoteException;

    void onInitProgress(int progress) throws android.os.RemoteException;

    void onInitFinish() throws android.os.RemoteException;

    void onInitFailure() throws android.os.RemoteException;

    /**
     * Empty handlers, usable as the fallback given to setDefaultImpl or as a base that overrides
     * only some events.
     */
    class Default implements OnConnectionListener {
        @Override
        public void onConnected() throws RemoteException {
        }

        @Override
        public void onAuthenticated() throws RemoteException {
        }

        @Override
        public void onConnectFailure(int failureCode, java.lang.String failureInfo) throws RemoteException {
        }

        @Override
        public void onDisconnected() throws RemoteException {
        }

        @Override
        public void onInitStart() throws RemoteException {
        }

        @Override
        public void onInitProgress(int progress) throws RemoteException {
        }

        @Override
        public void onInitFinish() throws RemoteException {
        }

        @Override
        public void onInitFailure() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Has no binder, so this object cannot be sent to another process.
            return null;
        }
    }
}
