/*
 * Status listener that passes each state change to the activity's handler as a StatusUpdateTask,
 * so every widget update happens on the handler's thread. Log lines are dropped.
 */
package app.tunnel.ui;

import android.content.Intent;

import com.belnono.tunnel.activities.OpenVPNClient;

import vpnstatus.ConnectionState;
import vpnstatus.Notifier;

public class VpnStatusListener implements Notifier.StatusListener {
    public final OpenVPNClient activity;

    public VpnStatusListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(String message, String status, int code, ConnectionState state, Intent intent) {
        // Only the state and the message reach the task; the status string, code and intent are
        // not passed on.
        activity.handler.post(new StatusUpdateTask(this, state, message));
    }

    @Override
    public void onLogLine(String logLine) {
        // Not used for this implementation
    }
}
