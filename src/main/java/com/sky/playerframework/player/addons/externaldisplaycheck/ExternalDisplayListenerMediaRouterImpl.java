/*
 * Reports display changes from MediaRouter route selection; the module uses it on releases before
 * API 17. attach keeps the presenter and router and leaves the activity unused. start and stop add
 * and remove this callback for the selector given at construction.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.app.Activity;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

public class ExternalDisplayListenerMediaRouterImpl
    extends MediaRouter.Callback
    implements ExternalDisplayListener {

  private MediaRouteSelector selector;
  private MediaRouter mediaRouter;
  private OnDisplayChange displayChangeListener;

  public ExternalDisplayListenerMediaRouterImpl(MediaRouteSelector selector) {
    this.selector = selector;
  }

  @Override
  public final void attach(ExternalDisplayCheckPresenterImpl externalDisplayCheckPresenter, Activity activity, MediaRouter mediaRouter) {
    this.displayChangeListener = externalDisplayCheckPresenter;
    this.mediaRouter = mediaRouter;
  }

  @Override
  public final void startListening() {
    if (this.mediaRouter != null) {
      // Active scan asks the router to discover routes matching the selector while listening. With
      // no router, both start and stop do nothing.
      this.mediaRouter.addCallback(selector, this, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }
  }

  @Override
  public final void stopListening() {
    if (this.mediaRouter != null) {
      this.mediaRouter.removeCallback(this);
    }
  }


  @Override
  public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
    if (displayChangeListener == null) {
      throw new RuntimeException("OnMediaRouteSelected listener not set");
    }

    displayChangeListener.onDisplayChange();
  }


}
