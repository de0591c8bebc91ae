/*
 * Binder interface that declares no methods, so Stub.onTransact answers only the descriptor query
 * and a Proxy has nothing to send. ConversationManager extends Stub. Inside the service process,
 * asInterface on its binder returns that object itself, while another process would only get an
 * empty Proxy.
 */
package com.mivato.im.manager;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Conversations of IMService; no call crosses the binder.
 */
public interface IConversationManager extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.mivato.im.manager.IConversationManager {
        /**
         * Token returned for the descriptor query and matched by queryLocalInterface.
         */
        private static final java.lang.String DESCRIPTOR = "com.mivato.im.manager.IConversationManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching is what makes asInterface return the local object within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mivato.im.manager.IConversationManager interface,
         * generating a proxy if needed.
         */
        public static com.mivato.im.manager.IConversationManager asInterface(android.os.IBinder obj) {
            // Null binder gives null. A local Stub is returned directly, and any other binder is
            // wrapped in a Proxy that exposes only asBinder.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mivato.im.manager.IConversationManager))) {
                return ((com.mivato.im.manager.IConversationManager) iin);
            }
            return new com.mivato.im.manager.IConversationManager.Stub.Proxy(obj);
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
                // Every code other than the descriptor query goes to Binder's default handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Holds the remote binder but has no call methods, since the interface declares none.
         */
        private static class Proxy implements com.mivato.im.manager.IConversationManager {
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

            /**
             * Static fallback shared by all Proxy instances; with no methods declared, no Proxy
             * call ever reaches it.
             */
            public static com.mivato.im.manager.IConversationManager sDefaultImpl;
        }

        /**
         * Stores the first non-null implementation and returns true; any later or null argument
         * returns false.
         */
        public static boolean setDefaultImpl(com.mivato.im.manager.IConversationManager impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.mivato.im.manager.IConversationManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Empty implementation whose asBinder returns null.
     */
    class Default implements IConversationManager {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
