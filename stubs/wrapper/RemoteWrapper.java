// Stand-in for the dynamic-object wrapper of the Play services client: an object handed
// across a Binder.
package wrapper;

import android.os.IBinder;
import android.os.IInterface;

public interface RemoteWrapper extends IInterface {
    String DESCRIPTOR = "wrapper.RemoteWrapper";

    class Proxy implements RemoteWrapper {
        public final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
