/*
 * Forwards process lifecycle events to AppOpenManager through direct calls. Only ON_START events
 * without onAny reach owner.onStart, and every other event is ignored.
 */
package com.belnono.tunnel.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import util.StringHelper;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  public final AppOpenManager owner;

  public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
    this.owner = owner;
  }

  @Override
  public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // When a logger is present, it must approve this method name with value 1, or the call is
      // skipped.
      if (hasLogger) {
        // Skip the call if the logger has already recorded this method
        String name = StringHelper.decode("", "");
        if (!logger.approveCall(name, 1)) {
          return;
        }
      }
      this.owner.onStart();
      return;
    }
  }
}
