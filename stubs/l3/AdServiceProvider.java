// Stand-in for the ads SDK, which is not rebuilt: the ad service; an ad loads while the device has a network.
package l3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import j2.ErrorInfo;

public class AdServiceProvider {
    public final Context context;

    public AdServiceProvider(Context context) {
        this.context = context;
    }

    // null when an ad can load, else the reason it can't
    public ErrorInfo check() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : new ErrorInfo(2, "Network error");
    }
}
