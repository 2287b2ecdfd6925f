// Stand-in for the Play services client's reader of a wrapped object from a reply.
package binding;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import wrapper.RemoteWrapper;

public class ObjectUnwrapper {
    public static RemoteWrapper unwrap(Parcel reply) {
        try {
            IBinder binder = reply.readStrongBinder();
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(RemoteWrapper.DESCRIPTOR);
            return local instanceof RemoteWrapper ? (RemoteWrapper) local : new RemoteWrapper.Proxy(binder);
        } finally {
            reply.recycle();
        }
    }
}
