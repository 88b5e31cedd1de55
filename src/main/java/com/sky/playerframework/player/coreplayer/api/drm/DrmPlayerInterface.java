package com.sky.playerframework.player.coreplayer.api.drm;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.common.player.DRMProxy;

/**
 * Interface to perform DRM playback.
 *
 * To perform playback the function call {@link #preparePlayback(PlaybackParams)}
 * must be made to initialize play back.
 * {@link #setDrmProxy(DRMProxy)} must be called to set the callback function
 * called while downloading licence required to play the encrypted stream.
 * To release the player resource the function {@link #releasePlayer()} must be called.
 */
public interface DrmPlayerInterface {

    /**
     * Sets the callback function called during downloading the licence needed to play an encrypted
     * stream.
     *
     * @param drmProxy The callback function called during downloading the licence
     */
    void setDrmProxy(DRMProxy drmProxy);

    /**
     * Call this function to prepare the selected content for playback.
     *
     * @param playbackParam The selected contents details
     */
    void preparePlayback(PlaybackParams playbackParam);

    /**
     * Call this function to release the resource used while playing back the content.
     */
    void releasePlayer();

    /**
     * Returns the current state of the player
     *
     * @return player state
     */
    int getPlayerState();

    /**
     * Call this function to stop the content playback.
     */
    void stopPlayback();
}
