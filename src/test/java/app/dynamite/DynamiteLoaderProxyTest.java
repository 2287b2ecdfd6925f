package app.dynamite;

import static org.junit.Assert.*;

import android.os.*;
import app.ipc.BinderStub;
import java.util.*;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import wrapper.RemoteWrapper;

/** The module loaders' calls to another app's loader, and the serving side's token check. */
@RunWith(RobolectricTestRunner.class)
public class DynamiteLoaderProxyTest {
    static final String V1 = "com.google.android.gms.dynamite.IDynamiteLoader", V2 = V1 + "V2";

    static class Wrapper extends Binder implements RemoteWrapper {
        Wrapper() { attachInterface(this, DESCRIPTOR); }
        public IBinder asBinder() { return this; }
    }

    static class Loader extends BinderStub {
        int code;
        List<Object> args;
        IBinder answer;
        RuntimeException error;
        Loader(String descriptor) { super(descriptor); }

        @Override
        public boolean onRequest(int code, Parcel data, Parcel reply, int flags) {
            this.code = code; // context, name, int, then a parent wrapper, a long or nothing
            args = Arrays.asList(data.readStrongBinder(), data.readString(), data.readInt(), code == 7
                    ? (Object) data.readLong() : code == 8 || V2.equals(getInterfaceDescriptor()) ? data.readStrongBinder() : null);
            assertEquals(0, data.dataAvail());
            if (error != null) reply.writeException(error);
            else { reply.writeNoException(); reply.writeStrongBinder(answer); }
            return true;
        }
    }

    final Wrapper ctx = new Wrapper(), parent = new Wrapper(), result = new Wrapper();

    void check(Loader loader, Callable<?> call, int code, Object... args) throws Exception {
        assertSame(result, call.call());
        assertEquals(code, loader.code);
        assertEquals(Arrays.asList(args), loader.args);
    }

    @Test
    public void callsSendTokenCodeAndArgumentsAndReturnRemoteWrapper() throws Exception {
        Loader v1 = new Loader(V1), v2 = new Loader(V2);
        DynamiteLoaderProxy p1 = new DynamiteLoaderProxy(v1);
        DynamiteLoaderV2Proxy p2 = new DynamiteLoaderV2Proxy(v2);
        v1.answer = v2.answer = result;
        check(v1, () -> p1.createContext(ctx, "m", 5), 2, ctx, "m", 5, null);
        check(v1, () -> p1.createLoader(null, "m", 6), 4, null, "m", 6, null);
        check(v1, () -> p1.loadModuleWithOptions(ctx, "m", true, 7L), 7, ctx, "m", 1, 7L);
        check(v1, () -> p1.createContextWithParent(ctx, "m", 8, parent), 8, ctx, "m", 8, parent);
        check(v2, () -> p2.createContextV2(ctx, "m", 9, parent), 2, ctx, "m", 9, parent);
        check(v2, () -> p2.createLoaderV2(ctx, "m", 10, null), 3, ctx, "m", 10, null);
        v1.answer = null;
        assertNull(p1.createContext(ctx, "m", 1));
        v2.error = new IllegalStateException("refused");
        assertEquals("refused", assertThrows(IllegalStateException.class,
                () -> p2.createLoaderV2(ctx, "m", 1, parent)).getMessage());
    }

    @Test
    public void stubRefusesForeignInterfaceToken() {
        Loader v2 = new Loader(V2);
        assertThrows(SecurityException.class, () -> new DynamiteLoaderProxy(v2).createContext(ctx, "m", 1));
        assertEquals(0, v2.code); // never reached onRequest
    }
}
