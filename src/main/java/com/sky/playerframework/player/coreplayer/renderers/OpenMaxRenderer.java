/*
 * Hands each new surface texture to the player as a display surface, and clears the player's
 * display when the texture is destroyed. Once release has been called, destruction leaves the
 * display alone.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

public class OpenMaxRenderer extends BaseRenderer {
    private static final String TAG = "SPF_PLAYER";
    private boolean released;

    public OpenMaxRenderer(NexPlayerWrapper player) {
        super(player);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        player.setDisplay4(new Surface(surface));
    }

    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // After release the player's display is not touched here.
        if (!released) {
            player.setDisplay2((SurfaceHolder)null, 0);
        }
        // Returning true tells the texture view that it may release the surface texture itself.
        return true;
    }

    @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    @Override public final void release() {
        released = true;
    }
}
