// Stand-in for the ads SDK, which is not rebuilt: it makes the ad manager for an ad unit.
package l3;

import android.content.Context;

public class AdLoaderTask {
    public final AdServiceProvider serviceProvider;
    public final String adUnitId;

    public AdLoaderTask(AdServiceProvider serviceProvider, Context context, AdSettings settings, String adUnitId,
                        AdapterCreator adapterCreator) {
        this.serviceProvider = serviceProvider;
        this.adUnitId = adUnitId;
    }

    public Object execute(Context context, boolean reserved) {
        return new AdManager(serviceProvider, adUnitId);
    }
}
