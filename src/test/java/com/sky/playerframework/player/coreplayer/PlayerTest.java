/*
 * Drives a Player view, inflated from player_layout and laid out at 1000 by 500, through whole
 * playback sessions and checks what reaches a recording PlayerListener and the engine handle.
 * Playback goes through isStarted() first, because that call is what creates the engine. play2
 * then opens a test playlist, and the test advances the main looper by hand with idle so that
 * timed events fire at known positions. The assertions compare the recorded listener calls, kept
 * as text, with the getters on Player and the engine.
 */
package com.sky.playerframework.player.coreplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.SkyCaptionRendererForWebVTT;
import com.sky.playerframework.R;
import com.sky.playerframework.player.coreplayer.api.player.ItemType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigProperties$LiveMode;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenListener;
import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenVideoSize;
import com.sky.playerframework.player.coreplayer.api.player.ScreenMode;
import com.sky.playerframework.player.coreplayer.api.player.ScreenModeType;
import com.sky.playerframework.player.coreplayer.api.player.StreamMetaData;
import com.sky.playerframework.player.coreplayer.common.exceptions.PlayerConfigException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Player view inflated from player_layout, over the engine stand-in, playing HLS playlists of the tests. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Absolute file paths of two test playlists on the classpath. Per the assertions below, A runs
     * 12000 ms and lists audio and subtitle streams, while B runs 6000 ms and lists no audio
     * streams.
     */
    private static final String A = PlayerTest.class.getResource("/hls/a/master.m3u8").getPath();
    private static final String B = PlayerTest.class.getResource("/hls/b/media.m3u8").getPath();

    /**
     * Every listener call in order, as text such as onPlaybackStateChanged2[OPENED], or just
     * onPlaying for a call without arguments. Assertions look entries up with contains, so they
     * check neither order nor repeats.
     */
    private final List<String> calls = new ArrayList<>();
    private final PlayerListener listener = (PlayerListener) Proxy.newProxyInstance(PlayerListener.class.getClassLoader(),
            new Class<?>[] {PlayerListener.class}, (proxy, method, args) -> {
                // Object methods are answered here and not recorded: equals is identity, hashCode
                // is a constant 0 and toString is a fixed name, so the proxy behaves consistently
                // if the player compares or hashes it.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
                }
                // Arrays.toString renders enum arguments by name and numbers in decimal, which is
                // the form the contains checks spell out.
                String call = method.getName() + (args == null ? "" : Arrays.toString(args));
                System.out.println("listener: " + call);
                calls.add(call);
                return null;
            });
    private Activity activity;
    private Player player;

    @Before
    public void setUp() {
        // A resumed Activity supplies the context, and its AudioManager, for the inflated layout.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.player_layout, null);
        player = root.findViewById(R.id.videoplayer);
        // An exact 1000 by 500 measure and layout give the player a real size. Screen mode sizing
        // and the screen listener's reported width of 1000 depend on it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 500);
        player.addListener(listener);
    }

    /**
     * Opens url as a VOD item at position ms and runs the main-looper tasks that are due now,
     * which is enough for the open and start events. Later progress needs further idle calls.
     */
    private void play(String url, long position) {
        assertTrue(player.isStarted());
        PlaybackParams params = new PlaybackParams(url, ItemType.VOD_OTT);
        params.setPlayPosition(position);
        player.play2(params);
        idle(0);
    }

    /**
     * Moves Robolectric's paused main-looper clock forward by millis and runs every task that
     * falls due, so playback time moves only when a test asks. idle(0) runs only what is already
     * due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The handle stays null until isStarted() and is null again after shutdown().
     */
    private NexPlayer engine() {
        return (NexPlayer) player.getNexPlayerHandle();
    }

    @Test
    public void startsOverTheEngineAndShutsDown() {
        // No engine exists before the first isStarted(). That call creates and initializes the
        // engine, and shutdown() uninitializes it and drops the handle.
        assertNull(engine());
        assertTrue(player.isStarted());
        NexPlayer engine = engine();
        assertTrue(engine.isInitialized());
        player.shutdown();
        assertFalse(engine.isInitialized());
        assertNull(engine());
    }

    @Test
    public void playsFromTheStartPositionToTheEnd() {
        play(A, 4000);
        assertEquals(12000, player.getDuration());
        assertEquals(4000, player.getCurrentPosition());
        assertTrue(calls.contains("onPlaybackStateChanged2[OPENED]"));
        assertTrue(calls.contains("onPlaybackStateChanged2[PLAYING]"));
        // Starting at 4000 in the 12000 ms playlist, 8000 ms of idling reaches the end exactly.
        // Completion, the buffer report at 12000 and the close must all have fired, with a track
        // change at 6000 on the way.
        idle(8000);
        assertTrue(calls.contains("onTrackChanged[6000]"));
        assertTrue(calls.contains("onPlaybackStateChanged2[COMPLETE]"));
        assertTrue(calls.contains("onBufferLow[12000]"));
        assertTrue(calls.contains("onPlaybackStateChanged2[CLOSED]"));
    }

    @Test
    public void unreadableSourceGoesToTheFailoverUrlThenToTheErrorListener() {
        assertTrue(player.isStarted());
        // The first URL does not exist, so the player must fall back to the failover URL and
        // report it through logStreamOpenFailover. The 6000 ms duration proves that playlist B was
        // opened.
        PlaybackParams params = new PlaybackParams("/no/such/playlist.m3u8", ItemType.VOD_OTT);
        params.getFailoverUrls().add(B);
        player.play2(params);
        idle(0);
        assertTrue(calls.contains("logStreamOpenFailover[" + B + "]"));
        assertEquals(6000, player.getDuration());
        // The test stops before the second attempt. With no failover URL this time, the same
        // missing file must surface as onPlaybackError carrying both the player's error code and
        // the engine's integer code.
        player.stop();
        idle(0);
        player.play2(new PlaybackParams("/no/such/playlist.m3u8", ItemType.VOD_OTT));
        idle(0);
        assertTrue(calls.contains("onPlaybackError[PLAYBACK_MEDIA_NOT_FOUND, " + NexPlayer.NexErrorCode.ERROR_MEDIA_NOT_FOUND.getIntegerCode() + "]"));
    }

    @Test
    public void pausesSeeksResumesAndStops() {
        play(A, 0);
        // Pausing at 0 and idling 3000 ms must leave the position at 0, which shows that time does
        // not advance while paused.
        player.pause();
        idle(3000);
        assertTrue(calls.contains("onPlaybackStateChanged2[PAUSED]"));
        assertEquals(0, player.getCurrentPosition());
        // setStartPosition on a paused item moves the position to 8000 at once. 1000 ms after
        // resume the clock reads 8000 + 1000 = 9000.
        player.setStartPosition(8000);
        idle(0);
        assertEquals(8000, player.getCurrentPosition());
        player.resume();
        idle(1000);
        assertTrue(calls.contains("onPlaying"));
        assertEquals(9000, player.getCurrentPosition());
        // stop() must report STOPPED and then CLOSED as well.
        player.stop();
        idle(0);
        assertTrue(calls.contains("onPlaybackStateChanged2[STOPPED]"));
        assertTrue(calls.contains("onPlaybackStateChanged2[CLOSED]"));
    }

    @Test
    public void audioFocusLossMutesAndPauses() {
        play(A, 0);
        // Starting playback requests audio focus and reports the flags false, false.
        assertTrue(calls.contains("onAudioFocusChanged[false, false]"));
        AudioManager audioManager = activity.getSystemService(AudioManager.class);
        // The focus listener of the last request made to the shadow AudioManager is invoked by
        // hand with AUDIOFOCUS_LOSS. The first flag must then turn true, and playback must pause.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle(0);
        assertTrue(calls.contains("onAudioFocusChanged[true, false]"));
        assertTrue(calls.contains("onPlaybackStateChanged2[PAUSED]"));
    }

    @Test
    public void listsAndSelectsStreamsOfEachPlaylist() {
        play(A, 0);
        // Playlist A gives audio ids 1 and 2 with English selected, and one video stream with id
        // 0. StreamMetaData is compared by value, and its last field is the selected flag.
        assertEquals(Arrays.asList(new StreamMetaData(1, "English", "en", true), new StreamMetaData(2, "Deutsch", "de", false)), player.getAudioStreams());
        assertEquals(Arrays.asList(new StreamMetaData(0, "video", "", true)), player.getVideoStreams());
        // Selecting the second audio id must move the selected flag to Deutsch, and subtitle id 3
        // must become the only listed subtitle stream, selected. The lists are read again after
        // selection, not cached by the test.
        player.selectAudioStream(player.getAudioStreams().get(1).getId());
        player.selectSubtitleStream(3);
        assertEquals(new StreamMetaData(2, "Deutsch", "de", true), player.getAudioStreams().get(1));
        assertEquals(Arrays.asList(new StreamMetaData(3, "English", "en", true)), player.getSubtitleStreams());
        // Opening B afterwards must rebuild the lists, so A's audio streams must not linger.
        play(B, 0);
        assertEquals(6000, player.getDuration());
        assertTrue(player.getAudioStreams().isEmpty());
    }

    @Test
    public void embeddedSubtitlesAreDrawnInTheirStyleAndHidden() {
        play(A, 0);
        // The test selects and shows subtitle id 3, then sets the text colour, a half-transparent
        // black background and a 20 px text height. 2000 ms of playback brings the cue into view.
        player.selectSubtitleStream(3);
        player.showSubtitles();
        player.setSubtitleTextColor(Color.YELLOW);
        player.setSubtitleBackgroundColor(0x80000000);
        player.setSubtitleTextHeight(20f);
        idle(2000);
        // The test finds the caption view with a depth-first search of the player's view tree
        // rather than by id.
        SkyCaptionRendererForWebVTT caption = findCaption(player);
        List<String> drawn = new ArrayList<>();
        // A Canvas subclass records only drawText and drawRect, turning each into text with the
        // paint colour in hex, so the drawing order and style can be compared as strings.
        caption.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + " " + Integer.toHexString(paint.getColor()) + " " + paint.getTextSize());
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn.add("background " + Integer.toHexString(paint.getColor()));
            }
        });
        // The background rectangle must be drawn before the text. ffffff00 is Color.YELLOW with
        // full alpha.
        assertEquals(Arrays.asList("background 80000000", "Hello subtitles ffffff00 20.0"), drawn);
        player.hideSubtitles();
        assertEquals(View.GONE, caption.getVisibility());
    }

    /**
     * Searches depth-first, children in index order, and returns the first match, or null when no
     * view in the subtree is a caption renderer. For a view that is not a ViewGroup the loop ends
     * at once, because the instanceof check is part of its condition.
     */
    private static SkyCaptionRendererForWebVTT findCaption(View view) {
        if (view instanceof SkyCaptionRendererForWebVTT) {
            return (SkyCaptionRendererForWebVTT) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SkyCaptionRendererForWebVTT found = findCaption(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void screenModesFitFillAndScaleTheVideo() {
        List<PlayerScreenVideoSize> sizes = new ArrayList<>();
        // Collects every size report; only the first one, sent when playback opens, is checked.
        PlayerScreenListener screenListener = sizes::add;
        player.addScreenListener(screenListener);
        play(A, 0);
        assertEquals(640, sizes.get(0).getVideoWidth());
        assertEquals(1000, sizes.get(0).getScreenWidth());
        // Layout params of the player's first child, the video surface. The test reads the same
        // object after each mode change, so the player must update it in place.
        FrameLayout.LayoutParams video = (FrameLayout.LayoutParams) player.getChildAt(0).getLayoutParams();
        // FIT scales the 640-wide video to 888 by 499 inside 1000 by 500 and centres it with (1000
        // - 888) / 2 = 56 on the left.
        assertEquals(Arrays.asList(888, 499, 56), Arrays.asList(video.width, video.height, video.leftMargin));
        ScreenMode mode = new ScreenMode();
        mode.setScreenModeType(ScreenModeType.FILL_SCREEN);
        player.setScreenMode2(mode);
        // FILL fixes the width at 1000, so the height of 562 overflows 500, and a top margin of
        // (500 - 562) / 2 = -31 centres the crop.
        assertEquals(Arrays.asList(1000, 562, -31), Arrays.asList(video.width, video.height, video.topMargin));
        mode.setScreenModeType(ScreenModeType.FIT_VIDEO);
        mode.setScaleFactor(0.5f);
        player.setScreenMode2(mode);
        // FIT with scale 0.5 halves the fitted size to 444 by 249 and centres it at (1000 - 444) /
        // 2 = 278.
        assertEquals(Arrays.asList(444, 249, 278), Arrays.asList(video.width, video.height, video.leftMargin));
    }

    @Test
    public void configurationReachesTheEngine() {
        // Settings made before play must reach the engine when the item opens.
        PlayerConfigInterface config = player.getConfig();
        config.setLiveMode(PlayerConfigProperties$LiveMode.LM_OPTION_2);
        config.setBufferForPlaybackMs(20000);
        config.setMinBufferMs(3000);
        config.setProperty("Boxoffice", "1.0");
        play(A, 0);
        // Each setting maps to an engine property: live mode option 2 to LIVE_VIEW_OPTION 2, the
        // playback buffer to DATA_INACTIVITY_TIMEOUT, and the minimum buffer to
        // INITIAL_BUFFERING_DURATION. The custom property is appended to the user agent as its
        // name and value.
        assertEquals(2, engine().getProperty(NexPlayer.NexProperty.LIVE_VIEW_OPTION));
        assertEquals(20000, engine().getProperty(NexPlayer.NexProperty.DATA_INACTIVITY_TIMEOUT));
        assertEquals(3000, engine().getProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION));
        assertTrue(engine().getStringProperty(NexPlayer.NexProperty.USERAGENT_STRING).endsWith("; Boxoffice 1.0)"));
        // A 1 ms playback buffer is out of range and must be rejected with PlayerConfigException.
        assertThrows(PlayerConfigException.class, () -> config.setBufferForPlaybackMs(1));
    }
}
