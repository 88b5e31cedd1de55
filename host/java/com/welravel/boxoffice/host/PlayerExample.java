// The player library example: a Player (com.sky.playerframework) over the player engine, run under
// Robolectric on the user's playlist:
//   bash host/start PlayerExample <playlist URL or file> [TTML URL|-] [stream id|-] [subtitle colour]
// It starts the Player, plays the playlist, prints its audio, video and subtitle streams with their ids,
// selects the given stream, shows subtitles (the playlist's own, or the TTML document) and prints what they
// show at a few positions, then stops and shuts down. Playback needs the engine licence
// (assets/nexplayer_license.xml), which the app does not ship: without it this prints the Player's refusal.
package com.welravel.boxoffice.host;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.playerframework.R;
import com.sky.playerframework.player.coreplayer.Player;
import com.sky.playerframework.player.coreplayer.api.player.ItemType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.StreamMetaData;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLError;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLLibErrorCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerExample {

    /**
     * Set once onPlaybackError arrives; run() checks it right after play2 to shut down instead of
     * sampling subtitles.
     */
    private boolean failed;
    // The player holds its listeners weakly: the example keeps them.
    private final PlayerListener listener = (PlayerListener) Proxy.newProxyInstance(PlayerListener.class.getClassLoader(),
            new Class<?>[] {PlayerListener.class}, (proxy, method, values) -> {
                // The proxy answers every PlayerListener method but prints only
                // onPlaybackStateChanged2, error callbacks and onStreamOpenFailed, with their
                // arguments.
                String name = method.getName();
                if (name.equals("onPlaybackStateChanged2") || name.endsWith("Error") || name.equals("onStreamOpenFailed")) {
                    System.out.println("listener " + name + " " + Arrays.toString(values));
                    failed |= name.equals("onPlaybackError");
                }
                // Identity equality and a constant hash let the player's listener collections find
                // this proxy; all other methods answer null.
                return name.equals("equals") ? proxy == values[0] : name.equals("hashCode") ? 0 : null;
            });
    private final TTMLLibErrorCallback subtitleErrors = new TTMLLibErrorCallback() {
        // Only the error's type is printed, for both recoverable and fatal subtitle errors.
        @Override public void onError(TTMLError error) { System.out.println("subtitle error " + error.type); }
        @Override public void onFatalError(TTMLError error) { System.out.println("subtitle fatal error " + error.type); }
    };

    public static void main(String[] args) {
        // Takes one to four arguments; anything else prints the usage and exits with 2.
        if (args.length < 1 || args.length > 4) {
            System.err.println("usage: bash host/start PlayerExample <playlist URL or file> [TTML URL|-] [stream id|-] [subtitle colour]");
            System.exit(2);
        }
        // JUnit cannot hand arguments to a test, so they travel through a system property joined
        // by newlines.
        System.setProperty("example.args", String.join("\n", args));
        AppHost.run(PlayerExample.class);
    }

    @Test
    public void run() throws Exception {
        // The limit of -1 keeps empty trailing arguments, so the count matches what main()
        // received.
        List<String> args = Arrays.asList(System.getProperty("example.args").split("\n", -1));
        String playlist = args.get(0);
        // "-" skips an optional argument while still letting later ones be given; a non-numeric
        // stream id makes Integer.valueOf throw.
        String ttml = args.size() > 1 && !args.get(1).equals("-") ? args.get(1) : null;
        Integer stream = args.size() > 2 && !args.get(2).equals("-") ? Integer.valueOf(args.get(2)) : null;

        // A plain Activity is enough here as the context for inflating the player's layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.player_layout, null);
        Player player = root.findViewById(R.id.videoplayer);
        // Laying the root out at 1920x1080 gives the player and its subtitle views a size before
        // playback starts.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        player.addListener(listener);
        player.addSubtitleErrorCallback(subtitleErrors);
        // The RuntimeException a refusing player throws from isStarted ends the example after its
        // message is printed.
        try {
            System.out.println("player started: " + player.isStarted());
        } catch (RuntimeException e) {
            System.out.println("player refused to start: " + e.getMessage());
            return;
        }

        // With no TTML argument the subtitle path is set to null.
        PlaybackParams params = new PlaybackParams(playlist, ItemType.VOD_OTT);
        params.setSubtitlePath(ttml);
        // Subtitles are turned on and the colour set before play2; Color.parseColor takes forms
        // like "#FFFF00" or "yellow" and throws IllegalArgumentException on anything else.
        player.showSubtitles();
        if (args.size() > 3) {
            player.setSubtitleTextColor(Color.parseColor(args.get(3)));
        }
        player.play2(params);
        // idleFor with zero runs the main-looper tasks that are due now without moving the clock.
        idle(0);
        if (failed) {
            player.shutdown();
            idle(0);
            System.out.println("shut down");
            return;
        }
        System.out.println("playing " + playlist + ", duration " + player.getDuration() + " ms");
        printStreams(player);
        if (stream != null) {
            System.out.println("select stream " + stream);
            // The id is looked up in audio, then video, then subtitle streams, and the first list
            // that holds it decides which selection is made.
            if (ids(player.getAudioStreams()).contains(stream)) {
                player.selectAudioStream(stream);
            } else if (ids(player.getVideoStreams()).contains(stream)) {
                player.selectVideoStream(stream);
            } else if (ids(player.getSubtitleStreams()).contains(stream)) {
                player.selectSubtitleStream(stream);
            } else {
                System.out.println("no stream " + stream + " in the playlist");
            }
            idle(0);
            printStreams(player);
        }
        // This runs only without TTML and when the user did not pick a subtitle stream; a null
        // stream id is never contained, so it then falls to the first subtitle stream.
        if (ttml == null && !player.getSubtitleStreams().isEmpty() && !ids(player.getSubtitleStreams()).contains(stream)) {
            // the playlist's own subtitles show once a subtitle stream is selected
            player.selectSubtitleStream(player.getSubtitleStreams().get(0).getId());
        }

        // a few positions, whole seconds apart (the engine's clock ticks by the second)
        long step = Math.max(1, Math.round(player.getDuration() / 6000.0)) * 1000;
        // The step is about a sixth of the duration, rounded to whole seconds with a floor of 1 s:
        // 90,000 ms gives 15,000 ms, and 2,000 ms gives 1,000 ms. At most six positions are
        // sampled, stopping before the duration; a duration of 0 samples all six.
        for (int i = 0; i < 6 && (player.getDuration() == 0 || i * step < player.getDuration()); i++) {
            // The first sample is at the start position, and each later one advances the looper's
            // clock by one step.
            idle(i == 0 ? 0 : step);
            // Ten rounds of a 20 ms sleep and an idle give roughly 200 ms of real time per
            // position.
            for (int wait = 0; wait < 10; wait++) {
                // external subtitles arrive on a thread of their own
                Thread.sleep(20);
                idle(0);
            }
            // What the visible views draw at this moment, each entry as quoted text plus its paint
            // colour.
            List<String> shown = shown(root);
            System.out.println("at " + player.getCurrentPosition() + " ms subtitles show: " + (shown.isEmpty() ? "nothing" : String.join(", ", shown)));
        }
        // Each shutdown stage is followed by an idle so the work it posts to the main looper runs
        // before the message is printed.
        player.stop();
        idle(0);
        player.shutdown();
        idle(0);
        System.out.println("stopped and shut down");
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due within
     * it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<Integer> ids(List<StreamMetaData> streams) {
        return streams.stream().map(StreamMetaData::getId).collect(Collectors.toList());
    }

    private static void printStreams(Player player) {
        System.out.println("audio streams: " + describe(player.getAudioStreams()));
        System.out.println("video streams: " + describe(player.getVideoStreams()));
        System.out.println("subtitle streams: " + describe(player.getSubtitleStreams()));
    }

    private static List<String> describe(List<StreamMetaData> streams) {
        // Each entry reads "id name (language)", with " default" appended for the default stream.
        return streams.stream().map(stream -> stream.getId() + " " + stream.getName() + " (" + stream.getLanguage() + ")"
                + (stream.isDefault() ? " default" : "")).collect(Collectors.toList());
    }

    /** The text the visible views draw (the subtitle views), with its colour. */
    private static List<String> shown(View view) {
        // Invisible views and everything under them are skipped. Visible leaves are drawn onto a
        // Canvas that only records its drawText(String, x, y, Paint) calls, so nothing is
        // rasterised and text drawn by other means is not recorded.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        } else {
            view.draw(new Canvas() {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    texts.add(String.format("\"%s\" #%08X", text, paint.getColor()));
                }
            });
        }
        return texts;
    }
}
