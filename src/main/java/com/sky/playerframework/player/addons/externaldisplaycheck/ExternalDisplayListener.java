/*
 * Abstraction over how display changes are observed. attach hands over the presenter to notify,
 * the activity and a media router, and startListening and stopListening bracket the period in
 * which onDisplayChange may be called.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.app.Activity;

import androidx.mediarouter.media.MediaRouter;

public interface ExternalDisplayListener {

  void attach(ExternalDisplayCheckPresenterImpl externalDisplayCheckPresenter , Activity activity , MediaRouter mediaRouter);

  void stopListening();

  void startListening();


  interface OnDisplayChange {
    void onDisplayChange();
  }

}
