// Stand-in for the ads SDK, which is not rebuilt: an interstitial ad, loaded while the device has a network and shown as a plain ad.
package connect;

import android.app.Activity;
import android.content.Context;

import j2.ErrorInfo;
import l2.AppOpenAd;
import l3.AdServiceProvider;
import l3.AdsSdk;
import l3.RequestConfiguration;

public class Connector {
    public final AppOpenAd ad;

    public Connector(String adUnitId) {
        this.ad = new AppOpenAd(adUnitId);
    }

    public static void connect(Context context, String adUnitId, RequestConfiguration request, ConnectCallbackBase callback) {
        AdServiceProvider serviceProvider = AdsSdk.INSTANCE.serviceProvider;
        ErrorInfo error = serviceProvider == null ? new ErrorInfo(0, "Ads not started") : serviceProvider.check();
        if (error == null) {
            callback.onConnected(new Connector(adUnitId));
        } else {
            callback.onError(error);
        }
    }

    public void attach(Activity activity) {
        ad.show(activity);
    }
}
