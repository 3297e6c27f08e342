/*
 * Binder IPC contract with one call, closeDLWT, which takes no arguments and returns a boolean.
 * The service side subclasses Stub, whose onTransact unpacks an incoming transaction and calls the
 * method. The client side gets an object from asInterface: the Stub itself when it lives in the
 * same process, or else a Proxy that writes the call into a Parcel and sends it to the remote
 * Binder. Both sides must agree on DESCRIPTOR and the transaction code.
 */
package com.evtanix.android.remoteconnect.aidl;

public interface IShutdownService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements
            com.evtanix.android.remoteconnect.aidl.IShutdownService {
        /**
         * Used as the interface token on every call and as the key for the local-object lookup, so
         * both processes must use this exact string.
         */
        private static final java.lang.String DESCRIPTOR =
                "com.evtanix.android.remoteconnect.aidl.IShutdownService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IShutdownService interface, generating
         * a proxy if needed.
         */
        public static com.evtanix.android.remoteconnect.aidl.IShutdownService asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj
                    .queryLocalInterface(DESCRIPTOR);
            // A local match lets calls skip Parcel packing and run directly on the caller's
            // thread.
            if (((iin != null) && (iin instanceof com.evtanix.android.remoteconnect.aidl.IShutdownService))) {
                return ((com.evtanix.android.remoteconnect.aidl.IShutdownService) iin);
            }
            // No local object was found, so calls must cross processes through the Proxy.
            return new com.evtanix.android.remoteconnect.aidl.IShutdownService.Stub.Proxy(
                    obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                                  android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_closeDLWT: {
                    // Rejects the call with a SecurityException if the caller wrote a different
                    // interface token.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.closeDLWT();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, after the
                    // no-exception marker that Proxy reads first.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements
                com.evtanix.android.remoteconnect.aidl.IShutdownService {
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
            public boolean closeDLWT() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_closeDLWT, _data, _reply,
                            0);
                    // Rethrows on this side any exception the remote side wrote into the reply,
                    // before the result int is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Parcels come from a shared pool and are returned in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The first code for user methods; Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_closeDLWT = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public boolean closeDLWT() throws android.os.RemoteException;
}
