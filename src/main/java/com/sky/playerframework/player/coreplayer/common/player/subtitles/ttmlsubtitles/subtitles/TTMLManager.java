package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sky.playerframework.R;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.TTMLExternalSubtitleStreamHandler;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils.TTMLLog;

/**
 * The primary class for the TTMLSubtitles library.
 * <p/>
 * This class provides easy access to the library functionality.
 */
public class TTMLManager implements DiagnosticCallback, StatusCallback {
    /**
     * Returned by getVersion; not read anywhere else in this class.
     */
    private static final String VERSION = "1.0.0";

    /**
     * Passed unchanged to every seekTo call. It stays false unless setAccurateSeek changes it.
     */
    private boolean accurateSeek = false;
    private TTMLRenderer renderer = null;
    private TTMLSubtitlePlayer subtitlePlayer = null;
    private Context mContext = null;
    private View diagnosticPanel;
    TextView diagnosticText = null;
    TextView bufferText = null;
    private TTMLStatusPanel statusPanel = null;
    private ViewGroup container = null;

    /**
     * Creates a TTMLManager instance which renders subtitles into the
     * given container.
     *
     * @param context       the android application context
     * @param handler       provides access to the playback engine, this
     *                      will be used to get the current playback position
     *                      when needed
     * @param errorCallback TTMLLibErrorCallback to receive library Exceptions
     * @param container     the view container where the subtitles will be
     *                      rendered
     */
    public TTMLManager(Context context, TTMLExternalSubtitleStreamHandler handler, TTMLLibErrorCallback errorCallback,
                       ViewGroup container) {
        // The handler is passed on as the MediaControl that the player uses to read the playback
        // position. The -1 index is ignored by the other constructor.
        this(context, handler, errorCallback, container, -1);
    }

    /**
     * Creates a TTMLManager instance which renders subtitles into the
     * given container. The renderer is added as the last child of the
     * container.
     *
     * @param context       the android application context
     * @param mediaControl  provides access to the playback engine, this
     *                      will be used to get the current playback position
     *                      when needed
     * @param errorCallback TTMLLibErrorCallback to receive library Exceptions
     * @param container     the view container where the subtitles will be
     *                      rendered
     * @param renderIndex   not used
     */
    private TTMLManager(Context context, MediaControl mediaControl, TTMLLibErrorCallback errorCallback,
                        ViewGroup container, int renderIndex) {
        mContext = context;
        renderer = new TTMLRenderer(context);

        // MATCH_PARENT in both directions, so the renderer covers the whole container.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.container = container;

        container.getChildCount();

        // The renderer is appended after any existing children, so it draws above them.
        container.addView(renderer, params);

        // The player draws through this renderer, so the renderer must exist before the player is
        // built.
        subtitlePlayer = new TTMLSubtitlePlayer(renderer);
        subtitlePlayer.setMediaControl(mediaControl);
        subtitlePlayer.setErrorCallback(errorCallback);
    }

    @SuppressLint("ResourceType")
    private void showDiagnostics() {
        // Inflates the panel on first use, so later show calls reuse the same views.
        ensureDiagnosticViews();

        diagnosticText.setVisibility(View.VISIBLE);
        bufferText.setVisibility(View.VISIBLE);

        // The callback is registered after the views exist, so onDebug and onWarning have targets
        // to update.
        subtitlePlayer.setDiagnosticCallback(this);
    }

