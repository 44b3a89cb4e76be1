/*
 * Carries player events from the playback service back to its clients through Binder, possibly
 * across processes. On the sending side, Proxy writes the interface token and any int arguments
 * into a Parcel, makes a blocking transact with one of the five codes, and rethrows any exception
 * the other side reported. On the receiving side, Stub.onTransact checks the token, reads the
 * arguments in the same order, and calls the matching abstract method that a client implements.
 * asInterface chooses between the local Stub and a Proxy. Because of this, the write order in each
 * Proxy method and the read order in onTransact must stay in step.
 */
package com.quarero.babybedtimestory.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PlayerCallback extends IInterface {
    public static abstract class Stub extends Binder implements PlayerCallback {
        /**
         * Every Proxy call writes this token first, and enforceInterface checks it on receipt. It
         * is also the key used by attachInterface and queryLocalInterface, so both ends must use
         * the identical string.
         */
        private static final String DESCRIPTOR = "com.quarero.babybedtimestory.player.PlayerCallback";
        /**
         * These are the transaction codes. Stub and Proxy both use these names, so a value changed
         * here applies to both sides.
         */
        static final int TRANSACTION_onLoopPlayNext = 5;
        static final int TRANSACTION_onPlayIndex = 4;
        static final int TRANSACTION_onPlayStatusChanged = 3;
        static final int TRANSACTION_onProgessChanged = 2;
        static final int TRANSACTION_onUiUpdated = 1;

        /**
         * Wraps a remote IBinder. Each call takes two Parcels from the pool and recycles them in
         * finally, so they are returned even when transact or readException throws.
         */
        private static class Proxy implements PlayerCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onLoopPlayNext() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 make this a synchronous call that blocks until the remote onTransact
                    // returns. readException then rethrows whatever exception the remote side
                    // wrote into the reply.
                    this.mRemote.transact(TRANSACTION_onLoopPlayNext, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPlayIndex(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(position);
                    this.mRemote.transact(TRANSACTION_onPlayIndex, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPlayStatusChanged(int playStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(playStatus);
                    this.mRemote.transact(TRANSACTION_onPlayStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onProgessChanged(int current, int max) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // current is written before max because onTransact reads two ints and passes
                    // the first as current. Swapping these two lines would swap the values on
                    // arrival.
                    _data.writeInt(current);
                    _data.writeInt(max);
                    this.mRemote.transact(TRANSACTION_onProgessChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onUiUpdated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onUiUpdated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR, so that queryLocalInterface in the same process
         * returns it directly instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process yields the Stub itself,
         * so calls become plain method calls with no Parcel. Any other binder is wrapped in a new
         * Proxy.
         */
        public static PlayerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof PlayerCallback)) {
                return new Proxy(obj);
            }
            return (PlayerCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each known code checks the token, reads the arguments, runs the method, and writes the
         * no-exception header that the Proxy's readException consumes. Unrecognised codes fall
         * through to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onUiUpdated:
                    data.enforceInterface(DESCRIPTOR);
                    onUiUpdated();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProgessChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readInt becomes current
                    // and the second becomes max, which matches the order Proxy writes them.
                    onProgessChanged(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPlayStatusChanged:
                    data.enforceInterface(DESCRIPTOR);
                    onPlayStatusChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPlayIndex:
                    data.enforceInterface(DESCRIPTOR);
                    onPlayIndex(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onLoopPlayNext:
                    data.enforceInterface(DESCRIPTOR);
                    onLoopPlayNext();
                    reply.writeNoException();
                    return true;
                // The framework's descriptor query answers without the interface token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * When called through a Proxy, each of these methods can throw RemoteException if the
     * transaction fails or the receiving process has died.
     */
    void onLoopPlayNext() throws RemoteException;

    void onPlayIndex(int position) throws RemoteException;

    void onPlayStatusChanged(int playStatus) throws RemoteException;

    void onProgessChanged(int current, int max) throws RemoteException;

    void onUiUpdated() throws RemoteException;
}
