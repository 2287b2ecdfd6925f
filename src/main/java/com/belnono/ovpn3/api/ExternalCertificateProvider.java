/*
 * Defines a Binder interface for asking another process to sign data with a named key, plus a
 * client-side proxy that turns each call into one Parcel transaction. Each proxy call writes the
 * interface token, then the alias, then the payload in that fixed order. It sends a synchronous
 * transaction identified by a numeric code, rethrows any exception reported by the remote side
 * through readException, and returns the signature bytes read from the reply. Both parcels are
 * recycled in a finally block, so they go back to the pool even when the transaction throws.
 */
package com.belnono.ovpn3.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import util.StringHelper;

public interface ExternalCertificateProvider extends IInterface {
    byte[] requestSignature(String alias, byte[] data) throws RemoteException;

    byte[] requestSignatureWithOptions(String alias, byte[] message, Bundle options) throws RemoteException;

    abstract class Stub extends Binder implements ExternalCertificateProvider {
        public static final String DESCRIPTOR = StringHelper.decode("",
                "");

        /**
         * Wraps a remote IBinder; the receiving side must read the arguments in exactly the order
         * this class writes them.
         */
        public static class Proxy implements ExternalCertificateProvider {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public byte[] requestSignature(String alias, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringHelper.decode("",
                            ""));
                    _data.writeString(alias);
                    _data.writeByteArray(data);
                    // Code 1 with flags 0 is a blocking call, so the reply parcel is filled before
                    // readException and createByteArray run.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public byte[] requestSignatureWithOptions(String alias, byte[] message, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringHelper.decode("",
                            ""));
                    _data.writeString(alias);
                    _data.writeByteArray(message);
                    // A 1 or 0 marker goes before the Bundle so the receiver can tell a null
                    // options argument apart from a written one.
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Uses transaction code 4 rather than 1, which lets the receiver tell this
                    // call apart from requestSignature.
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
