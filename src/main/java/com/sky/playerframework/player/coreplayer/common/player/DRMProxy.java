/*
 * Sits between a caller that wants to play a stream and the DRM player built by DrmFactory, and
 * serves as that player's DrmPlaybackListener. playVideo stores the params and one callback,
 * registers this proxy on the DRM player, and then either asks the player to prepare playback or,
 * when the params' canPlay() is false, posts the URL straight back into onSessionIdReceived on the
 * handler. The first session id after a request reaches the callback. Errors clear the pending
 * request and are reposted to the PlayerListener on the handler unless suppressed. The fields
 * playbackParams, playVideoCallback and playPending together record whether a request is in
 * flight.
 */
package com.sky.playerframework.player.coreplayer.common.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmPlaybackListener;
import com.sky.playerframework.player.coreplayer.api.drm.DrmPlayerInterface;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.drm.DrmFactory;

public class DRMProxy implements DrmPlaybackListener {

    /**
     * Created once in the constructor and reused for every request; each playVideo registers this
     * proxy on it again.
     */
    private final DrmPlayerInterface drmPlayer;
    private Context mContext;
    private Handler handler;
    private DRMProxy$PlayVideoCallback playVideoCallback;
    PlayerListener playerListener;
    /**
     * Held from playVideo until stopVideo, a warning or a secure-session error; the runnable
     * posted by playVideo checks it, so a stop before the post runs drops the session id.
     */
    PlaybackParams playbackParams;
    private static final String LOG_TAG = "SPF_PLAYER";
    /**
     * When true, DRM errors are only logged and not passed to the listener; onPeerIdReceived does
     * not look at it.
     */
    private boolean suppressErrors;
    /**
     * Set by onPlayerHttpError and cleared by every session id; getLastHttpError reads the DRM
     * player state only while it is set.
     */
    private boolean playerHttpError;
    /**
     * True from playVideo until the first session id, playback start, stop or error;
     * onSessionIdReceived forwards only while it is true.
     */
    private boolean playPending;

    /**
     * The DRM player is built at once from the context; the handler carries every listener
     * callback and the non-DRM path of playVideo.
     */
    public DRMProxy(Context context, Handler handler) {
        this.drmPlayer = createDrmPlayer(context);
        mContext = context;
        this.handler = handler;
        playPending = false;
        suppressErrors = false;
    }

    private static DrmPlayerInterface createDrmPlayer(Context context) {
        return new DrmFactory().createDrmPlayer(context);
    }

    /**
     * Points the DRM player's callbacks at this proxy; playVideo does this before preparing, so
     * the callbacks update this request's state.
     */
    private void registerListener() {
        drmPlayer.setDrmProxy(this);
    }

    private void stopDrm() {
        drmPlayer.stopPlayback();
    }

    public final void setSuppressErrors(boolean suppressErrors) {
        this.suppressErrors = suppressErrors;
    }

    public final void setPlayerListener(PlayerListener videoView) {
        Log.v(LOG_TAG, "setPlayerListener() called with: view = [" + videoView + "]");
        this.playerListener = videoView;
    }

