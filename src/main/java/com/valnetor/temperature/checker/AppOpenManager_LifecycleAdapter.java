/*
 * Passes process lifecycle events to AppOpenManager. ON_ANY dispatches return at once. ON_START
 * calls onStart and then onMoveToForeground, so the adShowing flag set by the first stops a second
 * show. Other events do nothing.
 */
package com.valnetor.temperature.checker;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** Adapter for AppOpenManager. */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

  final AppOpenManager owner;

  AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
    this.owner = owner;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With no logger, each call runs. With a logger, each call runs only if approveCall allows
      // it.
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        this.owner.onStart();
      }
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        this.owner.onMoveToForeground();
      }
      return;
    }
  }
}
