/*
 * Renders TTML subtitles in a view container, kept in step with a player that it listens to.
 * Styling, forced display and the subtitle source are cached in fields, so they can be set before
 * any TTMLManager exists. The manager is created lazily by start, only once the player reports
 * PLAYING, and the cached values are replayed into it at that point. The running flag, set by
 * start and cleared by stop and release, gates both seeking and the reaction to playback-state
 * events. initialize must come first, because it stores the player and context that later calls
 * rely on.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sky.playerframework.player.coreplayer.AbstractPlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackState;
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.common.player.ValidatedColor;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.MediaControl;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLLibErrorCallback;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLManager;

import java.lang.ref.WeakReference;

public class TTMLExternalSubtitleStreamHandler extends AbstractPlayerListener implements ExternalSubtitleStreamHandler, MediaControl {

    private static final String TAG = "SPF_PLAYER_SUBS";
    /**
     * Starts as CLOSED, so a start call made before any state event only arms the running flag and
     * creates no manager.
     */
    private PlaybackState playbackState = PlaybackState.CLOSED;
    private TTMLLibErrorCallback errorCallback;
    private ViewGroup viewContainer;
    private TTMLManager ttmlManager;
    /**
     * Held weakly, so this handler does not keep the player alive. Once the player is gone,
     * position reads return 0 and release skips unregistering.
     */
    private WeakReference<PlayerInterface> playerRef;
    private Context mContext;
    private boolean running;
    private boolean forcedDisplay;
    private ValidatedColor textColor = new ValidatedColor();
    private String fontName;
    private String subtitleSource;
    private Typeface typeface;
    /**
     * Chooses between the two kinds of source: true means subtitleSource is raw subtitle text read
     * with startFileRead, false means it is a URL played with play.
     */
    private boolean isSubtitleContent;

    /**
     * Package-private, so instances can only be built from inside this package.
     */
    TTMLExternalSubtitleStreamHandler() { }

    @Override
    public final void initialize(Context context, ViewGroup subtitleViewContainer, PlayerInterface playerInterface, TTMLLibErrorCallback callback) {
        this.mContext = context;
        this.viewContainer = subtitleViewContainer;
        this.playerRef = new WeakReference<PlayerInterface>(playerInterface);
        this.errorCallback = callback;
        // Registering here is what delivers onPlaybackStateChanged2, and that callback is what
        // starts rendering once playback begins.
        playerInterface.addListener(this);
    }
    private TTMLManager createManager() {
        return new TTMLManager(this.mContext, this, this.errorCallback, this.viewContainer);
    }
    private void initManager() {
        // Keeps a single manager. Cached settings are replayed only when the manager is first
        // built, and later changes go straight to it through the setters.
        if (this.ttmlManager != null) {
            return;
        }
        this.ttmlManager = new TTMLManager(this.mContext, this, this.errorCallback, this.viewContainer);
        TTMLManager.setLogEnabled(true);
        // Replays every value cached before the manager existed, so settings made early are not
        // lost.
        this.ttmlManager.setEnabled(this.forcedDisplay);
        if (this.textColor.isColorSet()) {
            this.ttmlManager.setRendererTextSize(this.textColor.getValidatedColor());
        }
        if (this.fontName != null && !this.fontName.isEmpty()) {
            this.ttmlManager.setFontFamily(this.fontName);
        }

        if (this.typeface != null) {
            this.ttmlManager.setTypeface(this.typeface);

        }

        if (this.subtitleSource != null && !this.subtitleSource.isEmpty()) {
            if (!this.isSubtitleContent) {
                this.ttmlManager.setSource(this.subtitleSource);
            } else {
                this.ttmlManager.setSubtitleText(this.subtitleSource);
            }
        }
    }

    private void applyStyles() {
        if (this.textColor.isColorSet()) {
            this.ttmlManager.setRendererTextSize(this.textColor.getValidatedColor());
        }
        if (this.fontName != null && !this.fontName.isEmpty()) {
            this.ttmlManager.setFontFamily(this.fontName);
        }

        if (this.typeface != null) {
            this.ttmlManager.setTypeface(typeface);
        }
    }

    @Override
    public final void stop() {
        this.running = false;
        if (ttmlManager != null) {
            ttmlManager.stop();
        }
    }

    @Override
    public final void start() {
        // The flag is set even when the player is not playing yet. For example, start during
        // BUFFERING sets running, then a later PLAYING event calls start again, and that call
        // builds the manager and begins rendering.
        this.running = true;
        if (this.playbackState == PlaybackState.PLAYING) {
            initManager();

            if (isSubtitleContent) {
                ttmlManager.startFileRead();
            } else {
                this.ttmlManager.play();
            }
        }
    }
    private void applySubtitleSource() {
        if (this.subtitleSource != null && !this.subtitleSource.isEmpty()) {
            if (!this.isSubtitleContent) {
                this.ttmlManager.setSource(this.subtitleSource);
            } else {
                this.ttmlManager.setSubtitleText(this.subtitleSource);
            }
        }
    }
    private void startRendering() {
        this.initManager();
        if (this.isSubtitleContent) {
            this.ttmlManager.startFileRead();
        } else {
            this.ttmlManager.play();
        }
    }


    @Override
    public final void seek(int timeMs) {
        TTMLManager manager = this.ttmlManager;
        // A seek is dropped unless rendering has been started and a manager exists.
        if (manager != null && this.running) {
            manager.seek(timeMs);
        }
    }

    @Override
    public final void enableForcedDisplay() {
        this.forcedDisplay = true;
        if (this.ttmlManager != null) {
            this.ttmlManager.setEnabled(this.forcedDisplay);
        }
    }

    @Override
    public final void disableForcedDisplay() {
        this.forcedDisplay = false;
        if (this.ttmlManager != null) {
            this.ttmlManager.setEnabled(this.forcedDisplay);
        }
    }

    @Override
    public final void setTextColor(int color) {
        this.textColor.setValidatedColor(color);
        if (this.ttmlManager != null) {
            this.ttmlManager.setRendererTextSize(this.textColor.getValidatedColor());
        }
    }

    @Override
    public final void setFontName(String fontName) {
        // Null or empty names are ignored, so any earlier font stays in effect.
        if(TextUtils.isEmpty(fontName))
        {
            return;
        }
        this.fontName = fontName;
        if (this.ttmlManager != null) {
            this.ttmlManager.setFontFamily(this.fontName);
        }
    }

    @Override
    public final void setTypeface(Typeface typeface) {
        if (typeface == null) {
            return;
        }
        this.typeface = typeface;
        if (ttmlManager != null) {
            ttmlManager.setTypeface(typeface);
        }
    }

    @Override
    public final void moveSubtitleVertically(int percentage) {
        // This value is not cached, so it is lost if no manager exists yet.
        if (ttmlManager != null) {
            ttmlManager.setRendererAlignment(percentage);
        }
    }

    @Override
    public final void release() {
        this.running = false;
        this.isSubtitleContent = false;
        if (this.ttmlManager != null) {
            this.ttmlManager.release();
            // Clearing the reference means a later start builds a new manager. subtitleSource is
            // kept, but the content flag resets to URL mode.
            this.ttmlManager = null;
        }
        if (this.playerRef != null && this.playerRef.get() != null) {
            this.playerRef.get().removeListener(this);
        }
    }

    @Override
    public final void setSubtitleUrl(String subtitleUrl) {
        this.isSubtitleContent = false;
        this.subtitleSource = subtitleUrl;
        if (ttmlManager != null) {
            ttmlManager.setSource(subtitleUrl);
        }
    }

    @Override
    public final void setSubtitleContent(String subtitleContent) {
        this.isSubtitleContent = true;
        this.subtitleSource = subtitleContent;
        if (ttmlManager != null) {
            ttmlManager.setSubtitleText(subtitleContent);
        }
    }

    @Override
    public final int getCurrentPosition() {
        int playingTime = 0;
        PlayerInterface playerInterface = playerRef.get();
        if (playerInterface != null) {
            // The player position is narrowed to int, so positions beyond the int range in
            // milliseconds would not be kept.
            playingTime  = (int) playerInterface.getCurrentPosition();
        }
        new StringBuilder("onTime - Subtitle callback getPlayingTime: ").append(playingTime);
        return playingTime;
    }

    @Override
    public final void onPlaybackStateChanged2(PlaybackState playbackState) {
        // The state is stored before the running check, so a later start call sees the latest
        // state even when the event itself is ignored.
        this.playbackState = playbackState;
        if (!this.running) {
            return;
        }
        new StringBuilder("onPlaybackStateChanged - PlaybackState: ").append(playbackState);
        switch (playbackState) {
            case PLAYING:
                this.start();
                break;
            case PAUSED:
            case BUFFERING_START:
                if (ttmlManager != null) {
                    // Pausing or buffering does not stop the manager. It only tells it to skip its
                    // next start.
                    ttmlManager.ignoreNextStart();
                }
                break;
            case STOPPED:
                if (ttmlManager != null) {
                    // running stays true here, so a later PLAYING event restarts rendering through
                    // start.
                    ttmlManager.stop();
                }
                break;
            default:
                break;
        }
    }
}
