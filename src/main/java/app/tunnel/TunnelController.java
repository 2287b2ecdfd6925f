package app.tunnel;

import android.content.Context;
import android.content.Intent;

import app.core.Preferences;

import com.belnono.tunnel.service.UDPService;
import com.belnono.tunnel.service.VPNService;

/**
 * Starts and stops the chosen tunnel service for the main screen.
 */
public class TunnelController {
    public final Context context;
    public Class<?> service;

    public TunnelController(Context context) {
        this.context = context;
    }

    public void selectServer(String server) {
        Preferences.getInstance(context).setLabel(server);
    }

    public void start(boolean udp) {
        service = udp ? UDPService.class : VPNService.class;
        context.startService(new Intent(context, service));
    }

    public void stop() {
        context.stopService(new Intent(context, service));
        service = null;
    }

    public boolean isRunning() {
        return service == UDPService.class;
    }
}
