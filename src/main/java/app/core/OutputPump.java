package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a process's output and hands each line to its callback until it is stopped.
 */
public class OutputPump extends Thread {
    public interface LineCallback {
        void onLine(String line);
    }

    public final InputStream stream;
    public final LineCallback callback;
    public volatile boolean stopped = false;

    public OutputPump(InputStream stream, LineCallback callback) {
        this.stream = stream;
        this.callback = callback;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while (!stopped && (line = reader.readLine()) != null) {
                callback.onLine(line);
            }
        } catch (IOException e) {
            // the stream closed with its process
        }
    }
}
