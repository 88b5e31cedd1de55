/*
 * Lifecycle contract for external display checks: attach supplies the callback and activity, the
 * start, stop and resume hooks drive the checks, and detach releases the registrations.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.app.Activity;

public interface ExternalDisplayCheckPresenter {

  void attach(ExternalDisplayCheckPresenter.Callback callback, Activity activity);

  void detach();

  void onStart();

  void onStop();

  void onResume();

  interface Callback {
    void onExternalDisplayDetected();
  }
}
