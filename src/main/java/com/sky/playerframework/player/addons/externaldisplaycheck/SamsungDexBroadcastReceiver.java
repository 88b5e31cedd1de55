/*
 * Forwards Knox desktop mode enter and exit broadcasts to the display listener as one callback
 * with no arguments. The receiver therefore does not say which transition happened, and the
 * presenter re-checks the current state.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SamsungDexBroadcastReceiver extends BroadcastReceiver {

  static final String ACTION_ENTER_KNOX_DESKTOP_MODE = "android.app.action.ENTER_KNOX_DESKTOP_MODE";
  static final String ACTION_EXIT_KNOX_DESKTOP_MODE = "android.app.action.EXIT_KNOX_DESKTOP_MODE";
  private final CallBack callBack;

  public SamsungDexBroadcastReceiver(ExternalDisplayListenerImpl externalDisplayListener) {
    callBack = externalDisplayListener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Null intents or actions are dropped, and any action other than enter or exit is ignored as
    // well.
    if (null == intent || null == intent.getAction()) {
      return;
    }

    String action = intent.getAction();

    if (ACTION_ENTER_KNOX_DESKTOP_MODE.equals(action)) {
      callBack.onDexModeChanged();
    } else {
      if (ACTION_EXIT_KNOX_DESKTOP_MODE.equals(action)) {
        callBack.onDexModeChanged();
      }
    }
  }

  interface CallBack {
    void onDexModeChanged();
  }
}
