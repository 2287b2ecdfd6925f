/*
 * Forwards traffic updates to the activity's handler, so the download and upload labels are set on
 * the handler's thread.
 */
package app.tunnel.ui;

import com.belnono.tunnel.activities.OpenVPNClient;

import vpnstatus.Notifier;

import app.core.TrafficMonitor;

public class TrafficStatsListener implements Notifier.TrafficListener {
    public final OpenVPNClient activity;

    public TrafficStatsListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onTrafficUpdate(final long download, final long upload, long rx, long tx) {
        // Only the download and upload values are captured; rx and tx are ignored.
        // Notifier.isActive is checked when the posted runnable runs, not when the update arrives.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (Notifier.isActive()) {
                    activity.downloadView.setText(TrafficMonitor.getInstance().tracker.formatBytes(download, false));
                    activity.uploadView.setText(TrafficMonitor.getInstance().tracker.formatBytes(upload, false));
                }
            }
        });
    }
}
