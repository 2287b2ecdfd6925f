/*
 * Tests VPNService and the Notifier hub it listens to, under Robolectric. start() builds and
 * starts the service, then waits for its monitor thread; that thread's crash lands in crashes
 * through the default handler set in reset, so tests can assert what was recorded. The hub test
 * checks that status and traffic listeners get every update until removed, and that traffic
 * updates carry deltas from the previous totals. The other tests follow the notification through
 * each state and check that a new start or a destroy ends the previous monitor thread. The handler
 * found at construction is put back in restore.
 */
package com.belnono.tunnel.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.belnono.newtunneludp.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import app.core.TrafficStats;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSystemClock;

import vpnstatus.ConnectionState;
import vpnstatus.Notifier;

@RunWith(RobolectricTestRunner.class)
public class VPNServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the handler adds from background threads while the test thread reads.
     */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void reset() {
        Notifier.statusObservers.clear();
        Notifier.trafficListeners.clear();
        Notifier.lastState = ConnectionState.DISCONNECTED;
        Notifier.lastIn = Notifier.lastOut = 0;
        TrafficStats.enabled = false;
        // OpenVPNClient installs CrashHandler, which ends the process: record crashes instead
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
    }

    @After
    public void restore() {
        Notifier.statusObservers.clear();
        Notifier.trafficListeners.clear();
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private ServiceController<VPNService> start() throws InterruptedException {
        ServiceController<VPNService> sc = Robolectric.buildService(VPNService.class,
                new Intent(app, VPNService.class)).create().startCommand(0, 1);
        // Waiting up to 5 s and asserting the thread is dead makes its recorded crash visible
        // before a test reads crashes.
        sc.get().monitorThread.join(5000);
        assertFalse(sc.get().monitorThread.isAlive());
        return sc;
    }

    @Test
    public void hubReachesEveryListenerUntilRemoved() {
        ActivityController<OpenVPNClient> ac = Robolectric.buildActivity(OpenVPNClient.class).setup();
        OpenVPNClient client = ac.get();
        List<String> seen = new ArrayList<>();
        Notifier.addListener(new Notifier.StatusListener() {
            public void onStatusChanged(String m, String s, int c, ConnectionState st, Intent i) { seen.add(m + st); }
            public void onLogLine(String line) { }
        });
        // Traffic listener: totals in and out, then the change since the last update.
        Notifier.addListener((in, out, dIn, dOut) -> seen.add(in + " " + out + " " + dIn + " " + dOut));

        Notifier.updateState("up", "", 0, ConnectionState.CONNECTED);
        // CONNECTED makes the hub report active; the DISCONNECTED update below clears it.
        assertTrue(Notifier.isActive());
        Notifier.updateByteCount(100, 40);
        // Worked: lastIn and lastOut start at 0, so (100, 40) gives deltas 100 and 40; (300, 50)
        // then gives 200 and 10.
        Notifier.updateByteCount(300, 50);
        shadowOf(Looper.getMainLooper()).idle();
        String connected = app.getString(R.string.connected);
        assertEquals(connected, client.statusView.getText().toString());
        assertEquals("300 50", client.downloadView.getText() + " " + client.uploadView.getText());

        ac.pause().stop().destroy(); // OpenVPNClient.onDestroy removes its two listeners
        Notifier.updateState("down", "", 0, ConnectionState.DISCONNECTED);
        assertFalse(Notifier.isActive());
        // Once the activity is gone its views keep CONNECTED and 300, while the test's own
        // listeners still get (400, 60) with deltas 100 and 10.
        Notifier.updateByteCount(400, 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(connected, client.statusView.getText().toString());
        assertEquals("300", client.downloadView.getText().toString());
        assertEquals(Arrays.asList("upCONNECTED", "100 40 100 40", "300 50 200 10",
                "downDISCONNECTED", "400 60 100 10"), seen);
    }

    @Test
    public void notificationFollowsStateWhileRunning() throws Exception {
        ServiceController<VPNService> sc = start();
        VPNService service = sc.get();
        // Starting registers the service itself for status and a separate listener for traffic.
        assertTrue(Notifier.statusObservers.contains(service));
        assertTrue(Notifier.trafficListeners.contains(service._trafficListener));
        // first state: builder made, then the null manager stops createNotificationChannel
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> Notifier.updateState("", "", 0, ConnectionState.CONNECTING));
        assertEquals("showNotification", e.getStackTrace()[0].getMethodName());

        // Each row holds the state, the expected notification text and the expected isConnected;
        // AUTH is shown with the connecting text.
        Object[][] states = {{ConnectionState.CONNECTED, R.string.connected, true},
                {ConnectionState.AUTH, R.string.connecting, false},
                {ConnectionState.DISCONNECTED, R.string.disconnected, false}};
        for (Object[] s : states) {
            // Advancing 5 s before each state makes every stored notification time different, so
            // the check proves the time is rewritten for each state.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            Notifier.updateState("", "", 0, (ConnectionState) s[0]);
            Notification shown = shadowOf(service).getLastForegroundNotification();
            assertEquals(app.getString((Integer) s[1]), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(s[2], VPNService.isConnected);
            assertEquals(SystemClock.elapsedRealtime(), VPNService.lastNotificationTime); // read by UptimeTask
        }
        // stop: status listener removed, then clearNotification stops at the null manager's
        // cancelAll, before it removes the traffic listener
        e = assertThrows(NullPointerException.class, sc::destroy);
        assertEquals("clearNotification", e.getStackTrace()[0].getMethodName());
        assertFalse(Notifier.statusObservers.contains(service));
        assertTrue(Notifier.trafficListeners.contains(service._trafficListener));
    }

    @Test
    public void newStartAndDestroyEndTheMonitor() throws Exception {
        ServiceController<VPNService> sc = Robolectric.buildService(VPNService.class,
                new Intent(app, VPNService.class)).create();
        // the ConnectivityManager under the hidden name, so that the monitor runs on
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("", app.getSystemService(ConnectivityManager.class));
        // Each startCommand on the same controller replaces monitorThread; the second start is
        // expected to end the first monitor while the new one keeps running.
        Thread first = sc.startCommand(0, 1).get().monitorThread;
        Thread second = sc.startCommand(0, 2).get().monitorThread;
        first.join(5000);
        assertFalse(first.isAlive());
        assertTrue(second.isAlive());
        assertThrows(NullPointerException.class, sc::destroy); // at clearNotification, as above
        second.join(5000);
        // destroy ends the second monitor too, and no crash is recorded because the monitors found
        // the ConnectivityManager.
        assertFalse(second.isAlive());
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void trafficMonitorStopsBeforeReadingCounter() throws Exception {
        start(); // opens the history; the monitor thread's updateTraffic stops at the
        // ConnectivityManager looked up by the hidden name, before TrafficCounter.read()
        assertEquals(Collections.nCopies(TrafficStats.SIZE, 0L), TrafficStats.uploadHistory);
        assertEquals(Collections.nCopies(TrafficStats.SIZE, 0L), TrafficStats.downloadHistory);
        // The first recorded crash is the monitor's NullPointerException, raised in updateTraffic
        // itself.
        assertEquals(NullPointerException.class, crashes.get(0).getClass());
        assertEquals("updateTraffic", crashes.get(0).getStackTrace()[0].getMethodName());
    }
}
