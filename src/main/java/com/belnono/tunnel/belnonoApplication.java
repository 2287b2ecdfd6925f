/*
 * Application entry point that initializes the ads library and creates the app-open ad manager
 * once per process, before any activity starts.
 */
package com.belnono.tunnel;

import android.app.Application;

import com.belnono.tunnel.utils.AppOpenManager;

import util.StringHelper;

import l3.AdsInitializer;

public class belnonoApplication extends Application {

    static {
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AdsInitializer.getInstance().initialize(this, null, null);
        new AppOpenManager(this);
    }

}
