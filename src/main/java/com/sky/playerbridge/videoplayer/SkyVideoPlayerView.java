/*
 * Hosts the player inside a FrameLayout created with a React Native themed context. The
 * constructor inflates the player layout into the view itself and exposes the inflated Player.
 * Every layout request also posts a manual measure-and-layout pass at the view's current bounds.
 */
package com.sky.playerbridge.videoplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.sky.playerbridge.R;
import com.sky.playerframework.player.coreplayer.Player;

public class SkyVideoPlayerView extends FrameLayout {

  private final Runnable layoutRunnable = this::measureAndLayout;

  private Player player;

  public SkyVideoPlayerView(@NonNull ThemedReactContext context) {
    super(context);

    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View inflatedChild = layoutInflater.inflate(R.layout.player_layout, this, true);
    // Throws ClassCastException if the view with this id is not a Player; if the layout has no
    // such id, player is null.
    player = (Player) inflatedChild.findViewById(R.id.videoplayer);

  }

  public final Player getPlayer() {
    return player;
  }

  @Override
  public void requestLayout() {
    super.requestLayout();
    // Each call queues another run of measureAndLayout on the view's message queue, so the
    // children are measured and laid out at the current size on a later pass of the main loop.
    post(layoutRunnable);
  }

  private void measureAndLayout() {
    // EXACTLY specs make the children fit the current width and height, and layout then reuses the
    // same bounds, so the view itself does not move.
    measure(
      MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
    layout(getLeft(), getTop(), getRight(), getBottom());
  }
}
