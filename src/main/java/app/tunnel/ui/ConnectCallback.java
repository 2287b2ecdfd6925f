/*
 * Callback handed to Connector.connect. When a connector is delivered, it attaches that connector
 * to the client activity; errors are ignored.
 */
package app.tunnel.ui;

import com.belnono.tunnel.activities.OpenVPNClient;

import j2.ErrorInfo;

import connect.Connector;
import connect.ConnectCallbackBase;

public class ConnectCallback extends ConnectCallbackBase {
    public final OpenVPNClient activity;

    public ConnectCallback(OpenVPNClient activity) {
        this.activity = activity;
    }

    /**
     * The argument is cast to Connector, so an object of any other type throws ClassCastException.
     */
    @Override
    public void onConnected(Object connector) {
        ((Connector) connector).attach(activity);
    }

    @Override
    public void onError(ErrorInfo error) {
    }
}
