/*
 * Client-side binder proxy that marshals calls to a remote loader interface, identified by the
 * descriptor string handed to BinderProxy. Each method takes a request parcel from newRequest,
 * writes its arguments in a fixed order, sends it with a numeric transaction code, and turns the
 * reply into a RemoteWrapper through ObjectUnwrapper. The write order and the codes must match
 * what the remote side reads. No state is kept between calls.
 */
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binding.ObjectUnwrapper;

import app.ipc.BinderProxy;
import app.ipc.ParcelHelper;

import wrapper.RemoteWrapper;

public final class DynamiteLoaderProxy extends BinderProxy {
  public DynamiteLoaderProxy(IBinder binder) {
    super(binder, "com.google.android.gms.dynamite.IDynamiteLoader");
  }

  /**
   * Sends transaction 2 with the context wrapper, the module name and the version, in that order.
   */
  public final RemoteWrapper createContext(
      RemoteWrapper context, String moduleName, int version) throws RemoteException {
    Parcel data = newRequest();
    ParcelHelper.writeWrapper(data, context);
    data.writeString(moduleName);
    data.writeInt(version);
    return ObjectUnwrapper.unwrap(transact(2, data));
  }

  /**
   * Uses the same fields as createContext, then writes the parent wrapper last, and sends them as
   * transaction 8.
   */
  public final RemoteWrapper createContextWithParent(
      RemoteWrapper context, String moduleName, int version, RemoteWrapper parent) throws RemoteException {
    Parcel data = newRequest();
    ParcelHelper.writeWrapper(data, context);
    data.writeString(moduleName);
    data.writeInt(version);
    ParcelHelper.writeWrapper(data, parent);
    return ObjectUnwrapper.unwrap(transact(8, data));
  }

  /**
   * Uses the same parcel layout as createContext, so only transaction code 4 tells the remote side
   * which call this is.
   */
  public final RemoteWrapper createLoader(
      RemoteWrapper context, String moduleName, int version) throws RemoteException {
    Parcel data = newRequest();
    ParcelHelper.writeWrapper(data, context);
    data.writeString(moduleName);
    data.writeInt(version);
    return ObjectUnwrapper.unwrap(transact(4, data));
  }

  public final RemoteWrapper loadModuleWithOptions(
      RemoteWrapper context, String moduleName, boolean flag, long options) throws RemoteException {
    Parcel data = newRequest();
    ParcelHelper.writeWrapper(data, context);
    data.writeString(moduleName);
    // The boolean goes over as an int, 1 for true and 0 for false, and the long options follow it;
    // the request is sent as transaction 7.
    data.writeInt(flag ? 1 : 0);
    data.writeLong(options);
    return ObjectUnwrapper.unwrap(transact(7, data));
  }
}
