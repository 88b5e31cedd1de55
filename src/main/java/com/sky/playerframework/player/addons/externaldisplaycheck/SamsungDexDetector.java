/*
 * Reports DeX mode for the activity given to attach, which must be called before isInDexMode.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.app.Activity;

public interface SamsungDexDetector {

  void attach(Activity activity);

  boolean isInDexMode();
}
