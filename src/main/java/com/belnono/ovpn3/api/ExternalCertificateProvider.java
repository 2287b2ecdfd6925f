package com.belnono.ovpn3.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import util.StringHelper;

public interface ExternalCertificateProvider extends IInterface {
    byte[] requestSignature(String str, byte[] bArr) throws RemoteException;

    byte[] requestSignatureWithOptions(String str, byte[] bArr, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements ExternalCertificateProvider {
        public static final String DESCRIPTOR = StringHelper.decode("",
                "");

        public static class Proxy2 implements ExternalCertificateProvider {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public byte[] requestSignature(String alias, byte[] data) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(StringHelper.decode("",
                            ""));
                    obtain.writeString(alias);
                    obtain.writeByteArray(data);
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        String descriptor = Stub.DESCRIPTOR;
                    }
                    obtain2.readException();
                    return obtain2.createByteArray();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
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
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.remote.transact(4, _data, _reply, 0);
                    if (!_status) {
                        String descriptor = Stub.DESCRIPTOR;
                    }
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
