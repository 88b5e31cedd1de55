/*
 * Receives HDMI plug broadcasts and forwards only plug-in events to the presenter.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HDMIReceiver extends BroadcastReceiver {

  public static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
  private HDMIReceiver.OnHDMIConnected listener;

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    // Other actions are ignored, and the boolean state extra must be true, so an unplug or a
    // missing extra reports nothing.
    if (action != null && action.equals(ACTION_HDMI_PLUGGED)) {
      if (intent.getBooleanExtra("state", false) == true) {
        // A plug-in event that arrives before setOnHdmiConnectedListener throws rather than being
        // lost.
        if (listener == null) {
          throw new RuntimeException("OnHDMIConnected listener not set");
        }
        listener.onHdmiConnected();
      }
    }
  }

  public final void setOnHdmiConnectedListener(ExternalDisplayCheckPresenterImpl listener) {
    this.listener = listener;
  }

  public interface OnHDMIConnected {
    void onHdmiConnected();
  }
}
