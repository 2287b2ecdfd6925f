// Stand-in for the ads SDK, which is not rebuilt: a plain ad, shown as a dialog over the activity until it is closed.
package l2;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import j2.ErrorInfo;

public class AppOpenAd {
    public final String adUnitId;
    public ContentCallback contentCallback;

    public AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public abstract static class LoadCallback {
        public abstract void onAdLoaded(Object ad);

        public abstract void onAdFailedToLoad(ErrorInfo error);
    }

    public static class ContentCallback {
        public void onAdShowed() {
        }

        public void onAdDismissed() {
        }
    }

    public void setFullScreenContentCallback(ContentCallback callback) {
        this.contentCallback = callback;
    }

    public void show(Activity activity) {
        TextView text = new TextView(activity);
        text.setText("Ad");
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(text);
        dialog.setOnDismissListener(d -> {
            if (contentCallback != null) {
                contentCallback.onAdDismissed();
            }
        });
        dialog.show();
        if (contentCallback != null) {
            contentCallback.onAdShowed();
        }
    }
}
