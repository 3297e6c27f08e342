/*
 * Binder contract for passing one JSON string between processes. Stub is the receiving side: a
 * subclass supplies getRemoteJson and setRemoteJson, and onTransact routes each incoming call to
 * them by its code. Proxy is the calling side: it writes the descriptor and arguments into a
 * Parcel, transacts to the remote binder and reads the reply. asInterface picks between the two
 * and returns the local object when the binder lives in the same process.
 */
package com.evtanix.android.remoteconnect.aidl;

/**
 * Binder interface of the remote app that hands an order over as JSON: getRemoteJson reads it and
 * setRemoteJson(null) marks it taken.
 */
public interface mIservice extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements
            com.evtanix.android.remoteconnect.aidl.mIservice {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both sides must use the same string.
         */
        private static final java.lang.String DESCRIPTOR =
                "com.evtanix.android.remoteconnect.aidl.mIservice";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and onTransact must agree on
         * them, so reordering one side breaks every call.
         */
        static final int TRANSACTION_getRemoteJson = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setRemoteJson = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an mIservice interface, generating a proxy if needed.
         */
        public static com.evtanix.android.remoteconnect.aidl.mIservice asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.evtanix.android.remoteconnect.aidl.mIservice))) {
                return ((com.evtanix.android.remoteconnect.aidl.mIservice) iin);
            }
            // A binder from another process has no local interface, so calls go through a Proxy.
            return new com.evtanix.android.remoteconnect.aidl.mIservice.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getRemoteJson: {
                    // Rejects a parcel whose interface token is not the descriptor, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getRemoteJson();
                    // The caller's readException expects this header before the result.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setRemoteJson: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setRemoteJson(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.evtanix.android.remoteconnect.aidl.mIservice {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public java.lang.String getRemoteJson() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRemoteJson, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // string is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRemoteJson(java.lang.String json) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments follow the token in the order onTransact reads them, and a null
                    // json passes through as a null string.
                    _data.writeString(json);
                    mRemote.transact(Stub.TRANSACTION_setRemoteJson, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public java.lang.String getRemoteJson() throws android.os.RemoteException;

    public void setRemoteJson(java.lang.String json) throws android.os.RemoteException;
}
