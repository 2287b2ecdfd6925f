package com.belnono.tunnel;

import android.app.Application;

import com.belnono.tunnel.utils.AppOpenManager;

import util.StringHelper;

import l3.q1_2;

public class belnonoApplication extends Application {

    static {
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        q1_2.a().b(this, null, null);
        new AppOpenManager(this);
    }

}
