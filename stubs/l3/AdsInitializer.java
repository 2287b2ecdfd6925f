// Stand-in for the ads SDK, which is not rebuilt: its start, which sets up the ad service for the application.
package l3;

import android.content.Context;

import result.Result;
import result.ResultCallback;

public class AdsInitializer {
    private static final AdsInitializer INSTANCE = new AdsInitializer();

    public static AdsInitializer getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String applicationId, ResultCallback callback) {
        AdsSdk.INSTANCE.serviceProvider = new AdServiceProvider(context.getApplicationContext());
        if (callback != null) {
            callback.onResult(new Result());
        }
    }
}
