package app.core;

import com.belnono.tunnel.utils.AppOpenManager;

import l2.AppOpenAd;

/**
 * Full-screen callback of the app-open ad: marks it shown, and once it is closed clears it
 * and loads the next one.
 */
public class AdCallback extends AppOpenAd.ContentCallback {
    public final AppOpenManager manager;

    public AdCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowed() {
        AppOpenManager.isShowingAd = true;
    }

    @Override
    public void onAdDismissed() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }
}
