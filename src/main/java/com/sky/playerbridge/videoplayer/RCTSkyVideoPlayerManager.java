/*
 * Bridges JavaScript playback commands to the framework player held by the view manager's player
 * view. load emits LOADING and then, on the UI thread, marks the window secure and binds the
 * player and a listener. If that player has started, load builds PlaybackParams and plays, going
 * through DRM activation first when props are given. The videoPlayer field and the
 * external-display helper are the shared state: play, pause, seek and stop act only while
 * videoPlayer is set, and disposeView shuts the player down, hides the view and clears both. A
 * detected external display is reported as a fatal error event.
 */
package com.sky.playerbridge.videoplayer;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.sky.playerbridge.drm.DrmManager;
import com.sky.playerbridge.events.EventEmitter;
import com.sky.playerbridge.framework.SkyPlayerFrameworkError;
import com.sky.playerframework.player.addons.externaldisplaycheck.ExternalDisplayCheckPresenter;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.ItemType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigProperties$PlayerLogLevel;
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;

import java.util.concurrent.TimeUnit;

public class RCTSkyVideoPlayerManager extends ReactContextBaseJavaModule implements SkyVideoPlayer, ExternalDisplayCheckPresenter.Callback {
    static final String TAG = RCTSkyVideoPlayerManager.class.getSimpleName();

    private PlayerConfigProperties$PlayerLogLevel LOG_LEVEL = PlayerConfigProperties$PlayerLogLevel.NONE;
    @NonNull
    private ReactContext context;
    EventEmitter eventEmitter;
    /**
     * Set on the UI thread in initialisePlayer and cleared in disposeView; while it is null, every
     * command except load does nothing.
     */
    private PlayerInterface videoPlayer;
    private final RCTSkyVideoPlayerViewManager videoPlayerViewManager;
    private final PlayerListener playerListener;
    private ExternalDisplayCheckHelper externalDisplayCheckHelper;
    @NonNull
    private ExternalDisplayCheckHelperFactory externalDisplayCheckHelperFactory;

    public RCTSkyVideoPlayerManager(@NonNull ReactApplicationContext reactContext, @NonNull RCTSkyVideoPlayerViewManager videoPlayerViewManager, @NonNull ExternalDisplayCheckHelperFactory externalDisplayCheckHelperFactory) {
        super(reactContext);
        this.context = reactContext;
        this.videoPlayerViewManager = videoPlayerViewManager;
        this.eventEmitter = EventEmitter.getInstance(reactContext);
        this.externalDisplayCheckHelperFactory = externalDisplayCheckHelperFactory;
        // A single listener instance, built on the same emitter, is added to whichever player each
        // load binds.
        this.playerListener = new SkyVideoPlayerListener(eventEmitter);
        addLifecycleEvents();
    }

    private void addLifecycleEvents() {

        context.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                // noop
            }

            // Pausing or destroying the host both emit onWillStop, while resuming emits nothing.
            @Override
            public void onHostPause() {
                eventEmitter.onWillStop();
            }

