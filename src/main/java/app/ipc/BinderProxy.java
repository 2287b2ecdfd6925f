/*
 * Client-side helper for raw Binder calls: newRequest returns a Parcel already stamped with the
 * interface token, the caller fills it, and transact sends it and returns the reply after
 * rethrowing any exception the remote side wrote.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    public final String DESCRIPTOR;
    public final IBinder remote;

    public BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.DESCRIPTOR = descriptor;
    }

    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * The request parcel is recycled here in every case, so callers must not touch it afterwards;
     * on success the caller owns the returned reply and must recycle it.
     */
    public final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public final Parcel newRequest() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.DESCRIPTOR);
        return data;
    }
}
