/*
 * Spinner listener for server choice. For the chosen position it stores that position in prefs and
 * passes the first field of that server entry to the controller. It shows the extra server options
 * only at position 1.
 */
package app.tunnel.ui;

import android.view.View;
import android.widget.AdapterView;

import app.core.Preferences;

import com.belnono.tunnel.activities.OpenVPNClient;

import util.StringHelper;

public class ServerSelectListener implements AdapterView.OnItemSelectedListener {
    public final OpenVPNClient activity;

    public ServerSelectListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position throws before the save, so nothing is stored or selected. The
        // visibility update below still runs.
        try {
            String serverEntry = activity.serverList.get(position)[0];
            Preferences.cpEdit
                .putInt(StringHelper.decode("", ""), position).apply();
            activity.controller.selectServer(serverEntry);
        } catch (Exception e) {
            // Ignored
        }

        activity.serverOptions.setVisibility(
            position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No action needed for nothing selected
    }
}
