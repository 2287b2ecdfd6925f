/*
 * Shows an app open ad each time the whole app returns to the foreground, and otherwise requests
 * one for next time. The constructor registers the object for per-activity callbacks, which keep
 * currentActivity pointing at the activity most recently started or resumed. It also registers for
 * process lifecycle events, which call onStart. loadAd does nothing while an ad is held. A
 * successful load stores the ad in appOpenAd, and the next onStart shows it with an AdCallback
 * bound to this manager.
 */
package com.belnono.tunnel.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import e3.Preconditions;

import util.StringHelper;

import i3.SdkLogger;

import j2.ErrorInfo;

import java.util.Objects;

import l2.AppOpenAd;

import l3.AdLoadCallbackAdapter;
import l3.AdLoaderTask;
import l3.AdManager;
import l3.AdOptions;
import l3.AdRequestParcelFactory;
import l3.AdServiceProvider;
import l3.AdSettings;
import l3.AdapterCreator;
import l3.AdsSdk;
import l3.RequestBuilder;
import l3.RequestConfiguration;

import app.core.AdCallback;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
  public static final String TAG = StringHelper.decode("", "");
  public AppOpenAd appOpenAd = null;
  public AppOpenAd.LoadCallback loadCallback;
  /**
   * Static, so every instance reads the same flag.
   */
  public static boolean isShowingAd = false;
  public final Application application;
  public Activity currentActivity;

  public AppOpenManager(Application application) {
    this.application = application;
    this.application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /**
   * The process-wide ON_START fires when the app as a whole comes to the foreground, not once for
   * each activity.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    // An ad is shown only when one is loaded and none is on screen; in every other case a load is
    // requested instead.
    if (!isShowingAd && appOpenAd != null) {
      Log.d(TAG, StringHelper.decode("", ""));
      AdCallback fullScreenContentCallback =
        new AdCallback(AppOpenManager.this);
      appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      appOpenAd.show(currentActivity);
    } else {
      Log.d(TAG, StringHelper.decode("", ""));
      loadAd();

    }
    Log.d(TAG, StringHelper.decode("", ""));
  }

  /**
   * Request an ad.
   */
  public void loadAd() {

    if (appOpenAd != null) {
      return;
    }

    loadCallback =
      new AppOpenAd.LoadCallback() {
        @Override
        public void onAdLoaded(Object ad) {
          // A loaded ad is only stored here; it appears at the next process start, not right away.
          appOpenAd = (AppOpenAd) ad;
        }

        @Override
        public void onAdFailedToLoad(ErrorInfo loadAdError) {
          Log.d(StringHelper.decode("", ""), StringHelper.decode("", ""));
          Log.d(StringHelper.decode("", ""), loadAdError.toString());
        }
      };
    RequestBuilder requestBuilder = new RequestBuilder();
    requestBuilder.testDevices.add("");
    RequestConfiguration request = new RequestConfiguration(requestBuilder);
    Application context = this.application;
    String adUnitId = StringHelper.decode("", "");
    AppOpenAd.LoadCallback callback = this.loadCallback;
    // Stops with this message before any SDK call if the application is null.
    Preconditions.checkNotNull(context, "Context cannot be null.");
    AdapterCreator adapterCreator = new AdapterCreator();
    AdRequestParcelFactory parcelFactory = AdRequestParcelFactory.INSTANCE;
    // Create the remote ad manager and start loading the app open ad
    try {
      AdSettings settings = AdSettings.create();
      AdServiceProvider serviceProvider = AdsSdk.INSTANCE.serviceProvider;
      Objects.requireNonNull(serviceProvider);
      // If this returns null, no load is issued and neither callback method ever runs.
      AdManager adManager = (AdManager) new AdLoaderTask(serviceProvider, context, settings, adUnitId, adapterCreator).execute(context, false);
      AdOptions options = new AdOptions(1);
      if (adManager != null) {
        adManager.setAdOptions(options);
        // Wraps the callback together with the ad unit id, so load results reach onAdLoaded or
        // onAdFailedToLoad.
        adManager.setLoadListener(new AdLoadCallbackAdapter(callback, adUnitId));
        adManager.loadAd(parcelFactory.create(context, request));
      }
    } catch (RemoteException e) {
      SdkLogger.error("#007 Could not call remote method.", e);
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Any destroyed activity clears the reference, even one that is no longer the current
    // activity.
    currentActivity = null;
  }
}
