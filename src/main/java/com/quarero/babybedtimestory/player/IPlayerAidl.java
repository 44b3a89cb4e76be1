/*
 * Defines the Binder contract that a client uses to control playback in another component. Callers
 * turn an IBinder into an IPlayerAidl with Stub.asInterface. In the same process they get the
 * service object itself; otherwise they get a Proxy. The Proxy writes each call into a Parcel
 * under a transaction code, and the service's Stub subclass unpacks it in onTransact, runs the
 * real method and writes back an exception marker and any result. Both sides must agree on
 * DESCRIPTOR, every code and the order of arguments in the Parcel. Callbacks cross as raw binders
 * and are re-wrapped with PlayerCallback.Stub.asInterface.
 */
package com.quarero.babybedtimestory.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a Proxy call can fail when the binder crosses a
 * process boundary.
 */
public interface IPlayerAidl extends IInterface {
    void initUI () throws RemoteException;

    boolean isPlaying () throws RemoteException;

    void play (LastPlayRecord record) throws RemoteException;

    void playIndex (int index, LastPlayRecord record) throws RemoteException;

    void registerCallback (PlayerCallback callback) throws RemoteException;

    void seekTo (int progress) throws RemoteException;

    void stop () throws RemoteException;

    void unregisterCallback (PlayerCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IPlayerAidl {
        /**
         * Written as the first item of every request and checked by enforceInterface; also the key
         * that attachInterface and queryLocalInterface use to find a same-process object.
         */
        private static final String DESCRIPTOR = "com.quarero.babybedtimestory.player.IPlayerAidl";
        /**
         * The codes are not in declaration order; all that matters is that Proxy and onTransact
         * use the same constant for the same method, or calls reach the wrong handler.
         */
        static final int TRANSACTION_initUI = 1;
        static final int TRANSACTION_isPlaying = 4;
        static final int TRANSACTION_play = 2;
        static final int TRANSACTION_playIndex = 3;
        static final int TRANSACTION_registerCallback = 7;
        static final int TRANSACTION_seekTo = 6;
        static final int TRANSACTION_stop = 5;
        static final int TRANSACTION_unregisterCallback = 8;

        /**
         * Registering this object under DESCRIPTOR lets asInterface in the same process return it
         * directly, with no Parcel round trip.
         */
        public Stub () {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is an IPlayerAidl is returned
         * as is. Anything else, such as a binder from another process, is wrapped in a new Proxy.
         */
        public static IPlayerAidl asInterface (IBinder binder) {
            IPlayerAidl aidl;
            if (binder == null) {
                aidl = null;
            } else {
                IInterface ii = binder.queryLocalInterface(DESCRIPTOR);
                if (ii != null && ii instanceof IPlayerAidl) {
                    aidl = (IPlayerAidl) ii;
                } else {
                    aidl = new Proxy(binder);
                }
            }
            return aidl;
        }

        @Override
        public IBinder asBinder () {
            return this;
        }

        @Override
        public boolean onTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_initUI:
                    // Reads the interface token the Proxy wrote and rejects the call if it does
                    // not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.initUI();
                    reply.writeNoException();
                    break;
                case TRANSACTION_play:
                    data.enforceInterface(DESCRIPTOR);
                    LastPlayRecord _arg0;
                    // A nullable Parcelable is sent as an int flag followed by the record only
                    // when the flag is non-zero; this must mirror the 1/0 written by Proxy.play.
                    if (0 != data.readInt()) {
                        _arg0 = LastPlayRecord.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.play(_arg0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_playIndex:
                    data.enforceInterface(DESCRIPTOR);
                    // The index is read before the record flag, matching the order Proxy.playIndex
                    // writes them; swapping either side would misread both values.
                    int _arg1 = data.readInt();
                    LastPlayRecord _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = LastPlayRecord.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.playIndex(_arg1, _arg2);
                    reply.writeNoException();
                    break;
                case TRANSACTION_isPlaying:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    // The boolean travels as an int (1 or 0) after the no-exception marker, which
                    // is the order Proxy.isPlaying reads it back.
                    reply.writeInt(_result ? 1 : 0);
                    break;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    break;
                case TRANSACTION_seekTo:
                    data.enforceInterface(DESCRIPTOR);
                    this.seekTo(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is wrapped again here, so a null binder
                    // gives a null callback.
                    this.registerCallback(PlayerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(PlayerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                default:
                    // Unknown codes are left to Binder's default handling, which decides the
                    // returned value.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        /**
         * Client-side half. Each method takes two pooled Parcels, writes the token and arguments
         * in the order onTransact reads them, makes a blocking transact, rethrows any remote
         * exception with readException, and recycles both Parcels in finally.
         */
        private static class Proxy implements IPlayerAidl {
            private IBinder mRemote;

            Proxy (IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder () {
                return this.mRemote;
            }

            public String getInterfaceDescriptor () {
                return DESCRIPTOR;
            }

            @Override
            public void initUI () throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, so they go back to
                // the pool even if transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that waits for the reply.
                    this.mRemote.transact(TRANSACTION_initUI, _data, _reply, 0);
                    // Throws here if the service side wrote an exception instead of
                    // writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlaying () throws RemoteException {
                // Stays false when the service replies 0; any non-zero int reads as true.
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void play (LastPlayRecord record) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null record is sent as a single 0, so the service receives null rather
                    // than an empty record.
                    if (record != null) {
                        _data.writeInt(1);
                        record.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_play, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playIndex (int index, LastPlayRecord record) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The index goes first, then the record flag, the same order onTransact reads
                    // them.
                    _data.writeInt(index);
                    if (record != null) {
                        _data.writeInt(1);
                        record.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_playIndex, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback (PlayerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, which the service unwraps back
                    // to null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seekTo (int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The value is passed through unchanged; its unit is set by the service's
                    // seekTo.
                    _data.writeInt(progress);
                    this.mRemote.transact(TRANSACTION_seekTo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop () throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback (PlayerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
