/*
 * Moves video-size notifications onto the given Handler's thread and hands them to a
 * ScreenListenerContainer. notifyVideoSizeChanged is the entry point, and dispatchVideoSize runs
 * later on the handler to build the size object and deliver it.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners;

import android.os.Handler;

import com.sky.playerframework.player.coreplayer.common.player.PlayerScreenVideoSizeImpl;
import com.sky.playerframework.player.coreplayer.common.player.VideoSize;

public class PlayerScreenListenerNotificationHelper
{


    ScreenListenerContainer listenerContainer;

    private Handler mHandler;

    public PlayerScreenListenerNotificationHelper(ScreenListenerContainer container, Handler handler)
    {
        this.listenerContainer = container;
        this.mHandler = handler;
    }

    public final void notifyVideoSizeChanged(final VideoSize oldSize, final VideoSize newSize)
    {
        // The listener count is read on the caller's thread, so nothing is posted when no listener
        // is registered at that moment.
        if(listenerContainer.getListenerCount() > 0)
            mHandler.post(new Runnable()
            {
                public void run()
                {
                    dispatchVideoSize(oldSize, newSize);
                }

            });
    }

    private void dispatchVideoSize(VideoSize oldSize, VideoSize newSize)
    {
        // The old size becomes the screen size and the new size becomes the video size of the one
        // object passed on.
        PlayerScreenVideoSizeImpl screenVideoSize = new PlayerScreenVideoSizeImpl();
        screenVideoSize.setScreenSize(oldSize.getWidth(), oldSize.getHeight());
        screenVideoSize.setVideoSize(newSize.getWidth(), newSize.getHeight());
        listenerContainer.onVideoSizeChanged(screenVideoSize);
    }

}
