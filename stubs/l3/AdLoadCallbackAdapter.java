// Stand-in for the ads SDK, which is not rebuilt: it hands the ad manager's results to the app's load callback.
package l3;

import j2.ErrorInfo;
import l2.AppOpenAd;

public class AdLoadCallbackAdapter {
    public final AppOpenAd.LoadCallback callback;

    public AdLoadCallbackAdapter(AppOpenAd.LoadCallback callback, String adUnitId) {
        this.callback = callback;
    }

    public void onAdLoaded(AppOpenAd ad) {
        callback.onAdLoaded(ad);
    }

    public void onAdFailedToLoad(ErrorInfo error) {
        callback.onAdFailedToLoad(error);
    }
}
