/*
 * Acts as a PlayerScreenListener in its own right: each video-size change is wrapped in a
 * VideoSizeChangedListenerHandler and passed to notifyListeners from ListenerContainerBase, so the
 * container can be used where one PlayerScreenListener is expected.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners;

import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenListener;
import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenVideoSize;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.VideoSizeChangedListenerHandler;

public class ScreenListenerContainer extends ListenerContainerBase
    implements PlayerScreenListener
{

    public ScreenListenerContainer()
    {
    }

    @Override
    public final void onVideoSizeChanged(PlayerScreenVideoSize videoSize)
    {
        notifyListeners(new VideoSizeChangedListenerHandler(videoSize));
    }


}
