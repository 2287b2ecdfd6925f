/*
 * Copies bytes between two sockets in both directions, one thread per direction, started as a pair
 * by startRelay. The upstream thread forwards data unchanged. The downstream thread checks whether
 * a chunk opens with a status line of a given prefix, and if its three-digit code is not 200 it
 * writes a fixed replacement instead. Buffer sizes arrive as decimal strings and are parsed when
 * each thread starts. End of stream or a failed write closes both sockets, which also makes the
 * opposite thread's blocking read fail and end that thread.
 */
package app.tunnel;

import util.StringHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketRelay extends Thread {
    public String downBufferSize = StringHelper.decode("", "");
    public Socket sink;
    public Socket source;
    public String upBufferSize = StringHelper.decode("", "");
    public boolean upstream;

    public SocketRelay(Socket source, Socket sink, boolean upstream, String upBufferSize, String downBufferSize, boolean reserved) {
        this.source = source;
        this.sink = sink;
        this.upstream = upstream;
        this.upBufferSize = upBufferSize;
        this.downBufferSize = downBufferSize;
    }

    /**
     * Data read from first counts as upstream; only the relay carrying data from second back to
     * first inspects status lines.
     */
    public static void startRelay(Socket first, Socket second, String upBufferSize, String downBufferSize, boolean reserved) {
        SocketRelay upstreamRelay = new SocketRelay(first, second, true, upBufferSize, downBufferSize, reserved);
        SocketRelay downstreamRelay = new SocketRelay(second, first, false, upBufferSize, downBufferSize, reserved);
        upstreamRelay.start();
        downstreamRelay.start();
    }

    public final void run() {
        // A non-numeric size string makes parseInt throw before the try block, so the thread ends
        // with an uncaught exception.
        byte[] buffer = new byte[Integer.parseInt(this.upstream ? this.upBufferSize : this.downBufferSize)];
        try {
            InputStream inputStream = this.source.getInputStream();
            OutputStream outputStream = this.sink.getOutputStream();
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    this.source.close();
                    this.sink.close();
                    return;
                }
                try {
                    // Uses the platform default charset for inspection only; the raw buffer bytes
                    // are what get forwarded.
                    String data = new String(buffer, 0, read);
                    if (!this.upstream) {
                        // Inspect the status line of the response coming back
                        String[] lines = data.split("\r\n");
                        if (lines[0].startsWith(StringHelper.decode("", ""))) {
                            String statusLine = lines[0];
                            StringHelper.decode("", "");
                            // For a line shaped like "HTTP/1.1 403 Forbidden", characters 9 to 11
                            // give 403 and substring(13) gives "Forbidden"; a shorter line throws,
                            // and the catch below closes both sockets.
                            int statusCode = Integer.parseInt(statusLine.substring(9, 12));
                            String reason = statusLine.substring(13);
                            String.format(StringHelper.decode("", ""), String.valueOf(statusCode), reason);
                            // Any code other than 200 drops the whole original chunk, including
                            // headers and body bytes read with it, and sends only the fixed
                            // replacement.
                            if (statusCode != 200) {
                                outputStream.write(StringHelper.decode("", "").getBytes());
                            } else {
                                outputStream.write(buffer, 0, read);
                            }
                        } else {
                            outputStream.write(buffer, 0, read);
                        }
                    } else {
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                } catch (Exception e) {
                    // A parse or write failure closes both sockets and ends this thread; if
                    // closing itself fails, the break leaves the loop, which ends the thread too.
                    try {
                        Socket source = this.source;
                        if (source != null) {
                            source.close();
                        }
                        Socket sink = this.sink;
                        if (sink != null) {
                            sink.close();
                        }
                        return;
                    } catch (IOException closeError) {
                        break;
                    }
                } catch (Throwable t) {
                    // Same closing as above but without returning, so the loop goes on until the
                    // next read on the closed source throws into the outer catch.
                    try {
                        Socket source = this.source;
                        if (source != null) {
                            source.close();
                        }
                        Socket sink = this.sink;
                        if (sink != null) {
                            sink.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
