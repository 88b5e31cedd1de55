/*
 * Registers the native RCTSkyVideoPlayer view with React Native and keeps a reference to the last
 * view it created. The video player manager reaches the framework player through that view.
 */
package com.sky.playerbridge.videoplayer;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.sky.playerframework.player.coreplayer.Player;

public class RCTSkyVideoPlayerViewManager extends SimpleViewManager<SkyVideoPlayerView> {

    private SkyVideoPlayerView skyVideoPlayerView;

    @Override
    public SkyVideoPlayerView createViewInstance(ThemedReactContext reactContext) {
        skyVideoPlayerView = new SkyVideoPlayerView(reactContext);
        return skyVideoPlayerView;
    }

    @Override
    public String getName() {
        return "RCTSkyVideoPlayer";
    }

    /**
     * createViewInstance must have run first, because the stored view is dereferenced directly.
     */
    public Player getPlayer() {
        return skyVideoPlayerView.getPlayer();
    }

    public SkyVideoPlayerView getSkyVideoPlayerView() {
        return skyVideoPlayerView;
    }
}
