/*
 * Dialog button handler that clears a boolean flag in the activity's prefs, then starts an
 * activity for an intent built from a decoded action and a decoded URI.
 */
package app.tunnel.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.core.PrefsFile;

import util.StringHelper;

public class OpenLinkDialogListener implements DialogInterface.OnClickListener {
    public final OpenVPNClient activity;

    public OpenLinkDialogListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsFile.PrefsEditor prefsEditor = activity.prefs.edit();
        String key = StringHelper.decode("", "");
        prefsEditor.putBoolean(key, false);
        // The flag is set to false and committed before the intent launches. This happens for
        // every button, since which is never checked.
        prefsEditor.commit();

        Intent intent = new Intent(StringHelper.decode("", ""),
                                 Uri.parse(StringHelper.decode("", "")));
        activity.startActivity(intent);
    }
}
