/*
 * Builds an ExternalDisplayCheckPresenter wired to a display listener chosen by platform level, an
 * HDMI receiver, an empty intent filter and a DeX detector. No MediaRouter is supplied here, so
 * the presenter obtains one itself when it is attached.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.content.IntentFilter;
import android.os.Build;

import androidx.mediarouter.media.MediaRouteSelector;

public class ExternalDisplayCheckModule {

  private ExternalDisplayCheckModule() {}

  public static ExternalDisplayCheckPresenter create(boolean enabled) {

    final ExternalDisplayListener externalDisplayListener;

    // API 17 and later watch displays through DisplayManager. Older releases fall back to
    // MediaRouter routes in the live-video or remote-playback categories.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      externalDisplayListener = new ExternalDisplayListenerImpl();
    } else {
      externalDisplayListener = new ExternalDisplayListenerMediaRouterImpl(new MediaRouteSelector.Builder()
          .addControlCategory("android.media.intent.category.LIVE_VIDEO")
          .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
          .build());
    }

    // the presenter is created with the requested enabled state
    return new ExternalDisplayCheckPresenterImpl(
        enabled,
        externalDisplayListener,
        new HDMIReceiver(),
        new IntentFilter(),
        null,
        new SamsungDexDetectorImpl());
  }
}
