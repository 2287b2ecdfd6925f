package app.tunnel.ui;

import com.belnono.tunnel.activities.OpenVPNClient;

import vpnstatus.Notifier;

import format.ByteFormatter;

public class TrafficStatsListener implements Notifier.TrafficListener {
    public final OpenVPNClient activity;

    public TrafficStatsListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onTrafficUpdate(final long download, final long upload, long rx, long tx) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (Notifier.isReady()) {
                    activity.downloadView.setText(ByteFormatter.format(download));
                    activity.uploadView.setText(ByteFormatter.format(upload));
                }
            }
        });
    }
}
