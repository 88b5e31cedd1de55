package com.sky.playerframework.player.coreplayer.common.player.eventboundary;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.sky.playerframework.player.coreplayer.AbstractPlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData;
import com.sky.playerframework.player.coreplayer.common.player.PlayerConfigBase;
import com.sky.playerframework.player.coreplayer.common.player.PlayerUtils;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parsers.BaseParser;

import java.util.List;

/**
 * Implementation to detect program boundaries in a LIVE stream.
 * Events parsed from timed metadata are queued on a Handler and the client is notified
 * once each event's begin time has elapsed.
 */
public class LinearEventBoundaryDetectorImpl extends AbstractPlayerListener implements LinearEventBoundaryDetector {

    /**
     * Stays null until setup is called. ensureSetup relies on that null to reject start and stop.
     */
    LinearEventBoundaryDetector.Callback callback;

    /**
     * The last event reported to the callback. It is null before the first report and after stop,
     * so the next event is always reported as a first event.
     */
    @Nullable
    EventData currentEvent;

    private static final String TAG = LinearEventBoundaryDetectorImpl.class.getSimpleName();

    /** PlayerInterface observed. Should only be set via a parameterized setup method*/
    private PlayerInterface player;

    /** Factory to parse data */
    private EventBoundaryParser parser;

    // Playback time at which the last metadata event was received, or -1 if none.
    private int lastEventTime;

    /**
     * Bound to the main looper, so every queued notification runs on the main thread whatever
     * thread delivered the metadata.
     */
    private Handler mHandler;

    private PlayerConfigBase config;

    /**
     * Current playback position
     */
    private int playbackTime;

    /**
     * A lastEventTime of -1 means no metadata seen yet, which keeps the session timeout check off.
     */
    public LinearEventBoundaryDetectorImpl(PlayerConfigBase pConfig) {
        this.lastEventTime = -1;
        mHandler    = new Handler(Looper.getMainLooper());
        parser      = new EventBoundaryParser();
        this.config = pConfig;
    }

    @Override
    public final void setup(@NonNull LinearEventBoundaryDetector.Callback pCallback,@NonNull PlayerInterface pPlayer) {
        // Only stores the references. Listening begins in start.
        this.callback = pCallback;
        this.player   = pPlayer;
    }

    @Override
    public final void start() {
        ensureSetup();
        player.addListener((PlayerListener) this);
    }

    @Override
    public final void stop() {
        ensureSetup();
        this.player.removeListener(this);

        currentEvent = null;
        cancelPendingNotifications();
        //Resets timings
        resetLastEventTime();
        playbackTime = 0;
    }

