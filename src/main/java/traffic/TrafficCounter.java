package traffic;

import android.net.TrafficStats;

import java.util.Arrays;
import java.util.List;

/**
 * Bytes sent and received by the device since the last reading.
 */
public class TrafficCounter {
    public static long lastTx = Math.max(TrafficStats.getTotalTxBytes(), 0);
    public static long lastRx = Math.max(TrafficStats.getTotalRxBytes(), 0);

    // [0]: bytes sent, [1]: bytes received
    public static synchronized List<Long> read() {
        long tx = Math.max(TrafficStats.getTotalTxBytes(), 0);
        long rx = Math.max(TrafficStats.getTotalRxBytes(), 0);
        List<Long> moved = Arrays.asList(tx - lastTx, rx - lastRx);
        lastTx = tx;
        lastRx = rx;
        return moved;
    }
}
