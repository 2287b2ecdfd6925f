// Stand-in for the VPN library's tun2socks data channel, which is native and not rebuilt:
// a plain thread that holds the tunnel until it is interrupted and reports its start and end.
package vpn;

import android.content.Context;
import android.os.ParcelFileDescriptor;

public class DataChannel extends Thread {
    public interface Listener {
        void onMessage(String message);
    }

    public Listener listener;
    public final ParcelFileDescriptor tunnel;

    public DataChannel(Context context, ParcelFileDescriptor tunnel, int mtu, String gateway, String socksAddress,
                       String udpGateway, String transparentDns, String dnsAddress, boolean forwardUdp) {
        // Moves no packets, unlike tun2socks, which relays tunnel traffic to the SOCKS address;
        // other arguments are ignored.
        this.tunnel = tunnel;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onMessage("data channel started");
        }
        try {
            synchronized (this) {
                wait();
            }
        } catch (InterruptedException e) {
            if (listener != null) {
                listener.onMessage("data channel stopped");
            }
        }
    }
}