    public final void playVideo(PlaybackParams playbackParams, DRMProxy$PlayVideoCallback callback) {
        // Only one request at a time. While a callback is pending, later calls are ignored and
        // their callbacks are never invoked; stopVideo and the error callbacks end the pending one.
        if (playVideoCallback != null) {
            return;
        }
        Log.v(LOG_TAG, "playVideo() called with: playbackParams = [" + playbackParams.getUrl()
                + "]");

        this.playbackParams = playbackParams;
        this.playVideoCallback = callback;

        registerListener();
        playPending = true;
        // canPlay() picks the path: true hands the params to the DRM player, whose
        // onSessionIdReceived later completes the request, while false skips the DRM player and
        // completes the request through the handler.
        final boolean isDrmLicence = playbackParams.canPlay();
        if (isDrmLicence) {
            drmPlayer.preparePlayback(playbackParams);
        } else {
            // Posted rather than called directly, so readyToPlay never runs inside playVideo
            // itself, even when the handler belongs to the calling thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DRMProxy.this.playbackParams != null)
                        onSessionIdReceived(DRMProxy.this.playbackParams.getUrl());
                }
            });
        }
    }

    public final void stopVideo() {
        // Ends a pending request. Does nothing more unless params are held. Warning and
        // secure-session errors also clear them, and after that stopVideo neither releases nor
        // stops the player.
        playVideoCallback = null;
        if (playbackParams != null) {
            playPending = false;

            // Only a request that went to the DRM player through preparePlayback gets
            // releasePlayer; both paths then stop the DRM player.
            final boolean isDrmLicence = playbackParams.canPlay();
            if (isDrmLicence) {
                drmPlayer.releasePlayer();
            } else {
                playPending = false;
            }
            playbackParams = null;
            stopDrm();
        }

    }

    private void showDrmPlaybackError(final DrmErrorCode playbackDrmError,
                                      final int thirdPartyErrorCode) {
        Log.v(LOG_TAG,"showDRMPlaybackError() called with: playbackDrmError = [" + playbackDrmError + "], thirdPartyErrorCode = [" + thirdPartyErrorCode + "]");
        // Posted so that the listener runs on the handler's thread; the listener field is read
        // when the runnable runs, not when it is posted.
        if (!suppressErrors && playerListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playerListener.onDrmError(playbackDrmError, thirdPartyErrorCode);
                }
            });
        }
    }

    private void showDrmSecureSessionError(final DrmSecureSessionErrorCode secureSessionError,
                                           final int thirdPartyErrorCode) {
        Log.v(LOG_TAG,"showDRMSecureSessionError() called with: secureSessionError = [" + secureSessionError + "], thirdPartyErrorCode = [" + thirdPartyErrorCode + "]");
        if (!suppressErrors && playerListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playerListener.onDrmSecureSessionError(secureSessionError, thirdPartyErrorCode);
                }
            });
        }
    }

    /**
     * Returns 0 unless an HTTP error has been reported since the last session id; in that case it
     * returns the DRM player's current state value.
     */
    public final int getLastHttpError() {
        int ret = 0;
        if (playerHttpError) {
            ret = drmPlayer.getPlayerState();
        }
        Log.v(LOG_TAG, "getLastHttpError() returning: " + ret);
        return ret;
    }

    /**
     * True only when the system reports an active network that is connected; null network info
     * counts as not connected.
     */
    @SuppressLint("MissingPermission")
    public final boolean isNetworkConnected() {
        final ConnectivityManager connManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = connManager.getActiveNetworkInfo();
        boolean value = info != null && info.isConnected();
        return value;
    }

    public final void onPlayerHttpError(final int error) {
        Log.v(LOG_TAG, "onPlayerHttpError: " + error);
        playerHttpError = true;
    }

    @Override
    public final void onSessionIdReceived(String url) {
        Log.v(LOG_TAG, "onDrmPlayStarted() called with: url = [" + url + "]");
        playerHttpError = false;
        // Only the first session id after playVideo is forwarded. Clearing the callback lets the
        // next playVideo call go ahead, as stopVideo and the error callbacks do.
        if (playPending) {
            playPending = false;
            playVideoCallback.readyToPlay(url);
            playVideoCallback = null;
        }
    }

    /**
     * Clears only the pending flag, so a later session id is no longer forwarded; the callback
     * stays set until stopVideo or an error clears it.
     */
    @Override
    public final void onPlaybackStarted() {

        playPending = false;
    }

    /**
     * Ends the request but keeps playbackParams, unlike the warning and secure-session paths, so a
     * following stopVideo still releases and stops the DRM player.
     */
    @Override
    public final void onPlaybackError(DrmErrorCode drmError, int thirdPartyErrorCode) {
        Log.v(LOG_TAG,"onDrmPlayError() called with: playbackDrmError = [" + drmError + "], thirdPartyErrorCode = [" + thirdPartyErrorCode + "]");
        playPending = false;
        playVideoCallback = null;
        showDrmPlaybackError(drmError, thirdPartyErrorCode);
    }

    /**
     * Reaches the listener through onDrmError, the same method used by onPlaybackError, so the
     * listener cannot tell a warning from an error by the call alone.
     */
    @Override
    public final void onPlaybackWarning(DrmErrorCode drmError, int thirdPartyErrorCode) {
        Log.v(LOG_TAG,"onDrmGeneralError() called with: drmError = [" + drmError + "], thirdPartyErrorCode = [" + thirdPartyErrorCode + "]");
        playPending = false;
        playVideoCallback = null;
        showDrmPlaybackError(drmError, thirdPartyErrorCode);
        playbackParams = null;
    }

    @Override
    public final void onSecureSessionError(DrmSecureSessionErrorCode secureSessionError,
                                     int thirdPartyErrorCode) {
        Log.v(LOG_TAG,"onDrmSecureSessionError() called with: secureSessionError = [" + secureSessionError + "], thirdPartyErrorCode = [" + thirdPartyErrorCode + "]");
        playPending = false;
        playVideoCallback = null;
        showDrmSecureSessionError(secureSessionError, thirdPartyErrorCode);
        playbackParams = null;
    }

    /**
     * Passes the value to the listener's onStreamOpenFailed on the handler; it is sent even when
     * suppressErrors is set and leaves the request state untouched.
     */
    @Override
    public final void onPeerIdReceived(final String rating) {
        if (playerListener != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.v(LOG_TAG, "onPlaybackRating() called with: rating = [" + rating + "]");
                    playerListener.onStreamOpenFailed(rating);
                }
            });

        }
    }
}
