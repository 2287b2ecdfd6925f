package app.tunnel;

import static org.junit.Assert.*;

import app.core.OutputPump;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TunnelTest {
    @Test
    public void interruptTaskStopsPumpsAndProcess() throws Exception {
        TunnelProcess tunnel = new TunnelProcess(RuntimeEnvironment.getApplication(), null);
        Process tee = tunnel.process = new ProcessBuilder("tee", "/dev/stderr").start();
        LinkedBlockingQueue<String> out = new LinkedBlockingQueue<>(), err = new LinkedBlockingQueue<>();
        OutputPump outPump = tunnel.outputPump = new OutputPump(tee.getInputStream(), out::add);
        OutputPump errPump = tunnel.errorPump = new OutputPump(tee.getErrorStream(), err::add);
        outPump.start();
        errPump.start();
        tee.getOutputStream().write("one\ntwo\n".getBytes());
        tee.getOutputStream().flush();
        for (LinkedBlockingQueue<String> lines : java.util.List.of(out, err)) {
            assertEquals("one", lines.poll(5, TimeUnit.SECONDS));
            assertEquals("two", lines.poll(5, TimeUnit.SECONDS));
        }
        Thread task = new Thread(new InterruptTask(tunnel)); // as TunnelProcess runs it
        task.start();
        outPump.join(5000);
        errPump.join(5000);
        assertFalse(outPump.isAlive() || errPump.isAlive());
        assertTrue(tee.waitFor(5, TimeUnit.SECONDS));
        task.interrupt();
        outPump = new OutputPump(new java.io.ByteArrayInputStream("x\n".getBytes()), out::add);
        outPump.stopped = true; // a stopped pump hands on no line
        outPump.run();
        assertTrue(out.isEmpty());
    }

    @Test
    public void relayPassesStatus200Only() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(5000);
            Socket[] in = pair(listener), out = pair(listener);
            Socket client = in[0], server = out[1];
            String ok = "HTTP/1.1 200 OK\r\n\r\n", denied = "HTTP/1.1 403 No\r\n\r\n";
            // downstream reads one status line a time, upstream 4 bytes
            SocketRelay.startRelay(in[1], out[0], "4", String.valueOf(ok.length()), false);
            client.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".getBytes());
            assertEquals("GET / HTTP/1.1\r\n\r\n", new String(server.getInputStream().readNBytes(18)));
            // 403 held back; "bye" is too short to parse: both relay sockets close
            server.getOutputStream().write((denied + ok + "bye").getBytes());
            assertEquals(ok, new String(client.getInputStream().readAllBytes()));
            assertEquals(-1, server.getInputStream().read());
            client.close();
            server.close();
        }
    }

    @Test
    public void relayClosesBothSidesWhenOneEnds() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(5000);
            Socket[] in = pair(listener), out = pair(listener);
            SocketRelay.startRelay(in[1], out[0], "4", "4", false);
            in[0].close();
            assertEquals(-1, out[1].getInputStream().read());
            out[1].close();
        }
    }

    @Test
    public void probeAnswersEachClientAndClosesIt() throws Exception {
        ProbeServer probe = new ProbeServer();
        probe.start();
        for (int i = 0; i < 100 && (probe.serverSocket == null || !probe.serverSocket.isBound()); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 2; i++) {
            try (Socket client = new Socket(InetAddress.getLoopbackAddress(), probe.serverSocket.getLocalPort())) {
                client.setSoTimeout(5000);
                client.getOutputStream().write("ping\n".getBytes());
                assertEquals(-1, client.getInputStream().read()); // the hidden (empty) answer, then closed
            }
        }
        probe.running = false;
        probe.serverSocket.close();
        probe.join(5000);
        assertFalse(probe.isAlive());
    }

    private static Socket[] pair(ServerSocket listener) throws Exception {
        Socket a = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort()), b = listener.accept();
        a.setSoTimeout(5000);
        b.setSoTimeout(5000);
        return new Socket[]{a, b};
    }
}
