// Stand-in for the ads SDK, which is not rebuilt: its logger.
package i3;

import android.util.Log;

public class SdkLogger {
    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