    @Override
    public final void onTimedMetaData(TimedMetaData timedMetaData) {
        // A null parser, or a null or empty result, returns before lastEventTime is touched.
        final List<EventData> eventDataList = (parser != null) ? parser.parseTimedMetaData(timedMetaData) : null;
        StringBuilder sb = new StringBuilder();
        sb.append("onTimedMetaData: eventDataList").append(eventDataList);
        if ((eventDataList == null) || eventDataList.isEmpty()) {
            return;
        }

        // Records the last position from onTrackChanged, not a time from the metadata. It is 0 if
        // no update has come since construction or stop.
        markLastEventTime();


        for (final EventData eventData : eventDataList) {
            // The begin time is used as a delay counted from now, e.g. 5000 ms posts the
            // notification 5 s after this metadata arrives. Each event in the list is posted on
            // its own.
            final long beginTimeInMillis = BaseParser.parseTimeToMillis(eventData.getBeginTime());

            StringBuilder aa = new StringBuilder();
            aa.append("queueCallback: beginTimeInMillis=").append(beginTimeInMillis);

            // Notify of new metadata Event after beginTime
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    notifyClientIfNeeded(eventData);
                }
            };
            // Posted on mHandler so cancelPendingNotifications can drop it after a jump or stop.
            mHandler.postDelayed(runnable, beginTimeInMillis);
        }

    }

    @Override
    public final void onTrackChanged(int playbackTime) {
        // A position jump past the threshold drops queued notifications, since they belong to the
        // old position. It also forgets the last metadata time, so no timeout fires until new
        // metadata arrives.
        if(PlayerUtils.isBeyondThreshold(playbackTime, this.playbackTime)){
            //Playback jumped beyond the threshold, so flush the pending results to refresh what our current
            //program is
            cancelPendingNotifications();

            //Reset our last event time.
            lastEventTime = -1;

        } else {
            // Check for media session timeout since the last metadata event.
            if (lastEventTime != -1 && (playbackTime - lastEventTime > config.getMediaSessionTimeout())) {
                // The check is strictly greater, e.g. last event at 10000 with a 30000 timeout
                // fires only once the position passes 40000.
                callback.onMediaSessionTimeout();
            }
        }

        // Stored after the checks so that both compare against the previous position.
        this.playbackTime = playbackTime;
    }



    /**
     * @param pMilliseconds current playback time.
     * @return true if the time since the last metadata event is greater than the configured media session timeout
     */
    private boolean isSessionTimedOut(int pMilliseconds) {
        // Exactly the timeout since the last event does not count as timed out yet.
        return lastEventTime != -1 && (pMilliseconds - lastEventTime > config.getMediaSessionTimeout());
    }

    /**
     * Resets the last event time, For example, to track a new session after a seek backwards
     * i.e. session timeout requires tracking time from the last metadata event, but the session no longer exists after a seek
     */
    private void resetLastEventTime() {
        this.lastEventTime = -1;
    }

    private void markLastEventTime() {
        // Uses playbackTime as last set by onTrackChanged.
        this.lastEventTime = playbackTime;
    }



    private void ensureSetup() {
        // Throws IllegalStateException until setup has supplied both a player and a callback.
        if(player == null || callback == null) {
            throw new IllegalStateException("LinearEventBoundaryDetector.setup must be called before start");
        }
    }

    /**
     * Wait until the event's begin time has elapsed and notify client if it is a different EventData.
     * @param pEventData
     */
    private void queueEvent(@NonNull final EventData pEventData) {

        final long beginTimeInMillis = BaseParser.parseTimeToMillis(pEventData.getBeginTime());

        StringBuilder aa = new StringBuilder();
        aa.append("queueCallback: beginTimeInMillis=").append(beginTimeInMillis);

        // Notify of new metadata Event after beginTime
        postNotification(new Runnable() {
            @Override
            public void run() {
                notifyClientIfNeeded(pEventData);
            }
        }, beginTimeInMillis);
    }

    /**
     * Runs on the main looper. A repeated event from several metadata deliveries is reported only
     * once.
     */
    private void notifyClientIfNeeded(@NonNull EventData pEventData) {
        // The first event is reported without a previous event linked.
        if(currentEvent == null) {
            currentEvent = pEventData;
            callback.onEventBoundaryChanged(currentEvent);

            new StringBuilder("notifyClientIfNeeded: first event - notify client ")
                    .append(currentEvent);
            return;
        }

        //Only notify if a different event
        if(isDifferentEvent(pEventData)) {
            //Link the new event to the previous one.
            pEventData.setPreviousEvent(currentEvent);

            currentEvent = pEventData;
            callback.onEventBoundaryChanged(currentEvent);
        }
    }

    /**
     * Determine if an event's metadata is not equal to the new event that needs to be
     * dispatched as a client notification.
     * @param pEventData - must be non Null
     * @return true if the EventData has is a different event
     */
    private boolean isDifferentEvent(@NonNull EventData pEventData) {
        // currentEvent is non-null here because of the caller's first-event check. A null present
        // id on the new event throws NullPointerException.
        return !(
                pEventData.getPresentId().equals(currentEvent.getPresentId())
                        && pEventData.getProgrammeDuration() == currentEvent.getProgrammeDuration()

        );
    }

    /**
     * A null token removes every runnable and message posted through this Handler instance only.
     */
    private void cancelPendingNotifications() {
        // - Cancel pending Runnable for previous metadata Events if present
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Unit test support
     * @param pHandler
     */
    @VisibleForTesting
    private void setHandler(Handler pHandler) {
        // Runnables posted through the old handler can no longer be cancelled by this detector.
        mHandler = pHandler;
    }

    /**
     * Unit test support
     * @param pParser
     */
    @VisibleForTesting
    private void setParser(EventBoundaryParser pParser) {
        this.parser = pParser;
    }

    /**
     * Posts a notification on the handler after the given delay
     * @param pRunnable
     * @param pBeginTimeInMillis
     */
    private void postNotification(Runnable pRunnable, long pBeginTimeInMillis) {
        // The delay is relative to now, not an absolute stream time.
        mHandler.postDelayed(pRunnable, pBeginTimeInMillis);
    }



}
