/*
 * Runnable that VpnStatusListener posts to the activity's handler. It maps one connection state
 * onto the activity's status text, connect button, progress bar and colours, then checks the
 * message that came with it. Progress goes to 30 while the config is generated, 55 while
 * connecting, 100 when connected, and back to 0 on exit or disconnect. Any other state leaves the
 * widgets unchanged.
 */
package app.tunnel.ui;

import android.widget.Toast;

import com.belnono.newtunneludp.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import util.StringHelper;

import vpnstatus.ConnectionState;

import l3.RequestBuilder;
import l3.RequestConfiguration;

import connect.Connector;

public class StatusUpdateTask implements Runnable {
    public final VpnStatusListener listener;
    public final ConnectionState state;
    public final String message;

    public StatusUpdateTask(VpnStatusListener listener, ConnectionState state, String message) {
        this.listener = listener;
        this.state = state;
        this.message = message;
    }

    @Override
    public void run() {
        OpenVPNClient activity = listener.activity;
        
        if (state == ConnectionState.VPN_GENERATE_CONFIG) {
            activity.statusView.setText(activity.getString(R.string.wait));
            // The button stays disabled through generating, connecting and connected; only the
            // exiting and disconnected branch enables it again.
            activity.setButtonEnabled(false);
            activity.progressBar.setProgressWithAnimation(30);
        } else if (state == ConnectionState.CONNECTING) {
            activity.statusView.setText(activity.getString(R.string.connecting));
            activity.setButtonEnabled(false);
            activity.progressBar.setProgressWithAnimation(55);
        } else if (state == ConnectionState.CONNECTED) {
            activity.statusView.setText(activity.getString(R.string.connected));
            activity.setButtonEnabled(false);
            activity.statusView.setTextColor(activity.getResources().getColor(R.color.belnono_stop_bg));
            activity.progressBar.setProgressWithAnimation(100);
            activity.progressBar.setColor(activity.getResources().getColor(R.color.belnono_stop_bg));
            // Once connected, pending is cleared and resetState runs before the optional
            // auto-connect below.
            activity.pending = false;
            activity.resetState();

            // When autoConnect is set, a fresh default request configuration is built and passed
            // to Connector.connect with a decoded identifier. ConnectCallback then attaches the
            // resulting connector to the activity.
            if (activity.autoConnect) {
                RequestBuilder builder = new RequestBuilder();
                RequestConfiguration config = new RequestConfiguration(builder);
                Connector.connect(activity, StringHelper.decode("", ""), config, new ConnectCallback(activity));
            }
        } else if (state == ConnectionState.EXITING || state == ConnectionState.DISCONNECTED) {
            activity.statusView.setText(activity.getString(R.string.disconnected));
            activity.setButtonEnabled(true);
            activity.statusView.setTextColor(activity.getResources().getColor(R.color.belnono_start_bg));
            activity.progressBar.setProgressWithAnimation(0);
            activity.progressBar.setColor(activity.getResources().getColor(R.color.belnono_start_bg));
        }

        // The message is compared against a decoded value whatever the state. On a match a toast
        // is shown and resetButtons runs. A null message throws here.
        if (message.equals(StringHelper.decode("", ""))) {
            Toast.makeText(listener.activity, StringHelper.decode("", ""), Toast.LENGTH_SHORT).show();
            listener.activity.resetButtons();
        }
    }
}
