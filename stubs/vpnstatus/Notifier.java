// Stand-in for the status hub of the VPN library: it keeps the last state and hands state
// changes and byte counts to the registered listeners.
package vpnstatus;

import android.content.Intent;

import java.util.LinkedList;

public class Notifier {
    public static final LinkedList<StatusListener> statusObservers = new LinkedList<>();
    public static final LinkedList<TrafficListener> trafficListeners = new LinkedList<>();
    public static ConnectionState lastState = ConnectionState.DISCONNECTED;
    public static long lastIn;
    public static long lastOut;

    public interface StatusListener {
        void onStatusChanged(String message, String status, int code, ConnectionState state, Intent intent);

        void onLogLine(String logLine);
    }

    public interface TrafficListener {
        void onTrafficUpdate(long in, long out, long diffIn, long diffOut);
    }

    public static synchronized void addListener(StatusListener listener) {
        statusObservers.add(listener);
    }

    public static synchronized void addListener(TrafficListener listener) {
        trafficListeners.add(listener);
    }

    public static synchronized boolean isActive() {
        return lastState == ConnectionState.CONNECTED;
    }

    public static synchronized void updateState(String message, String status, int code, ConnectionState state) {
        lastState = state;
        for (StatusListener listener : new LinkedList<>(statusObservers)) {
            listener.onStatusChanged(message, status, code, state, null);
        }
    }

    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (TrafficListener listener : new LinkedList<>(trafficListeners)) {
            listener.onTrafficUpdate(in, out, diffIn, diffOut);
        }
    }
}
