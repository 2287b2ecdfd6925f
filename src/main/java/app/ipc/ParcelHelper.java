package app.ipc;

import android.os.IInterface;
import android.os.Parcel;

public class ParcelHelper {
    public static void writeWrapper(Parcel data, IInterface wrapper) {
        data.writeStrongBinder(wrapper == null ? null : wrapper.asBinder());
    }
}
