/*
 * Runs UDPService's start, stop and notification paths under Robolectric and checks what each has
 * done by the point it stops. Without a NotificationManager, onStartCommand and stopVpn are
 * expected to end in a NullPointerException at a known call, so the first test asserts the work
 * done before that call: CONNECTING reported, start time stored, notifier thread running, traffic
 * stats on. The second test supplies a real manager so that the full start runs twice. reset
 * clears the statics the service writes, since they outlive one test.
 */
package com.belnono.tunnel.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;

import app.core.Preferences;
import app.core.TrafficMonitor;
import app.core.TrafficStats;

import com.belnono.tunnel.activities.OpenVPNClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;

import traffic.TrafficCounter;

import vpnstatus.ConnectionState;
import vpnstatus.Notifier;

/** UDPService; its NotificationManager, looked up by a hidden (empty) name, is null. */
@RunWith(RobolectricTestRunner.class)
public class UDPServiceTest {
    @Before
    public void reset() {
        Notifier.statusObservers.clear();
        Notifier.lastState = ConnectionState.DISCONNECTED;
        TrafficStats.enabled = false;
        TrafficMonitor.instance = null;
        UDPService.lastStartTime = 0;
    }

    @Test
    public void startReportsConnectingAndStopReportsDisconnected() throws Exception {
        ServiceController<UDPService> controller = Robolectric.buildService(UDPService.class,
                new Intent(RuntimeEnvironment.getApplication(), UDPService.class));
        UDPService service = controller.create().get();
        // A null intent is expected to return START_STICKY without reporting any state.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertEquals(ConnectionState.DISCONNECTED, Notifier.lastState);
        try {
            controller.startCommand(0, 1);
            fail();
        } catch (NullPointerException e) {
            assertStopsAt(e, "onStartCommand", "createNotificationChannel");
        }
        try {
            assertEquals(ConnectionState.CONNECTING, Notifier.lastState);
            // Robolectric's clock stands still unless advanced, so the stored start time equals
            // the current reading exactly.
            assertEquals(SystemClock.elapsedRealtime(), UDPService.lastStartTime);
            assertTrue(service.notifierThread.isAlive());
            assertTrue(TrafficStats.enabled);
            assertEquals(OpenVPNClient.class.getName(), shadowOf(service.notificationBuilder.build().contentIntent)
                    .getSavedIntent().getComponent().getClassName());
            assertNull(service.monitorThread); // TunnelProcess and the worker come after the stop

            // This worker ends early only if interrupted: it sleeps 10 s against a 5 s join, so a
            // dead worker afterwards shows that stopVpn interrupted it.
            Thread worker = service.workerThread = new Thread(() -> {
                try { Thread.sleep(10_000); } catch (InterruptedException ended) { }
            });
            worker.start();
            try {
                service.stopVpn();
                fail();
            } catch (NullPointerException e) {
                assertStopsAt(e, "stopVpn", "cancelAll");
            }
            // DISCONNECTED is already reported before the call that fails.
            assertEquals(ConnectionState.DISCONNECTED, Notifier.lastState);
            worker.join(5000);
            assertFalse(worker.isAlive());
        } finally {
            service.notifierThread.interrupt(); // stopVpn stops before it does
            service.notifierThread.join(5000);
        }
    }

    @Test
    public void secondStartStopsTheFirstAndIpv6ServerPassesSetup() throws Exception {
        UDPService service = Robolectric.buildService(UDPService.class).create().get();
        // A real manager lets onStartCommand run past the notification to the worker.
        service._notificationMgr = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        new Preferences(service).setLabel("::1"); // the server has an IPv6 address only
        Intent intent = new Intent(service, UDPService.class);
        service.onStartCommand(intent, 0, 1);
        Thread notifier = service.notifierThread, worker = service.workerThread;
        // Waits for the first worker so the setup it does has finished before the check.
        worker.join(5000);
        assertNotNull(service._vpnAddr); // set up past the server's lookup
        // A second start, id 2, is expected to end the first notifier thread and run a new one.
        service.onStartCommand(intent, 0, 2);
        notifier.join(5000);
        assertFalse(notifier.isAlive());
        assertTrue(service.notifierThread.isAlive());
        service.workerThread.join(5000);
        // With the manager present, stopVpn runs to the end and the notifier thread stops.
        service.stopVpn();
        service.notifierThread.join(5000);
        assertFalse(service.notifierThread.isAlive());
    }

    /**
     * Confirms the failure is the expected one: the top frame is the named method, and the JDK's
     * helpful NullPointerException message names the call made on null, such as cancelAll.
     */
    private static void assertStopsAt(NullPointerException e, String method, String call) {
        assertEquals(method, e.getStackTrace()[0].getMethodName());
        assertTrue(e.getMessage(), e.getMessage().contains(call));
    }

    @Test
    public void updateNotificationAddsTrafficAndHistory() {
        UDPService service = Robolectric.buildService(UDPService.class).create().get();
        TrafficStats.start();
        // Reading the counter first sets the baseline, so the totals set after it are expected
        // back as exactly 5000 sent and 12000 received.
        TrafficCounter.read(); // counts from here
        ShadowTrafficStats.setTotalTxBytes(5000);
        ShadowTrafficStats.setTotalRxBytes(12000);
        service.updateNotification();
        assertEquals(5000, service.trafficStats.txTotal);
        assertEquals(12000, service.trafficStats.rxTotal);
        // The newest history slot, index SIZE - 1, gets the same amounts.
        assertEquals(Long.valueOf(5000), TrafficStats.uploadHistory.get(TrafficStats.SIZE - 1));
        assertEquals(Long.valueOf(12000), TrafficStats.downloadHistory.get(TrafficStats.SIZE - 1));
    }
}
