// Stand-in for the ads SDK, which is not rebuilt: the load callback of an interstitial ad.
package connect;

import j2.ErrorInfo;

public abstract class ConnectCallbackBase {
    public abstract void onConnected(Object connector);

    public abstract void onError(ErrorInfo error);
}
