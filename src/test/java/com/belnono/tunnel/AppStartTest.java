package com.belnono.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.belnono.newtunneludp.R;
import com.belnono.tunnel.activities.OpenVPNClient;
import com.belnono.tunnel.activities.SplashActivity;

import app.core.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: belnonoApplication from the manifest, SplashActivity, then the main screen,
 * whose views it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashOpensMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof belnonoApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OpenVPNClient.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        OpenVPNClient client = Robolectric.buildActivity(OpenVPNClient.class, next).setup().get();
        assertEquals(app.getString(R.string.disconnected), client.statusView.getText().toString());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        print(client.getWindow().getDecorView().findViewById(android.R.id.content), "");
        Thread.setDefaultUncaughtExceptionHandler(null); // CrashHandler would end the JVM on a later crash
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = String.valueOf(view.getId());
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " id=" + id + text
                + (view.isShown() ? " shown" : " hidden"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
