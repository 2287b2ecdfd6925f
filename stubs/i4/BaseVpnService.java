// Stand-in for the OpenVPN engine's service, which is not rebuilt: a plain VpnService that
// listens to the status hub while it runs and drives its subclass's notification hooks.
package i4;

import android.content.Intent;
import android.net.VpnService;

import vpnstatus.ConnectionState;
import vpnstatus.Notifier;

public abstract class BaseVpnService extends VpnService implements Notifier.StatusListener {
    public abstract void startTrafficListening();

    public abstract void showNotification(ConnectionState state, Intent intent);

    public abstract void clearNotification();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Opens no VPN connection here, unlike the OpenVPN engine's service; a start only hooks
        // traffic and status updates.
        startTrafficListening();
        Notifier.addListener((Notifier.StatusListener) this);
        return START_NOT_STICKY;
    }

    @Override
    public void onStatusChanged(String message, String status, int code, ConnectionState state, Intent intent) {
        showNotification(state, intent);
    }

    @Override
    public void onLogLine(String logLine) {
    }

    @Override
    public void onDestroy() {
        synchronized (Notifier.class) {
            Notifier.statusObservers.remove(this);
        }
        clearNotification();
        super.onDestroy();
    }
}
