// Stand-in for the ads SDK, which is not rebuilt: its start, which sets up the ad service for the application.
package l3;

import android.content.Context;

import result.Result;
import result.ResultCallback;

public class q1_2 {
    private static final q1_2 INSTANCE = new q1_2();

    public static q1_2 a() {
        return INSTANCE;
    }

    public void b(Context context, String applicationId, ResultCallback callback) {
        AdsSdk.INSTANCE.serviceProvider = new AdServiceProvider(context.getApplicationContext());
        if (callback != null) {
            callback.onResult(new Result());
        }
    }
}
