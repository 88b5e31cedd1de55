/*
 * Decides whether the app is showing on an external screen and reports it through a single
 * callback. After attach wires in the activity, display listener, DeX detector and HDMI broadcast
 * receiver, each lifecycle hook, display change and HDMI plug event funnels into
 * notifyIfDisplayConnected. That method checks presentation displays or media routes, then the
 * kernel HDMI switch file, then DeX mode. attach must run before onStart, onResume or any event,
 * because the checks use the stored activity and callback.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import androidx.mediarouter.media.MediaRouter;

import java.io.File;
import java.util.Scanner;

public class ExternalDisplayCheckPresenterImpl implements
    ExternalDisplayCheckPresenter,
    ExternalDisplayListener.OnDisplayChange,
    HDMIReceiver.OnHDMIConnected {

  private final ExternalDisplayListener displayListener;
  /**
   * When false, no check runs and the callback never fires, whatever is connected.
   */
  private final boolean enabled;
  private ExternalDisplayCheckPresenter.Callback callback;
  private final IntentFilter intentFilter;
  private final HDMIReceiver hdmiReceiver;
  private Activity mActivity;
  /**
   * Null until attach when the presenter is built by the module; attach then fills it from
   * MediaRouter.getInstance.
   */
  private MediaRouter mediaRouter;
  private final SamsungDexDetector dexDetector;

  public ExternalDisplayCheckPresenterImpl(boolean enabled,
                                           ExternalDisplayListener displayListener,
                                           HDMIReceiver hdmiReceiver,
                                           IntentFilter intentFilter,
                                           MediaRouter mediaRouter,
                                           SamsungDexDetectorImpl dexDetector
  ) {
    this.enabled = enabled;
    this.displayListener = displayListener;
    this.mediaRouter = mediaRouter;
    this.hdmiReceiver = hdmiReceiver;
    this.intentFilter = intentFilter;
    this.dexDetector = dexDetector;
  }


  @Override
  public final void attach(final Callback callback, final Activity activity) {
    this.callback = callback;
    this.mActivity = activity;
    // Keeps an injected router and fetches the shared one only when none was given.
    if (mediaRouter == null) {
      mediaRouter = MediaRouter.getInstance(mActivity);
    }
    displayListener.attach(this, mActivity, mediaRouter);
    dexDetector.attach(mActivity);
    registerReceiver();
  }


  @Override
  public final void detach() {
    if (mActivity != null) {
      // Unregistering a receiver that is not registered throws IllegalArgumentException, so detach
      // must be called once after each attach.
      mActivity.unregisterReceiver(hdmiReceiver);
    }
  }

  @Override
  public final void onStart() {
    displayListener.startListening();
    // Checks right away once listening starts, so a screen connected while the activity was
    // stopped is reported without waiting for a change event.
    notifyIfDisplayConnected(false);
  }

  @Override
  public final void onStop() {
    displayListener.stopListening();
  }

  @Override
  public final void onResume() {
    notifyIfDisplayConnected(false);
  }

  @Override
  public final void onDisplayChange() {
    notifyIfDisplayConnected(false);
  }

  private void notifyIfDisplayConnected(boolean force) {
    // Short-circuits from left to right, so the HDMI file is read only when no display or route
    // was found. force, set only by the HDMI broadcast, fires the callback without the connection
    // checks.
    if (isEnabled() && (force || isDisplayConnected() || isHdmiPlugged() || isDexMode())) {
      callback.onExternalDisplayDetected();
    }
  }

  private boolean isDisplayConnected() {
    // API 17 and later ask DisplayManager for presentation displays. Older releases scan
    // MediaRouter routes, and return false when no router is set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return this.isPresentationDisplayConnected();
    } else {
      if (mediaRouter != null) {
        for (MediaRouter.RouteInfo route : mediaRouter.getRoutes()) {
          // A route counts when it does not play locally and it has a presentation display id
          // above zero, has a presentation display, or is selected.
          if ( route.getPlaybackType() != MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL &&
              (route.getPresentationDisplayId() > 0 || route.getPresentationDisplay() != null || route.isSelected())) {
            return true;
          }
        }
      }
    }

    return false;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private boolean isPresentationDisplayConnected() {
    DisplayManager displayManager = (DisplayManager) mActivity.getSystemService(Context.DISPLAY_SERVICE);
    Display[] displays =
        displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

    return displays.length > 0;
  }

  private static boolean isHdmiPlugged() {
    // Tries one sysfs switch path and falls back to a second path when the first does not exist.
    File hdmi = new File("/sys/devices/virtual/switch/hdmi/state");
    if (!hdmi.exists()) {
      hdmi = new File("/sys/class/switch/hdmi/state");
    }
    int state;
    try {
      Scanner scanner = new Scanner(hdmi);
      // Reads the first integer in the file. A missing or unreadable file, or non-numeric content,
      // throws and is treated as unplugged.
      state = scanner.nextInt();
      scanner.close();
    } catch (Exception hdmiStateException) {
      return false;
    }

    // Any positive state counts as plugged, so 1 gives true and 0 gives false.
    return state > 0;
  }

  private boolean isEnabled() {
    return enabled;
  }

  @Override
  public final void onHdmiConnected() {
    // Passes force so the callback fires on the broadcast alone, even if the sysfs file is
    // unreadable.
    notifyIfDisplayConnected(true);
  }

  private void registerReceiver() {
    hdmiReceiver.setOnHdmiConnectedListener(this);
    // The receiver listens only for the HDMI plug action added to the injected filter.
    intentFilter.addAction(HDMIReceiver.ACTION_HDMI_PLUGGED);
    mActivity.registerReceiver(hdmiReceiver, intentFilter);
  }

  private void unregisterReceiver() {
    if (mActivity != null) {
      mActivity.unregisterReceiver(hdmiReceiver);
    }
  }

  private boolean isDexMode() {
    return dexDetector.isInDexMode();
  }
}
