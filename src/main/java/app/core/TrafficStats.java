package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * History of the traffic readings: a window of the last readings, oldest first.
 */
public class TrafficStats {
    public static final int SIZE = 60;
    public static boolean enabled = false;
    public static List<Long> uploadHistory;
    public static List<Long> downloadHistory;

    public static void start() {
        uploadHistory = new ArrayList<>(Collections.nCopies(SIZE, 0L));
        downloadHistory = new ArrayList<>(Collections.nCopies(SIZE, 0L));
        enabled = true;
    }
}
