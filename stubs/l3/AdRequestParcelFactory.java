// Stand-in for the ads SDK, which is not rebuilt: it turns a request into what the ad service takes.
package l3;

import android.content.Context;

public class AdRequestParcelFactory {
    public static final AdRequestParcelFactory INSTANCE = new AdRequestParcelFactory();

    public RequestConfiguration create(Context context, RequestConfiguration request) {
        return request;
    }
}
