/*
 * Server-side base for a Binder interface: the constructor registers the descriptor, onTransact
 * screens each incoming call, and subclasses override onRequest to handle their own codes, which
 * reports unhandled by default.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    public final IBinder asBinder() {
        return this;
    }

    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are handled by Binder itself
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // System codes that Binder does not handle itself still fall through to onRequest.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws if the caller's interface token differs from the registered descriptor, so
            // onRequest only sees matching callers.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return onRequest(code, data, reply, flags);
    }

    public boolean onRequest(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }
}
