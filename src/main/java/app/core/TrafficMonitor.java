/*
 * Counts bytes sent and received through a singleton Tracker. It keeps running totals plus two
 * rolling lists of per-interval buckets, one at 800 ms and one at 1000 ms. Each addTx or addRx
 * first calls rollBuckets, which appends an empty bucket for every whole interval elapsed since
 * the last tick. The amount is then added to the newest bucket of both lists. formatBytes turns a
 * byte count into a short string with a unit prefix.
 */
package app.core;

import android.os.SystemClock;

import java.util.ArrayList;

import util.StringHelper;

public class TrafficMonitor {

    public Tracker tracker;

    public static TrafficMonitor instance = null;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized TrafficMonitor getInstance() {
        if (instance == null)
        {
            instance = new TrafficMonitor();
        }
        return instance;
    }

    public TrafficMonitor()
    {
        this.tracker = new Tracker();
    }

    public class Tracker {
        public class Bucket {
            public long rx = 0;
            public long tx = 0;
        }
        public long lastShortTick;
        public long lastLongTick;
        public ArrayList<Bucket> shortBuckets;
        public ArrayList<Bucket> longBuckets;
        public long rxTotal = 0;
        public long txTotal = 0;

        public Tracker() {
            synchronized (this) {
                txTotal = 0;
                rxTotal = 0;
                long now = SystemClock.elapsedRealtime();
                // Ticks are rounded down to an interval boundary; for example, now=12345 gives
                // 12000 for both 800 ms (15*800) and 1000 ms.
                lastShortTick = (now / 800) * 800;
                shortBuckets = newBuckets();
                lastLongTick = (now / 1000) * 1000;
                longBuckets = newBuckets();
            }
        }

        public synchronized void addTx(long tx) {
            txTotal += tx;
            rollBuckets();
            // Rolling first makes the amount land in the bucket for the current interval rather
            // than a stale one.
            shortBuckets.get(shortBuckets.size() - 1).tx += tx;
            longBuckets.get(longBuckets.size() - 1).tx += tx;
        }

        public synchronized void addRx(long rx) {
            rxTotal += rx;
            rollBuckets();
            shortBuckets.get(shortBuckets.size() - 1).rx += rx;
            longBuckets.get(longBuckets.size() - 1).rx += rx;
        }

        public final void rollBuckets() {
            long now = SystemClock.elapsedRealtime();
            long elapsed = (now - lastShortTick);
            if (elapsed >= 800) {
                // For example, lastShortTick=12000 and now=14500 give elapsed 2500, which appends
                // three buckets (2500/800) and moves the tick to 14400.
                appendBuckets(elapsed, 800, shortBuckets);
                lastShortTick = (now / 800) * 800;
            }

            elapsed = (now - lastLongTick);
            if (elapsed >= 1000) {
                appendBuckets(elapsed, 1000, longBuckets);
                lastLongTick = (now / 1000) * 1000;
            }
        }

        public String formatBytes(long bytes, boolean si) {
            int unit = si ? 1000 : 1024;
            if (bytes < unit) return bytes + StringHelper.decode("", "");
            // exp is the whole power of unit in bytes; for example, 1536 with si false gives exp
            // 1, printing 1.5 with the first prefix character.
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            String pre = (si ? StringHelper.decode("", "") : StringHelper.decode("", "")).charAt(exp - 1) + "";
            return String.format(StringHelper.decode("", ""), bytes / Math.pow(unit, exp), pre);
        }

        // 288 buckets: one per five minutes over a day
        public final ArrayList<Bucket> newBuckets() {
            ArrayList<Bucket> buckets = new ArrayList<Bucket>();

            for (int i = 0; i < 60 * 60 * 24 / 300; ++i) {
                buckets.add(new Bucket());
            }
            return buckets;
        }

        public final void appendBuckets(long elapsed, long bucketMs, ArrayList<Bucket> buckets) {
            for (int i = 0; i < elapsed / bucketMs; ++i) {
                buckets.add(buckets.size(), new Bucket());
                // Each append on a full 288-entry list makes 289 entries, and removing index 0
                // brings it back to 288.
                if (buckets.size() >= 60 * 60 * 24 / 300) {
                    buckets.remove(0);
                }
            }
        }
    }
}
