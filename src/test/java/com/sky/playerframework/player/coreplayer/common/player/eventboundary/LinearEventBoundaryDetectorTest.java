/*
 * Feeds a LinearEventBoundaryDetectorImpl, built over a default PlayerConfigBase, with
 * track-change positions and ID3 cue points by hand, and records what its callback reports. The
 * main looper is advanced explicitly so that any timers the detector posts can run. The one test
 * expects three things: a jump in position discards a cue that is still pending, a later cue
 * produces a single boundary change, and a further position then triggers the session timeout.
 */
package com.sky.playerframework.player.coreplayer.common.player.eventboundary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData;
import com.sky.playerframework.player.coreplayer.common.player.PlayerConfigBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinearEventBoundaryDetectorTest {

    /**
     * Callback results as text, such as B true [eng]: presentId B, no previous event, restartable,
     * audio languages [eng].
     */
    private final List<String> calls = new ArrayList<>();
    private final PlayerConfigBase config = new PlayerConfigBase();
    private final LinearEventBoundaryDetectorImpl detector = new LinearEventBoundaryDetectorImpl(config);

    /** ID3 text carrying TTML cue points, as NexPlayerID3TagHelper stores it. */
    static TimedMetaData cue(String begin, String presentId) {
        // The span carries more fields than presentId. The assertion below expects p.rst=Y back as
        // restartable true and p.a1.id=eng as the audio language list [eng].
        TimedMetaData metaData = new TimedMetaData();
        metaData.putTag(TimedMetaData.TYPE_TEXT, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<tt xmlns=\"http://www.w3.org/ns/ttml\"><head/><body><div>"
                + "<p begin=\"" + begin + "\" end=\"01:00:00\"><span>p.id=" + presentId
                + ", f.id=NEXT, p.dur=1800, p.rst=Y, p.a1.id=eng</span></p>"
                + "</div></body></tt>");
        return metaData;
    }

    private void setUp() {
        detector.setup(new LinearEventBoundaryDetector.Callback() {
            @Override public void onEventBoundaryChanged(EventData event) {
                calls.add(event.getPresentId() + (event.getPreviousEvent() == null ? "" : "<" + event.getPreviousEvent().getPresentId())
                        + " " + event.getRestartable() + " " + event.getAudioLanguages());
            }
            @Override public void onMediaSessionTimeout() {
                calls.add("timeout");
            }
        }, null);
    }

    /**
     * Runs the main looper forward by millis, firing any detector timers that fall due.
     */
    private void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void seekFlushesPendingBoundariesAndSessionTimesOut() {
        setUp();
        // Cue A, due 5 s after position 1000, is still pending when the position jumps to 60000.
        // No call is expected after 6000 ms of idling, so the jump must have discarded it.
        detector.onTrackChanged(1000);
        detector.onTimedMetaData(cue("00:00:05", "A"));
        detector.onTrackChanged(60000);
        advance(6000);
        assertEquals(0, calls.size());

        // Cue B is due at once, then positions run from 61000 to 67000 in steps of 1000. B must be
        // reported once, with no previous event, since A never took effect.
        detector.onTimedMetaData(cue("00:00:00", "B"));
        advance(10);
        for (int time = 61000; time <= 67000; time += 1000) {
            detector.onTrackChanged(time);
        }
        assertEquals("[B true [eng]]", calls.toString());
        // The next position, 68000, must bring the session timeout and nothing else.
        detector.onTrackChanged(68000);
        assertEquals("[B true [eng], timeout]", calls.toString());
    }
}
