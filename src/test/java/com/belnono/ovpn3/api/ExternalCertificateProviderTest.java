package com.belnono.ovpn3.api;

import static org.junit.Assert.*;

import android.os.*;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signatures asked of another app's certificate provider (its interface token is a hidden string). */
@RunWith(RobolectricTestRunner.class)
public class ExternalCertificateProviderTest {
    String seen; // code, alias, data and options as the provider read them

    final Binder provider = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) {
            in.enforceInterface("");
            seen = code + " " + in.readString() + " " + Arrays.toString(in.createByteArray());
            if (code == 4) {
                assertTrue(in.dataAvail() >= 4); // the presence flag of the options
                seen += in.readInt() != 0 ? " " + Bundle.CREATOR.createFromParcel(in).getString("pad") : " none";
            }
            assertEquals(0, in.dataAvail());
            reply.writeNoException();
            reply.writeByteArray(new byte[] {(byte) code, 42});
            return true;
        }
    };

    @Test
    public void requestsSendAliasDataOptionsAndReturnAnswer() throws RemoteException {
        ExternalCertificateProvider proxy = new ExternalCertificateProvider.Stub.Proxy(provider);
        assertArrayEquals(new byte[] {1, 42}, proxy.requestSignature("key", new byte[] {1, 2}));
        assertEquals("1 key [1, 2]", seen);
        Bundle options = new Bundle();
        options.putString("pad", "pss");
        assertArrayEquals(new byte[] {4, 42}, proxy.requestSignatureWithOptions("k2", new byte[] {3}, options));
        assertEquals("4 k2 [3] pss", seen);
        proxy.requestSignatureWithOptions("k3", null, null);
        assertEquals("4 k3 null none", seen);
    }
}
