/*
 * Timer task that switches to the UI thread on each tick. There it refreshes the uptime label, and
 * while the controller reports running it also refreshes the traffic labels. Uptime counts from
 * UDPService.lastStartTime while running, and from VPNService.lastNotificationTime otherwise.
 */
package app.tunnel.ui;

import android.os.SystemClock;

import com.belnono.tunnel.activities.OpenVPNClient;
import com.belnono.tunnel.service.UDPService;
import com.belnono.tunnel.service.VPNService;

import app.core.TrafficMonitor;

import util.StringHelper;

import vpnstatus.Notifier;

import java.util.TimerTask;

public class UptimeTask extends TimerTask {
    public final OpenVPNClient activity;
    public final TrafficMonitor.Tracker tracker;

    public UptimeTask(OpenVPNClient activity, TrafficMonitor.Tracker tracker) {
        this.activity = activity;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Notifier.isActive()) {
                    boolean isVpnRunning = activity.controller.isRunning();
                    int uptime;

                    if (isVpnRunning) {
                        // Both start times are measured against SystemClock.elapsedRealtime, so
                        // they must come from that same clock. The millisecond difference is cast
                        // to int, then divided by 1000 to give whole seconds.
                        uptime = (int) (SystemClock.elapsedRealtime() - UDPService.lastStartTime)
                                / 1000;
                    } else {
                        uptime = (int) (SystemClock.elapsedRealtime() - VPNService.lastNotificationTime) / 1000;
                    }

                    // Example: an uptime of 3725 s gives hours 1, minutes 2, seconds 5. Hours do
                    // not wrap at 24.
                    int seconds = uptime % 60;
                    int minutes = uptime / 60 % 60;
                    int hours = uptime / 3600;

                    activity.uptimeView.setText(String.format(StringHelper.decode("", ""), hours, minutes, seconds));

                    // Update traffic stats if VPN is running
                    if (isVpnRunning) {
                        long txTotal;
                        // Each total is read while holding the tracker's lock, so the read is
                        // ordered with any writer that synchronizes on the same object. txTotal
                        // feeds downloadView and rxTotal feeds uploadView.
                        synchronized (tracker) {
                            txTotal = tracker.txTotal;
                        }
                        activity.downloadView.setText(tracker.formatBytes(txTotal, false));
                        long rxTotal;
                        synchronized (tracker) {
                            rxTotal = tracker.rxTotal;
                        }
                        activity.uploadView.setText(tracker.formatBytes(rxTotal, false));
                    }
                }
            }
        });
    }
}
