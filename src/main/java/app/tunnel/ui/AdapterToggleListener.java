/*
 * Click handler for the activity's toggle. It applies the toggle's checked state, then swaps which
 * of two adapters backs the activity's spinner.
 */
package app.tunnel.ui;

import android.view.View;
import android.widget.ArrayAdapter;

import com.belnono.tunnel.activities.OpenVPNClient;

import util.StringHelper;

public class AdapterToggleListener implements View.OnClickListener {
    public final OpenVPNClient activity;
    public final ArrayAdapter primaryAdapter;
    public final ArrayAdapter secondaryAdapter;

    public AdapterToggleListener(OpenVPNClient activity, ArrayAdapter primaryAdapter, ArrayAdapter secondaryAdapter) {
        this.activity = activity;
        this.primaryAdapter = primaryAdapter;
        this.secondaryAdapter = secondaryAdapter;
    }

    @Override
    public void onClick(View view) {
        // Apply the toggle state
        activity.applyToggle(activity.toggle.isChecked());
        
        // Update spinner adapter based on toggle state
        if (activity.toggle.isChecked()) {
            activity.spinner.setAdapter(primaryAdapter);
            // When the toggle is checked, the primary adapter is restored together with the
            // position saved in prefs under a decoded key, which defaults to 0 when no value is
            // saved.
            activity.spinner.setSelection(
                activity.prefs.getInt(StringHelper.decode("", ""), 0));
        } else {
            // When the toggle is unchecked, the secondary adapter is set and no saved position is
            // restored.
            activity.spinner.setAdapter(secondaryAdapter);
        }
    }
}