            @Override
            public void onHostDestroy() {
                eventEmitter.onWillStop();
            }

        });
    }

    private void initialisePlayer(@NonNull final InitialiseCallback initialiseCallback) {

        final Activity mActivity = getCurrentActivity();

        // Each load creates a new helper, releasing any previous one first.
        if (null != externalDisplayCheckHelper) {
            externalDisplayCheckHelper.release();
        }
        externalDisplayCheckHelper = externalDisplayCheckHelperFactory.create(mActivity);

        // The window flag and the player are touched on the UI thread. The callback also runs
        // there, so executeLoad and the first doPlay run on that thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                // FLAG_SECURE keeps the window's content out of screenshots and off non-secure
                // displays; it is added again on every load.
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

                if (null != videoPlayerViewManager) {
                    if (null != videoPlayerViewManager.getPlayer()) {
                        videoPlayer = videoPlayerViewManager.getPlayer();

                        videoPlayer.getConfig().setLogLevel(LOG_LEVEL);
                        videoPlayer.addListener(playerListener);

                        // Success needs a player from the view manager's view, and that player
                        // must report it has started. A bound player that has not started still
                        // counts as failure, and load then emits initRequiredError.
                        success = videoPlayer.isStarted();
                    }
                }

                initialiseCallback.didInitialisePlayerFramework(success);
            }
        });
    }

    @ReactMethod
    @Override
    public void load(final String url, final String playbackType, final int startPosition, @Nullable final ReadableMap props) {

        Log.i(TAG, "Loading...");

        eventEmitter.onStateChanged(SkyVideoPlayerStatus.LOADING);

        // The type is resolved before initialisation, so an unknown type throws here. In that case
        // no helper is created and no player is bound, although LOADING was already emitted.
        final ItemType itemType = getItemType(playbackType);

        initialisePlayer(new InitialiseCallback() {
            @Override
            public void didInitialisePlayerFramework(boolean success) {

                if (success) {
                    executeLoad(url, itemType, startPosition, props);
                } else {
                    eventEmitter.onError(SkyPlayerFrameworkError.initRequiredError);
                }
            }
        });
    }

    private void executeLoad(String url, ItemType itemType, final int startPosition, @Nullable ReadableMap props) {

        // The helper can be null here if disposeView has cleared it since initialisation.
        if (externalDisplayCheckHelper != null) {
            externalDisplayCheckHelper.startDetection(this);
        }

        final PlaybackParams playbackParams = new PlaybackParams(url, itemType);
        playbackParams.setPlayPosition(startPosition);

        // Props switch on the DRM path; without props the content plays with no DRM token or
        // content id.
        if (null != props) {
            DrmManager drmManager = prepareForActivation(props, playbackParams);

            // Playback starts at once when DRM is already active. Otherwise the params wait in the
            // activation listener until activation succeeds, and an activation error or
            // cancellation emits a fatal error instead of playing.
            if (drmManager.isActivated()) {
                doPlay(playbackParams);
            } else {
                drmManager.addActivationListener(new DrmActivationCallback() {
                    @Override
                    public void onActivationSucceeded() {
                        doPlay(playbackParams);
                    }

                    @Override
                    public void onActivationError(DrmErrorCode code, int errorCode) {

                        // The numeric code is printed in decimal, so 42 gives 'DRM Activation
                        // failed with code 42'; the enum name becomes the error code.
                        String msg = String.format("DRM Activation failed with code %s", errorCode);
                        SkyPlayerFrameworkError error = new SkyPlayerFrameworkError(code.name(), msg, true);
                        eventEmitter.onError(error);
                    }

                    @Override
                    public void onActivationCancelled() {
                        SkyPlayerFrameworkError error = new SkyPlayerFrameworkError("DRM_ERROR", "A previous activation was lost or revoked", true);
                        eventEmitter.onError(error);
                    }
                });

            }
        } else {
            doPlay(playbackParams);
        }
    }

    final void doPlay(final PlaybackParams playbackParams) {

        // Returns silently once disposeView has cleared the player, for example when activation
        // succeeds after disposal.
        if (videoPlayer == null) {
            return;
        }

        videoPlayer.play2(playbackParams);
        if (externalDisplayCheckHelper != null) {
            externalDisplayCheckHelper.resumeDetection();
        }
    }

    @NonNull
    private DrmManager prepareForActivation(final ReadableMap props, final PlaybackParams playbackParams) {
        // Copies licenceToken into the params as the DRM token and assetId as the content id. It
        // then asks the shared DrmManager to activate for userId with the same token, and returns
        // the manager so the caller can wait on activation.
        final DrmManager drmManager = DrmManager.getInstance(context);

        String licenceToken = props.getString("licenceToken");

        playbackParams.setDrmToken(licenceToken);
        playbackParams.setContentId(props.getString("assetId"));

        drmManager.activate(props.getString("userId"), licenceToken);
        return drmManager;
    }

    @NonNull
    private ItemType getItemType(final String playbackType) {
        final ItemType itemType;
        switch (playbackType) {
            case "VOD":
                itemType = ItemType.VOD_OTT;
                break;
            case "LIVE":
                itemType = ItemType.LINEAR_OTT;
                break;
            default:
                // Only the exact strings 'VOD' and 'LIVE' map; 'vod' or 'DASH' throws
                // IllegalArgumentException naming the value.
                throw new IllegalArgumentException(String.format("'%s' is not a known playback type, expected one of 'LIVE' or 'VOD'", playbackType));
        }
        return itemType;
    }

    @Override
    @ReactMethod
    public void play() {
        if (null != videoPlayer) {
            // Resumes the current item rather than starting a new load.
            videoPlayer.resume();
        }
    }

    @Override
    @ReactMethod
    public void pause() {

        if (null != videoPlayer) {
            videoPlayer.pause();
        }
    }

    @Override
    @ReactMethod
    public void seek(final int position) {

        Log.i(TAG, "seek - position: " + position);

        if (null != videoPlayer) {
            // JavaScript passes seconds, so 90 becomes 90000 ms before it is handed to
            // setStartPosition.
            long millisPosition = TimeUnit.SECONDS.toMillis(position);
            videoPlayer.setStartPosition(millisPosition);
        }
    }

    @Override
    @ReactMethod
    public void stop() {
        Log.i(TAG, "Stop - Shutdown Video Player");
        final Activity currentActivity = getCurrentActivity();

        // Exceptions from stopping detection are swallowed so that the player stop below is still
        // scheduled.
        try {
            if (null != externalDisplayCheckHelper) {
                externalDisplayCheckHelper.stopDetection();
            }
        } catch (Exception e) {
            // noop
        }

        // Stopping leaves videoPlayer set, so play, pause and seek still reach the stopped player
        // until disposeView runs.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != videoPlayer) {
                    videoPlayer.stop();
                }
            }
        });
    }

    @Override
    @ReactMethod
    public void disposeView() {
        Log.i(TAG, "disposeView dispatched");

        final Activity currentActivity = getCurrentActivity();

        // The helper is released and cleared right away on the calling thread, while the player
        // teardown waits for the UI thread.
        try {
            if (null != externalDisplayCheckHelper) {
                externalDisplayCheckHelper.release();
                externalDisplayCheckHelper = null;
            }
        } catch (Exception e) {
            // noop
        }

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != videoPlayer) {
                    videoPlayer.shutdown();
                }
                if (null != videoPlayerViewManager) {
                    // The view is hidden and its children removed, but the view itself stays in
                    // place.
                    videoPlayerViewManager.getSkyVideoPlayerView().setVisibility(View.GONE);
                    videoPlayerViewManager.getSkyVideoPlayerView().removeAllViews();
                }
                // Cleared after shutdown so later commands do nothing until the next load binds a
                // player.
                videoPlayer = null;
            }
        });
    }

    @Override
    @ReactMethod
    public void setMetadata(ReadableMap metadata) {
        // Noop
    }

    @Override
    @ReactMethod
    public void setUserInteraction(boolean hasInteraction) {
        // Noop
    }

    @VisibleForTesting
    public PlayerInterface getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onExternalDisplayDetected() {
        eventEmitter.onError(SkyPlayerFrameworkError.noExternalScreenError);
    }

    @Override
    public String getName() {
        return "RCTSkyVideoPlayerManager";
    }

    /**
     * Reports whether the UI-thread initialisation bound a started player; load uses the result to
     * choose between playing and emitting initRequiredError.
     */
    interface InitialiseCallback {
        void didInitialisePlayerFramework(boolean success);
    }

}
