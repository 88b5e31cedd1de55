package com.sky.playerframework.player.coreplayer.common.player.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.BufferInfo;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackState;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.StreamInfo;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData;
import com.sky.playerframework.player.coreplayer.common.player.eventboundary.EventData;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.AudioStatusChangedHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.BitrateChangedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.BufferUpdateListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.CurrentTimeUpdatedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.EventBoundaryChangedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.ExternalModuleErrorListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.PlaybackClosedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.PlaybackCompleteListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.PlaybackContentChangedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.PlaybackDrmErrorListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.PlaybackErrorListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.PlaybackHttpErrorListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.PlaybackSecureSessionErrorListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.PlaybackStartedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.PlaybackStateChangedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.RatingChangedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.StreamOpenFailoverListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.TimedMetaRenderListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.VideoOpenedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.VideoPausedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.VideoResumedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.VideoSignalLostHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.VideoStoppedListenerHandler;
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.VideoStreamingOnLowBandwidthHandler;

import java.util.Map;

/**
 * Fans each PlayerListener callback out to every live registered listener through a new
 * ListenerHandler. It runs synchronously on the calling thread, in registration order. Arguments
 * are passed on unchecked, and every listener gets the same instances.
 */
public class PlayerListenerContainer extends ListenerContainerBase implements PlayerListener {


    /**
     * A null stream info or params is forwarded as is. The handler decides what each listener
     * receives.
     */
    @Override
    public final void onStreamInfo(final StreamInfo pStreamInfo, final PlaybackParams pPlaybackParams) {

        //Notify all registered listeners of a video opened event.
        notifyListeners(new VideoOpenedListenerHandler(pStreamInfo, pPlaybackParams));
    }

    /**
     * Listeners see onBuffering2 through VideoPausedListenerHandler, onPlaying through
     * VideoResumed, onPaused through VideoStopped, onStopped through PlaybackStarted and onEnded
     * through PlaybackClosed. Changing a handler changes what listeners get.
     */
    @Override
    public final void onBuffering2() {

        //Notify all registered listeners of the playback paused event.
        notifyListeners(new VideoPausedListenerHandler());
    }

    @Override
    public final void onPlaying() {

        //Notify all registered listeners of the playback resumed event
        notifyListeners(new VideoResumedListenerHandler());
    }

    @Override
    public final void onPaused() {

        //Notify all registered listeners of the playback stopped event
        notifyListeners(new VideoStoppedListenerHandler());
    }

    @Override
    public final void onStopped() {

        //Notify all registered listeners of the playback started event
        notifyListeners(new PlaybackStartedListenerHandler());
    }

    @Override
    public final void onEnded() {

        //Notify all registered listeners of the playback closed event.
        notifyListeners(new PlaybackClosedListenerHandler());
    }

    @Override
    public final void onBufferInfo(BufferInfo pBufferInfo) {

        //Notify all registered listeners of the buffer update event.
        notifyListeners(new BufferUpdateListenerHandler(pBufferInfo));
    }

    /**
     * Listeners see this through PlaybackCompleteListenerHandler, with the content id unchanged.
     */
    @Override
    public final void onBufferLow(int pContentId) {

        //Notify all registered listeners of the playback complete event.
        notifyListeners(new PlaybackCompleteListenerHandler(pContentId));
    }

    @Override
    public final void onPlaybackStateChanged2(PlaybackState pPreviousState) {

        //Notify all registered listeners of the playback state changed.
        notifyListeners(new PlaybackStateChangedListenerHandler(pPreviousState));
    }

    @Override
    public final void onPlaybackError(PlaybackErrorCode pErrorCode, int pContentId) {

        //Notify all registered listeners that a playback error has occurred.
        notifyListeners(new PlaybackErrorListenerHandler(pErrorCode, pContentId));
    }

    @Override
    public final void onDrmError(DrmErrorCode pDrmErrorCode, int pContentId) {

        //Notify all registered listeners that a DRM error has occurred.
        notifyListeners(new PlaybackDrmErrorListenerHandler(pDrmErrorCode, pContentId));
    }