    /**
     * Ensures that the diagnostic textview exists.
     */
    private void ensureDiagnosticViews() {
        // Guard so the panel is inflated and added only once. Both the diagnostics and the status
        // panel share it.
        if (diagnosticPanel == null) {
            // With a null root, layout params from the layout's root element are not applied.
            // addView then uses the container's default params.
            diagnosticPanel = LayoutInflater.from(mContext).inflate(R.layout.ttml_diagnostic_panel, null, false);
            container.addView(diagnosticPanel);

            // The lookup searches the whole container. If another child uses the same id, the
            // first match is returned.
            diagnosticText = (TextView) container.findViewById(R.id.diagnostic_text);
            diagnosticText.setTextColor(Color.WHITE);
            diagnosticText.setBackgroundColor(Color.argb(190, 0, 0, 0));
            diagnosticText.setText("DIAGNOSTICS");
            // Every panel view starts hidden. The show methods make visible only the ones they
            // need.
            diagnosticText.setVisibility(View.GONE);

            bufferText = (TextView) container.findViewById(R.id.diagnostic_buffer_text);
            bufferText.setTextColor(Color.RED);
            bufferText.setBackgroundColor(Color.argb(190, 0, 0, 0));
            bufferText.setText("BUFFER");
            bufferText.setVisibility(View.GONE);

            statusPanel =(TTMLStatusPanel) container.findViewById(R.id.status_panel);

            statusPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the diagnostic text and unregisters the
     * diagnostic callback from the player.
     */
    private void hideDiagnostics() {
        // Unregistered first so no more debug text arrives for views that are about to be hidden.
        subtitlePlayer.setDiagnosticCallback(null);

        // The views are null if diagnostics were never shown.
        if (diagnosticText != null) {
            diagnosticText.setVisibility(View.GONE);
        }

        if (bufferText != null) {
            bufferText.setVisibility(View.GONE);
        }
    }

    private void showStatusPanel() {
        ensureDiagnosticViews();

        // The status panel is only shown here. Its text and buffer siblings stay hidden.
        statusPanel.setVisibility(View.VISIBLE);

        subtitlePlayer.setStatusCallback(this);
    }

    private void hideStatusPanel() {
        // Cleared before hiding so onStatusChanged stops updating the panel.
        subtitlePlayer.setStatusCallback(null);

        if(statusPanel != null) {
            statusPanel.setVisibility(View.GONE);
        }
    }

    private void setRendererEnabled(boolean isVisible) {
        if (renderer != null) {
            renderer.setDebugSafeArea(isVisible);
        }
    }

    /**
     * Sets the path to a TTMLSubtitles file which will be rendered.
     * <p/>
     * This does not start the subtitle playback, you must
     * call {@link TTMLManager#play()} to start the subtitle
     * renderer.
     *
     * @param downloadUri path to a subtitles file.
     */
    private void setSourceUri(Uri downloadUri) {
        if (subtitlePlayer != null) {
            // A null uri throws here, before the player is reached.
            subtitlePlayer.setDownloadUrl(downloadUri.toString());
        }
    }

    /**
     * Sets the path to a TTMLSubtitles file which will be downloaded and
     * rendered.
     * <p/>
     * This does not start the subtitle playback, you must
     * call {@link TTMLManager#play()} to start the subtitle
     * renderer.
     *
     * @param downloadURL URL of a TTMLSubtitles file
     */
    public final void setSource(String downloadURL) {
        if (subtitlePlayer != null) {
            subtitlePlayer.setDownloadUrl(downloadURL);
        }
    }

    public final void setSubtitleText(String subtitleText) {
        if (subtitlePlayer != null) {
            subtitlePlayer.setFilePath(subtitleText);
        }
    }

    /**
     * Starts the subtitle renderer. Before use the subtitle source
     * must be set.
     *
     * @see #setSource(String)
     * @see #setSourceUri(Uri)
     */
    public final void play() {
        if (subtitlePlayer != null) {
            // Only starts the player's download; the source must already be set.
            subtitlePlayer.startDownload();
        }
    }

    public final void startFileRead() {
        if (subtitlePlayer != null) {
            subtitlePlayer.startFileRead();
        }
    }

    public final void ignoreNextStart() {

        if (subtitlePlayer != null) {
            subtitlePlayer.ignoreNextStart();
        }
    }

    /**
     * Calls {@link TTMLSubtitlePlayer#seekTo(int, boolean)} with
     * {@link TTMLManager#accurateSeek}.
     *
     * @see #setAccurateSeek(boolean)
     *
     * @param timeMs the new playback position in milliseconds
     */
    public final void seek(int timeMs) {
        // Logged before the null check, so a seek is logged even when there is no player.
        TTMLLog.debug("TTMLManager", "Seeking from Client "+ timeMs);
        if (subtitlePlayer != null) {
            // The position is passed to the player as given. A negative value is not checked here.
            subtitlePlayer.seekTo(timeMs, accurateSeek);
        }
    }

    /**
     * Stops the underlying subtitle player.
     */
    public final void stop() {
        if (subtitlePlayer != null) {
            subtitlePlayer.stop();
        }
    }

    /**
     * Releases the underlying subtitle player, removes the renderer from
     * the container and hides the diagnostic views.
     *
     * @see TTMLSubtitlePlayer#release()
     */
    public final void release() {
        // The player is released before its callbacks are cleared below.
        if (subtitlePlayer != null) {
            subtitlePlayer.release();
        }

        if (container != null) {
            if (renderer != null) {
                // The renderer is removed from the container.
                container.removeView(renderer);
            }

            if (diagnosticPanel != null) {
                container.removeView(diagnosticPanel);
            }


            // The constructor always sets subtitlePlayer, so the call is made without a null
            // check.
            subtitlePlayer.setDiagnosticCallback(null);

            if (diagnosticText != null) {
                diagnosticText.setVisibility(View.GONE);
            }

            if (bufferText != null) {
                bufferText.setVisibility(View.GONE);
            }

            subtitlePlayer.setStatusCallback(null);

            if(statusPanel != null) {
                statusPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Calls {@link TTMLLog#setEnabled(boolean)} with {@code true},
     * whatever value is passed.
     *
     * @param isEnabled ignored
     */
    public static void setLogEnabled(boolean isEnabled) {
        TTMLLog.setEnabled(true);
    }

    /**
     * Turns on or off rendering of subtitles.
     *
     * @see TTMLSubtitlePlayer#setSubtitlesVisible(boolean)
     *
     * @param enabled true to enable the subtitles, false to disable them.
     */
    public final void setEnabled(boolean enabled) {
        if (subtitlePlayer != null) {
            subtitlePlayer.setSubtitlesVisible(enabled);
        }
    }

    private void setRendererBackground(int color) {
        if (renderer != null) {
            renderer.setBackgroundColor(color);
        }
    }

    private void setRendererClickable(boolean clickable) {
        if (renderer != null) {
            renderer.setClickable(clickable);
        }
    }

    /**
     * Sets the preferred typeface from the given font family name.
     *
     * @param familyName family name of the typeface
     *
     * @see android.graphics.Typeface
     */
    public final void setFontFamily(String familyName) {
        if (renderer != null) {
            renderer.setFontFamily(familyName);
        }
    }

    /**
     * Sets the preferred typeface.
     *
     * @param typeface the typeface to use for the subtitles
     * @see #setFontFamily(String)
     */
    public final void setTypeface(Typeface typeface) {
        if (renderer != null) {
            renderer.setTypeface(typeface);
        }
    }

    private void setMonospaceTypeface() {
        if (renderer != null) {
            renderer.setTypeface(Typeface.create("monospace", Typeface.NORMAL));
        }
    }

    public final void setRendererTextSize(int ratio) {
         if (renderer != null) {
            renderer.setSubtitleBackgroundColor(ratio);
        }
    }

    private void setRendererTextColor(int color) {
        if (renderer != null) {
            renderer.setOverrideAlpha(color);
        }
    }

    public final void setRendererAlignment(int alignment) {
        renderer.setVerticalOffset(alignment);
    }

    private void startRenderer() {
        if (renderer != null) {
            renderer.clearOverrides();
        }
    }

    private void stopRenderer() {
        renderer.enableShadow();
    }

    private void clearRenderer() {
        if (renderer != null) {
            renderer.disableShadow();
        }
    }

    private View getRendererView() {
        return renderer;
    }

    private void setOffset(int offset) {
        if (subtitlePlayer != null) {
            subtitlePlayer.setBufferBefore(offset);
        }
    }

    private void setPlaybackSpeed(int playbackSpeed) {
        if (subtitlePlayer != null) {
            subtitlePlayer.setBufferAfter(playbackSpeed);
        }
    }

    /*** Diagnostic Callback implementations ***/

    @Override
    public final void onDebug(final String message) {
        if (diagnosticText != null) {
            // The text is set from a posted runnable, so the change runs on the view's UI thread.
            diagnosticText.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the runnable runs later than the post.
                    if (diagnosticText != null) {
                        diagnosticText.setText(message);
                    }
                }
            });
        }
    }

    @Override
    public final void onWarning(final String warning) {
        if (bufferText != null) {
            // Warnings are shown in the buffer view, posted to its UI thread like debug text.
            bufferText.post(new Runnable() {
                @Override
                public void run() {
                    if (bufferText != null) {
                        bufferText.setText(warning);
                    }
                }
            });
        }
    }

    @Override
    public final void onStatusChanged(TTMLStatus status) {
        if(statusPanel != null) {
            // Unlike the text callbacks, the panel is updated directly on the calling thread.
            statusPanel.setStatus(status);
        }
    }

    /**
     * Sets the flag passed to the subtitle player on each seek.
     *
     * @param isAccurate the value passed to
     *                   {@link TTMLSubtitlePlayer#seekTo(int, boolean)}
     */
    @Deprecated
    private void setAccurateSeek(boolean isAccurate) {
        accurateSeek = isAccurate;
    }

    /**
     * Check if the underlying provider is ready to be used.
     *
     * @return {@code true} if the provider is ready, {@code false} otherwise
     */
    @Deprecated
    private boolean isReady() {
        // Called without a null check on subtitlePlayer.
        return subtitlePlayer.isProviderReady();
    }

    /**
     * Gets the version of the TTMLSubtitles library.
     *
     * @return the current library version
     */
    private static String getVersion() {
        return VERSION;
    }

    @Deprecated
    private static void noOpPrivate() {}

    @Deprecated
    public static void noOpPublic() {}
}
