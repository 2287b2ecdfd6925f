/*
 * Radio-group listener that saves the chosen connection mode and shows the SSL settings layout
 * only for the SSL websocket button.
 */
package app.tunnel.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.belnono.newtunneludp.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import util.StringHelper;

public class ConnectionModeListener implements RadioGroup.OnCheckedChangeListener {
    public final OpenVPNClient activity;

    public ConnectionModeListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The stored value is the checked button's child index within the group, not its view id.
        // Reordering the buttons in the layout therefore changes what each saved value means.
        int modeIndex = group.indexOfChild(group.findViewById(checkedId));
        activity.prefsEditor.putInt(StringHelper.decode("", ""), modeIndex).apply();
        
        // Update visibility of SSL layout based on selected mode
        activity.sslLayout.setVisibility(
            checkedId == R.id.ssl_websocket_btn ? View.VISIBLE : View.GONE);
    }
}
