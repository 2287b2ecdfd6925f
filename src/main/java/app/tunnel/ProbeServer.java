/*
 * Background thread that listens on a port chosen by the system, logs that port, then serves one
 * client at a time. Each connection gets a fixed reply and is closed, either after the client
 * sends a line or when handling fails. The running flag is read only between connections, so
 * clearing it does not unblock a pending accept.
 */
package app.tunnel;

import android.util.Log;

import util.StringHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ProbeServer extends Thread {
    public ServerSocket serverSocket = null;
    public Socket clientSocket = null;
    public boolean running = true;

    public void run() {
        try {
            this.serverSocket = new ServerSocket();
            this.serverSocket.setReuseAddress(true);
            // Port 0 lets the system pick a free port; the real number is known only from
            // getLocalPort, which is why it is logged right after binding.
            this.serverSocket.bind(new InetSocketAddress(0));
            Log.i(StringHelper.decode("", ""), StringHelper.decode("", "") + this.serverSocket.getLocalPort());
            while (this.running) {
                try {
                    this.clientSocket = this.serverSocket.accept();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.clientSocket.getInputStream()));
                    // The socket is closed after the first reply, so the next readLine fails and
                    // the catch below ends this connection.
                    while (bufferedReader.readLine() != null) {
                        OutputStream outputStream = this.clientSocket.getOutputStream();
                        outputStream.write(StringHelper.decode("", "").getBytes());
                        outputStream.flush();
                        if (!this.clientSocket.isClosed()) {
                            this.clientSocket.close();
                        }
                    }
                    this.clientSocket.close();
                } catch (Exception e) {
                    // Also reached when accept itself fails, when clientSocket may still be null
                    // or hold an earlier socket; any failure here is swallowed and the loop
                    // continues.
                    try {
                        OutputStream outputStream = this.clientSocket.getOutputStream();
                        outputStream.write(StringHelper.decode("", "").getBytes());
                        outputStream.flush();
                        if (!this.clientSocket.isClosed()) {
                            this.clientSocket.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            Log.i(StringHelper.decode("", ""), e.getMessage());
        }
        super.run();
    }
}