    @Override
    public final void onDrmSecureSessionError(DrmSecureSessionErrorCode pDrmSecureSessionErrorCode, int pContentId) {

        //Notify all registered listeners that a secure session error has occurred.
        notifyListeners(new PlaybackSecureSessionErrorListenerHandler(pDrmSecureSessionErrorCode, pContentId));
    }


    /**
     * Listeners see this through PlaybackHttpErrorListenerHandler, with the content id unchanged.
     */
    @Override
    public final void onBufferHigh(int pContentId) {

        //Notify all registered listeners that an HTTP error has occurred.
        notifyListeners(new PlaybackHttpErrorListenerHandler(pContentId));
    }

    /**
     * The message goes to RatingChangedListenerHandler unchanged and may be null.
     */
    @Override
    public final void onStreamOpenFailed(String pErrorMessage) {
        //Notify all registered listeners of a change in the rating value.
        notifyListeners(new RatingChangedListenerHandler(pErrorMessage));
    }

    /**
     * The int is passed to BitrateChangedListenerHandler as given.
     */
    @Override
    public final void onSeekComplete(int pBitrate) {
        //Notify all registered listeners of a change in bit rate value.
        notifyListeners(new BitrateChangedListenerHandler(pBitrate));
    }

    /**
     * Called for each time update. Every call prunes dead references and allocates a handler, so
     * its cost grows with the listener count.
     */
    @Override
    public final void onTrackChanged(int pTimePlayed) {
        //Notify all registered listeners of a change in the time value.
        notifyListeners(new CurrentTimeUpdatedListenerHandler(pTimePlayed));
    }

    /**
     * Listeners see this through VideoStreamingOnLowBandwidthHandler.
     */
    @Override
    public final void onSeekCompleted() {

        //Notify all registered listeners of low bandwidth .
        notifyListeners(new VideoStreamingOnLowBandwidthHandler());
    }

    /**
     * Listeners see this through VideoSignalLostHandler.
     */
    @Override
    public final void onError2() {

        //Notify all registered listener of signal loss.
        notifyListeners(new VideoSignalLostHandler());
    }

    /**
     * The metadata object is shared by all listeners, so one listener's changes to it are visible
     * to the rest.
     */
    @Override
    public final void onTimedMetaData(TimedMetaData timedMetaData) {
        notifyListeners(new TimedMetaRenderListenerHandler(timedMetaData));
    }

    @Override
    public final void onAudioFocusChanged(boolean pHasFocus, boolean pCanDuck) {

        //Notify all registered listeners of the audio status.
        notifyListeners(new AudioStatusChangedHandler(pHasFocus, pCanDuck));
    }

    /**
     * The previous params may be null on the first change and are passed on as null.
     */
    @Override
    public final void onPlaybackParamsChanged(@Nullable PlaybackParams pPreviousPlaybackParams, @NonNull PlaybackParams pCurrentPlaybackParams) {

        //Notify all registered listeners of the changed playback params
        notifyListeners(new PlaybackContentChangedListenerHandler(pPreviousPlaybackParams, pCurrentPlaybackParams));
    }

    /**
     * The same map instance reaches every listener, not a copy.
     */
    @Override
    public final void onPlayerEvent(Map<String, Object> pExternalModuleErrorDataList) {
        //Notify all registered listeners of external module errors.
        notifyListeners(new ExternalModuleErrorListenerHandler(pExternalModuleErrorDataList));
    }

    /**
     * Logging here means notifying listeners. This container writes no log itself.
     */
    @Override
    public final void logStreamOpenFailover(String pReason) {

        // log failover message
        notifyListeners(new StreamOpenFailoverListenerHandler(pReason));
    }

    /**
     * Event data goes to listeners unchanged, including any previous-event link set elsewhere.
     */
    @Override
    public final void onEventData(EventData pEventData) {
        notifyListeners(new EventBoundaryChangedListenerHandler(pEventData));
    }
}
