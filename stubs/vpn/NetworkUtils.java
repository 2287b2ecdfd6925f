// Stand-in for the VPN library's network helpers: a free private /24 for the tunnel's
// interface, and a free local port.
package vpn;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    public static class VpnAddress {
        public final String network;
        public final String address;
        public final String gateway;
        public final int prefixLength = 24;

        public VpnAddress(String prefix) {
            this.network = prefix + ".0";
            this.address = prefix + ".1";
            this.gateway = prefix + ".2";
        }
    }

    // The first of the candidate private networks that no local interface uses
    public static VpnAddress allocateAddress() throws IOException {
        for (String prefix : new String[]{"10.0.0", "172.16.0", "192.168.0"}) {
            boolean used = false;
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    used |= address.getHostAddress().startsWith(prefix + ".");
                }
            }
            if (!used) {
                return new VpnAddress(prefix);
            }
        }
        throw new IOException("No free private network for the VPN interface");
    }

    public static int findFreePort(int start, int tries) throws IOException {
        for (int port = start; port < start + tries; port++) {
            try (DatagramSocket socket = new DatagramSocket(port)) {
                return port;
            } catch (IOException e) {
                // in use: try the next one
            }
        }
        throw new IOException("No free port from " + start);
    }
}
