/*
 * Binder proxy for the second version of the loader interface. Its two calls share one parcel
 * layout: context wrapper, module name, version, parent wrapper. They differ only in transaction
 * code, 2 for createContextV2 and 3 for createLoaderV2. Each reply is turned into a RemoteWrapper
 * by ObjectUnwrapper.
 */
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binding.ObjectUnwrapper;

import app.ipc.BinderProxy;
import app.ipc.ParcelHelper;

import wrapper.RemoteWrapper;

public final class DynamiteLoaderV2Proxy extends BinderProxy {
  public DynamiteLoaderV2Proxy(IBinder binder) {
    super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
  }

  public final RemoteWrapper createContextV2(
      RemoteWrapper context, String moduleName, int version, RemoteWrapper parent) throws RemoteException {
    Parcel data = newRequest();
    ParcelHelper.writeWrapper(data, context);
    data.writeString(moduleName);
    data.writeInt(version);
    ParcelHelper.writeWrapper(data, parent);
    return ObjectUnwrapper.unwrap(transact(2, data));
  }

  /**
   * The layout matches createContextV2 exactly, so code 3 is the only thing that tells the two
   * requests apart.
   */
  public final RemoteWrapper createLoaderV2(
      RemoteWrapper context, String moduleName, int version, RemoteWrapper parent) throws RemoteException {
    Parcel data = newRequest();
    ParcelHelper.writeWrapper(data, context);
    data.writeString(moduleName);
    data.writeInt(version);
    ParcelHelper.writeWrapper(data, parent);
    return ObjectUnwrapper.unwrap(transact(3, data));
  }
}
