// Stand-in for the ads SDK, which is not rebuilt: it loads an ad and hands it to the load listener.
package l3;

import android.os.RemoteException;

import j2.ErrorInfo;
import l2.AppOpenAd;

public class AdManager {
    public final AdServiceProvider serviceProvider;
    public final String adUnitId;
    public AdOptions options;
    public AdLoadCallbackAdapter listener;

    public AdManager(AdServiceProvider serviceProvider, String adUnitId) {
        this.serviceProvider = serviceProvider;
        this.adUnitId = adUnitId;
    }

    public void setAdOptions(AdOptions options) {
        this.options = options;
    }

    public void setLoadListener(AdLoadCallbackAdapter listener) {
        this.listener = listener;
    }

    public void loadAd(RequestConfiguration request) throws RemoteException {
        ErrorInfo error = serviceProvider.check();
        if (error == null) {
            listener.onAdLoaded(new AppOpenAd(adUnitId));
        } else {
            listener.onAdFailedToLoad(error);
        }
    }
}
