// Stand-in for the VPN library's DNS proxy: a small UDP forwarder that answers each query on
// the local address with the answer of the first upstream server.
package vpn;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

public class DnsProxy extends Thread {
    public interface Listener {
        void onMessage(String message);
    }

    public Listener listener;
    public final String[] servers;
    public final int serverPort;
    public final String address;
    public final int port;

    public DnsProxy(Context context, String[] servers, int serverPort, String address, int port) {
        this.servers = servers;
        this.serverPort = serverPort;
        this.address = address;
        this.port = port;
    }

    @Override
    public void run() {
        try (DatagramSocket local = new DatagramSocket(new InetSocketAddress(address, port));
             DatagramSocket upstream = new DatagramSocket()) {
            local.setSoTimeout(1000);
            upstream.setSoTimeout(5000);
            InetAddress server = InetAddress.getByName(servers[0]);
            byte[] buffer = new byte[4096];
            while (!isInterrupted()) {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                try {
                    local.receive(query);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                upstream.send(new DatagramPacket(query.getData(), query.getLength(), server, serverPort));
                DatagramPacket answer = new DatagramPacket(new byte[4096], 4096);
                upstream.receive(answer);
                local.send(new DatagramPacket(answer.getData(), answer.getLength(), query.getSocketAddress()));
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onMessage("DNS proxy: " + e);
            }
        }
    }
}
