/*
 * Watches DisplayManager display events and DeX enter and exit broadcasts, and turns each one into
 * a single onDisplayChange call on the presenter. attach stores the presenter and activity and
 * ignores the MediaRouter argument. startListening registers both sources and stopListening
 * removes them, so calls must come in the order attach, start, stop.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Handler;

import androidx.mediarouter.media.MediaRouter;

/**
 * DisplayManager listener APIs need API 17, and the module creates this class only on API 17 or
 * later.
 */
@SuppressLint("NewApi")
public class ExternalDisplayListenerImpl implements
  DisplayManager.DisplayListener,
  ExternalDisplayListener,
  SamsungDexBroadcastReceiver.CallBack {

  private Activity mActivity;
  private final SamsungDexBroadcastReceiver dexReceiver;
  private final IntentFilter dexFilter;
  private OnDisplayChange displayChangeListener;

  /**
   * Builds the DeX receiver and its filter once, so the same pair is registered on every start and
   * removed on every stop.
   */
  ExternalDisplayListenerImpl() {
    dexReceiver = new SamsungDexBroadcastReceiver(this);
    dexFilter = new IntentFilter();
    dexFilter.addAction(SamsungDexBroadcastReceiver.ACTION_ENTER_KNOX_DESKTOP_MODE);
    dexFilter.addAction(SamsungDexBroadcastReceiver.ACTION_EXIT_KNOX_DESKTOP_MODE);
  }


  @Override
  public final void onDexModeChanged() {
    notifyDisplayChange();
  }

  @Override
  public final void attach(ExternalDisplayCheckPresenterImpl externalDisplayCheckPresenter, Activity activity, MediaRouter mediaRouter) {
    displayChangeListener = externalDisplayCheckPresenter;
    mActivity = activity;
  }

  @Override
  public final void startListening() {
    DisplayManager displayManager = (DisplayManager) mActivity.getSystemService(Context.DISPLAY_SERVICE);
    // new Handler() binds to the calling thread's Looper, so startListening must run on a thread
    // that has one, and display callbacks arrive on that thread.
    displayManager.registerDisplayListener(this, new Handler());

    if (mActivity != null) {
      mActivity.registerReceiver(dexReceiver, dexFilter);
    }
  }

  @Override
  public final void stopListening() {
    DisplayManager displayManager = (DisplayManager) mActivity.getSystemService(Context.DISPLAY_SERVICE);
    displayManager.unregisterDisplayListener(this);

    if (mActivity != null) {
      // Throws IllegalArgumentException if the receiver was not registered, so stopListening must
      // follow startListening.
      mActivity.unregisterReceiver(dexReceiver);
    }
  }

  @Override
  public void onDisplayAdded(int displayId) {
    notifyDisplayChange();
  }

  @Override
  public void onDisplayRemoved(int displayId) {
    notifyDisplayChange();
  }

  @Override
  public void onDisplayChanged(int displayId) {
    notifyDisplayChange();
  }


  /**
   * Every display add, removal or change and every DeX transition lands here; an event that
   * arrives before attach throws instead of being dropped.
   */
  private void notifyDisplayChange() {
    if (displayChangeListener == null) {
      throw new RuntimeException("OnMediaRouteSelected listener not set");
    }
    displayChangeListener.onDisplayChange();
  }
}
