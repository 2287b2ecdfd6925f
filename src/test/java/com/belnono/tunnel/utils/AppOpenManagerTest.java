/*
 * Checks the app-open ad over the process lifecycle and the ad shown on connect, using the
 * OpenVPNClient screen to drive both. setUp finds the AppOpenManager the app registered as an
 * activity lifecycle callback, so the tests inspect the live instance rather than a new one.
 * network() flips the shadow's active network, which decides whether an ad load succeeds.
 */
package com.belnono.tunnel.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.net.*;
import android.os.Looper;
import androidx.lifecycle.*;
import app.core.Preferences;
import com.belnono.tunnel.activities.OpenVPNClient;
import l2.AppOpenAd;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import vpnstatus.*;

/** The app-open ad over the process lifecycle; the ad shown once the VPN connects. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppOpenManager manager;

    @Before
    public void setUp() {
        // Static, so it is reset here; otherwise a value left by another test would carry over.
        AppOpenManager.isShowingAd = false;
        Preferences.instance = null;
        Notifier.statusObservers.clear();
        // Reads the application's private callback list by reflection; manager stays null if no
        // AppOpenManager is registered.
        for (Object c : ReflectionHelpers.<java.util.List<?>>getField(app, "mActivityLifecycleCallbacks")) {
            if (c instanceof AppOpenManager) manager = (AppOpenManager) c;
        }
    }

    private static boolean adShown() { // the plain ad is a Dialog, the app's notice an AlertDialog
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && !(d instanceof AlertDialog) && d.isShowing();
    }

    private void network(boolean on) {
        shadowOf(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo())
                .setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static void connected() {
        Notifier.updateState("x", "", 0, ConnectionState.CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartLoadsNextStartShowsAdDismissReloads() {
        ActivityController<OpenVPNClient> c = Robolectric.buildActivity(OpenVPNClient.class).setup();
        AppOpenAd first = manager.appOpenAd;
        assertTrue(first != null && !adShown());
        // Stopping the only activity stops the process lifecycle and restarting starts it again,
        // which is expected to show the loaded ad.
        c.pause().stop().restart().resume();
        assertTrue(adShown() && AppOpenManager.isShowingAd);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppOpenManager.isShowingAd);
        assertTrue(manager.appOpenAd != null && manager.appOpenAd != first); // cleared, loaded anew
    }

    @Test
    public void adapterCallsOnStartOncePerLoggedEvent() {
        network(false);
        Robolectric.buildActivity(OpenVPNClient.class).setup();
        assertNull(manager.appOpenAd); // no network: the load failed
        network(true);
        MethodCallsLogger logger = new MethodCallsLogger();
        AppOpenManager_LifecycleAdapter adapter = new AppOpenManager_LifecycleAdapter(manager);
        for (int i = 0; i < 2; i++) {
            // Both calls share one MethodCallsLogger, which approves a given method for a given
            // event only once, so only the first call reaches onStart.
            adapter.callMethods(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START, false, logger);
        }
        assertTrue(manager.appOpenAd != null && !adShown()); // loaded by the first call, not shown by a second
    }

    @Test
    public void connectedWithAutoConnectShowsInterstitial() {
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        connected();
        // Without autoConnect, a CONNECTED state shows no ad.
        assertFalse(adShown());
        activity.autoConnect = true;
        network(false);
        connected(); // load error: onError, nothing shown
        assertFalse(adShown());
        network(true);
        connected();
        assertTrue(adShown());
    }
}
