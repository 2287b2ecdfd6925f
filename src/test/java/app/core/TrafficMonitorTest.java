package app.core;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {
    @Test
    public void trackerTotalsAndBucketsFollowTime() {
        TrafficMonitor.Tracker t = new TrafficMonitor().tracker; // clock at 100 ms: both ticks at 0
        t.addTx(10);
        t.addRx(3);
        int n = 288; // one bucket per five minutes of a day
        assertEquals(10, t.shortBuckets.get(n - 1).tx);
        ShadowSystemClock.advanceBy(Duration.ofMillis(900)); // 1000 ms: one new bucket each
        t.addRx(5);
        assertEquals(n, t.shortBuckets.size());
        assertEquals(5, t.shortBuckets.get(n - 1).rx);
        assertEquals(10, t.shortBuckets.get(n - 2).tx);
        assertEquals(3, t.longBuckets.get(n - 2).rx);
        assertEquals(10, t.txTotal);
        assertEquals(8, t.rxTotal);
    }

    @Test
    public void formatBytesBelowOneUnitIsThePlainCount() {
        TrafficMonitor.Tracker t = new TrafficMonitor().tracker;
        assertEquals("1000", t.formatBytes(1000, false)); // binary unit: 1024
        assertEquals("999", t.formatBytes(999, true));
    }
}
