package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parsers.TTMLSubtitlesParser;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils.DateUtils;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils.TTMLLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Plays subtitles from TTML file, formed by blocks of TT elements, each containing commands to display text on subtitle screen.
 * Each command is composed by begin and end, used to tell the time when the command starts to be executed and ends.
 * The class receives a stream of TTML xml fragments which represents blocks. Each fragment starting tag and ending tag encloses each block.
 * Each block is composed by one or more commands.
 * An Object representing a single fragment, supplied by the stream, is added to an array of Subtitles, the array is updated every time a new fragment is supplied.
 * An object representing a command within the fragment is mapped into an object representing a single subtitle.
 * Each subtitle Begin and End are parsed.
 * A thread running every 40ms checks the current playing time and if
 * there are subtitles to be shown fires a message to the UI interested to show the subtitle text.
 */

public class TTMLSubtitlePlayer implements TTMLSubtitlesUpdateListener {

    //Default buffers before and after the current play position, measured in milliseconds
    private static final int defaultBufferBefore = 180000;
    private static final int defaultBufferAfter = 180000;
    private static final int timerPeriodMs = 40; //used to get the current player time in milliseconds
    private static final int maxTimerDriftMs = 50;
    private static final double nearGapMs = 600; //gap between cues to avoid flash
    /**
     * Passed to isRecent so groups younger than this survive back-buffer pruning.
     */
    private static final long staleGroupAgeMs = 20000; // 20 seconds
    private static final int seekThresholdMs = 2000;
    private static final String logTag = "TTMLSubtitlePlayer";
    private static final int minXmlLength = 150; //shorter fragments are ignored

    private static int fileCounter = 0;

    int bufferBefore = defaultBufferBefore;
    int bufferAfter = defaultBufferAfter;
    boolean subtitlesVisible = true;
    boolean keepBufferOnSeek = true;

    private boolean ignoreNextStart = false;
    private String downloadUrl = null;
    private String filePath = null;

    private ScheduledFuture<?> timerFuture;
    /**
     * This is written from the timer thread, seek threads and callers of stop, so it is volatile.
     */
    volatile boolean pendingRender;

    //parser for the TTML fragments
    private TTMLSubtitlesParser parser = new TTMLSubtitlesParser();

    //Renderer for the subtitles
    TTMLRenderer renderer = null;

    // TTML Provider
    TTMLProvider provider = null;

    //interface to the current media player control
    MediaControl mediaControl = null;

    //Callback for async errors
    TTMLLibErrorCallback errorCallback = null;
    DiagnosticCallback diagnosticCallback = null;

    //used to check reconnection events to the TTML server by the downloader
    int reconnectCount = 0;

    //used to check timer drift in UI events scheduling
    long lastTickTime = 0;
    int lastRenderDelay = 0;

    //stats
    int invalidCueCount = 0;
    int overlapCount = 0;
    int nonUniformCount = 0;
    int parallelInsertCount = 0;
    private long lastGroupEnd = 0;

    // current playing time of the player, recorded by checking the time every TIMER_PERIOD ms
    volatile int currentTime = 0;

    //Queue of the pending subtitles to be displayed, some might be overlapping, to be ordered by start time
    final ArrayList<TTMLSubtitlesGroup> pendingGroups = new ArrayList<TTMLSubtitlesGroup>();

    // Local buffering support
    final ArrayList<TTMLSubtitlesGroup> bufferedGroups = new ArrayList<TTMLSubtitlesGroup>();

    //used to schedule the periodic messages to the subtitle renderer
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    private StatusCallback statusCallback = null;
    private final TTMLStatus status = new TTMLStatus();

    /**
     * Initializes the player with the renderer used to draw the subtitles
     *
     * @param renderer renderer for the subtitles
     */

    public TTMLSubtitlePlayer(TTMLRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * errorCallback is read on the main thread when the post runs, not when it is queued. A null
     * message becomes "".
     */
    private void postError(final TTMLError.ErrorType eType, final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCallback != null) {
                    errorCallback.onError(new TTMLError(eType, message == null ? "" : message));
                }
            }
        });
    }

    /**
     * Sets the media control to be accessed
     *
     * @param mc media control
     */
    final public void setMediaControl(MediaControl mc) {
        mediaControl = mc;
    }

    final public void setErrorCallback(TTMLLibErrorCallback callback) {
        errorCallback = callback;
    }

    final void setDiagnosticCallback(DiagnosticCallback callback) {
        diagnosticCallback = callback;
    }

    final void setStatusCallback(StatusCallback callback) {
        statusCallback = callback;
    }

    /**
     * Whether the subtitle should be visible
     *
     * @param subtitlesVisible Subtitles visibility
     */
    public final void setSubtitlesVisible(boolean subtitlesVisible) {
        // The field below is updated even with no renderer. The timer still adds subtitles while
        // hidden but skips invalidateView.
        if (renderer != null) {
            if (subtitlesVisible) {
                renderer.setVisibility(View.VISIBLE);
                renderer.invalidateView();
            } else {
                renderer.setVisibility(View.GONE);
                renderer.clearSubtitles();
            }
        }

        this.subtitlesVisible = subtitlesVisible;
    }

    /**
     * Sets the TTML download url parameter
     *
     * @param downloadUrl url from which to download the subtitles
     */
    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Sets the TTML downloaded file path
     *
     * @param filePath path to an existing local subtitle file.
     */
    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Sets the milliseconds to be buffered before the current PlayTime
     *
     * @param bufferBefore buffer before onscreen in milliseconds
     */
    public final void setBufferBefore(int bufferBefore) {
        this.bufferBefore = bufferBefore;
    }

    /**
     * Sets the milliseconds to be buffered ahead of the current PlayTime
     *
     * @param bufferAfter buffer ahead onscreen in milliseconds
     */
    public final void setBufferAfter(int bufferAfter) {
        this.bufferAfter = bufferAfter;
    }

    /**
     * Returns the current playing time in milliseconds.
     */
    @Override
    public final int getCurrentTime() {
        return currentTime;
    }


	private void clearPendingAndBuffer() {
		renderer.clearSubtitles();
		synchronized (pendingGroups) {
			pendingGroups.clear();
			TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "REMOVE ALL PENDING CUES: " + pendingGroups.size());
		}
        synchronized (pendingGroups) {
            bufferedGroups.clear();
        }
		pendingRender = true;
	}

	/** Stops the subtitle player by stopping downloader and timer threads */
	public final void stop() {
		if (timerFuture != null) {
			// Passing false lets a tick already in progress finish.
			timerFuture.cancel(false);
			timerFuture = null;
		}
		if (provider != null) {
			provider.stop();
			provider = null;
		}

		// This needs a non-null renderer.
		clearPendingAndBuffer();
		ignoreNextStart = false;
	}

    /**
     * A pending ignoreNextStart swallows exactly one start request.
     */
    final void startDownload() {
        if (ignoreNextStart) {
            ignoreNextStart = false;
            return;
        }

        // This stops the previous provider and timer first so two never run at once. It also
        // clears both lists.
        stop();

        //reset stats
        invalidCueCount = overlapCount = nonUniformCount = parallelInsertCount = 0;
        lastGroupEnd = 0;

        pendingRender = true;

        if (!TextUtils.isEmpty(downloadUrl)) {
            provider = createDownloader(downloadUrl);
            provider.setErrorCallback(errorCallback);
            provider.start();

            //Kick the Timer and run the handler every TIMER_PERIOD
            if (executor != null) {
                // An initial delay of 0 makes the first tick run immediately. After release() the
                // executor is null, so the provider starts but no timer runs.
                timerFuture = executor.scheduleAtFixedRate(timerTask, 0, timerPeriodMs, TimeUnit.MILLISECONDS);
            }

        }
    }

    public final void startFileRead() {
        if (ignoreNextStart) {
            ignoreNextStart = false;
            return;
        }

        stop();

        if (!TextUtils.isEmpty(filePath)) {
            provider = createFileReader(filePath);
            provider.setErrorCallback(errorCallback);
            provider.start();

            //Kick the Timer and run the handler every TIMER_PERIOD
            if (executor != null) {
                timerFuture = executor.scheduleAtFixedRate(timerTask, 0, timerPeriodMs, TimeUnit.MILLISECONDS);
            }

        }

    }

    final void release() {
        stop();

        if (executor != null) {
            // Once shut down, the executor is never recreated for this instance.
            executor.shutdownNow();
            executor = null;
        }
    }

    private void restartProviderIfLoaded() {
        if (provider != null) {
            startDownload();
        }
    }

//* ||---------------------------------------------------------|| Start of Timer Logic ||---------------------------------------------------------------|| *//

    final void ignoreNextStart() {
        ignoreNextStart = true;
    }

	//Handle the timer events: track the current PlayTime and show or hide
    //the subtitles according to it
	private Runnable timerTask = new Runnable() {
		public void run() {

			// On the first tick lastTickTime is 0, so diff is the whole epoch time and the drift
			// warning below fires once.
			long diff = System.currentTimeMillis() - lastTickTime;
			lastTickTime = System.currentTimeMillis();
			// Checking and updating current time
			if (mediaControl != null) {
                try {
                    final int cTime = mediaControl.getCurrentPosition();

                    int dTime = cTime - currentTime;
					// The allowed advance is one period plus the real time since the last tick.
					// For ticks 40 ms apart, a jump over 80 ms is logged.
					final boolean isLongDelay = dTime > (timerPeriodMs + diff);
                    if (isLongDelay)
                        logDebug("LONG DELAY TIMER PLAY: " + dTime);

                    // Seek detection
                    if (Math.abs(dTime) > seekThresholdMs) {
                        logDebug("SEEK DETECTED !!!!! C:" + cTime + " R:" + currentTime + " DIFF:" + Math.abs(dTime));

                        //Note: the renderer won't be visible
                        seekTo(cTime, false);
                        // TODO Retrieve the TTML group that should be displayed and stage it so the
                        // next refresh will display the related TTML
                    }
                    // This is updated after the seek check so dTime always compares against the
                    // previous tick.
                    currentTime = cTime;
                } catch (Exception e) {
                    TTMLLog.debug(logTag, "getPlayingTime has exceptions: " + e.toString());
                    postError(TTMLError.ErrorType.TTMLErrorPlayingTime, "Exception when retrieving playing time");
                }
			}

			if (diff > maxTimerDriftMs) {
				logDebug("MAX DIFF TIMER: " + diff);
			}

            //Discard non valid group, and move to buffer those TTML that are completed
			synchronized (pendingGroups) {
				if (pendingGroups.size() > 0) {
					TTMLSubtitlesGroup startGroup = pendingGroups.get(0);

					// If the last group begins before the head, the head is dropped. The tick then
					// returns early, skipping render and expiry, and this repeats on later ticks
					// until the order holds.
					if (pendingGroups.size() > 1) { //handle the poss. of display delays by discarding prev. cues
						TTMLSubtitlesGroup lastGroup = (TTMLSubtitlesGroup) pendingGroups.get(pendingGroups.size() - 1);
						if (lastGroup.getBegin() < startGroup.getBegin()) {
							logDebug("DISCARD PREVIOUS CUE " + (startGroup.getBegin() - lastGroup.getBegin()));
							renderer.clearSubtitles();
							pendingGroups.remove(0);
							pendingRender = true;

							if (diagnosticCallback != null) {
								diagnosticCallback.onDebug("CURRENT: " + currentTime + " DISCARD: " + startGroup.getBegin());
							}
							return;
						}
					}

					if (diagnosticCallback != null) {
						TTMLSubtitlesGroup lastGroup = (TTMLSubtitlesGroup) pendingGroups.get(pendingGroups.size() - 1);
						diagnosticCallback.onDebug("CURRENT: " + currentTime + " NEXT START: " + startGroup.getBegin() + " LAST START: " + lastGroup.getBegin() + " CUES: " + pendingGroups.size() + " LAST DELAY: " + lastRenderDelay + " INVALID CUES: " + invalidCueCount + " OVERLAPS: " + overlapCount + " NOT UNI: " + nonUniformCount + " PAR/INS: " + parallelInsertCount + " RC: " + reconnectCount);
					}

					// Both bounds are strict, so a group is shown only while currentTime lies
					// strictly inside it. pendingRender makes it render once, until an expiry,
					// seek or clear sets the flag again.
					if (currentTime > startGroup.getBegin() && pendingRender && currentTime < startGroup.getEnd()) {

						try {
							// render subtitles
							TTMLLog.debug(logTag, "        ------------------------------------------------------------------->");
                            for (TTMLSubtitle subtitle : startGroup.getSubtitles()) {
                                TTMLLog.debug(logTag, "        " + subtitle.getStartTime() + " " + subtitle.getText());
                                //TODO could be done when parsing here we are just interested in rendering
                                subtitle.decodeBitmap();
                                renderer.addSubtitle(subtitle);
                            }
							TTMLLog.debug(logTag, "<       --------------------------------------------------------------------");

							if (subtitlesVisible) {
								TTMLLog.debug(logTag, "ABC requesting renderer to show subtitles. mTTMLRenderer visibility = " + renderer.getVisibility());
								renderer.invalidateView();
							}

							pendingRender = false;

							lastRenderDelay = (int) (currentTime - startGroup.getBegin());
							if (lastRenderDelay > 200)
								TTMLLog.debug(logTag, "LONG DELAY TTML AND RENDERING TIME: " + lastRenderDelay);

						} catch (Exception e) {
							postError(TTMLError.ErrorType.TTMLErrorRenderingCue, "Exception when rendering new cue");
						}

					}

					if (currentTime > startGroup.getEnd()) {

						//if next cue is near to be shown, then does not hide the subtitles
						if (pendingGroups.size() > 1 && ((TTMLSubtitlesGroup) pendingGroups.get(1)).getBegin() - startGroup.getEnd() < nearGapMs) {
							renderer.clearSubtitlesQuietly();
						} else {
							renderer.clearSubtitles();
							if (pendingGroups.size() == 1) {
								TTMLLog.debug(logTag, "HIDDEN CAUSE NO ONE NEXT");
							}
						}

						if (pendingGroups.size() > 0) {
							// Called while holding the pendingGroups lock; bufferGroup reads
							// pendingGroups for the status report.
							bufferGroup(startGroup);
							pendingGroups.remove(0);
						}

						pendingRender = true;
					}

				} else {
					if (diagnosticCallback != null) {
						diagnosticCallback.onDebug("CURRENT: " + currentTime + " EMPTY");
					}
				}

			}
		}
	};

//* ||------------------------------------------------------------|| End of Timer Logic ||---------------------------------------------------------------|| *//


	final void seekTo(final int seekTime, final boolean showAfterSeek) {
		Runnable t = new Runnable() {
			public void run() {
				// The whole rebuild runs under the pendingGroups lock, so the timer waits and
				// never sees a half-moved queue.
				synchronized (pendingGroups) {

				TTMLLog.debug(logTag, "BUFFER SEEKING " + seekTime + " CURRENT TIME " + currentTime);

				renderer.clearSubtitles();

				long b1 = System.currentTimeMillis();

				//Move the pending groups due before the end of the forward buffer into the buffer
					TTMLLog.debug(logTag, "BUFFER SIZE BEFORE " + bufferedGroups.size() + " CUES " + pendingGroups.size());

					// Pending is kept sorted by begin, so the scan stops at the first group
					// beginning at or after seekTime + bufferAfter. Those later groups are lost by
					// the clear below. With seekTime 60000 and the default bufferAfter, groups
					// beginning before 240000 are kept.
					for (TTMLSubtitlesGroup group : pendingGroups) {
						if (group.getBegin() < seekTime + bufferAfter)
							bufferedGroups.add(group);
						else
							break;
					}
				pendingGroups.clear();
				try {

					// With keepBufferOnSeek false, a buffer that starts after the seek target is
					// wiped rather than filtered.
					if (!keepBufferOnSeek && bufferedGroups.size() > 0 && bufferedGroups.get(0).getBegin() > seekTime) {
						TTMLLog.debug(logTag, "BUFFER SEEK CLEAR ALL SEEKING: " + seekTime + " FIRST " + bufferedGroups.get(0).getBegin());
						bufferedGroups.clear();
					} else {
					// ConcurrentModificationException workaround
					for (Iterator<TTMLSubtitlesGroup> i = bufferedGroups.iterator(); i.hasNext(); ) {
						TTMLSubtitlesGroup group = i.next();
							// Groups lying wholly in the back window (begin at or after
							// max(seekTime - bufferBefore, 0) and end before seekTime) stay in the
							// buffer. Every other group leaves the buffer: it moves to pending if
							// it overlaps [seekTime, seekTime + bufferAfter], otherwise it is
							// dropped. With seekTime 300000 and bufferBefore 180000, a group at
							// 100000-102000 is dropped, one at 150000-152000 stays, and one at
							// 299000-301000 goes to pending.
							if (!(group.getBegin() >= Math.max(seekTime - bufferBefore, 0) && group.getEnd() < seekTime)) { //before offset playing time
								if (group.getBegin() <= seekTime + bufferAfter && group.getEnd() >= seekTime) { //within the seeking buffer
									pendingGroups.add(group);
									TTMLLog.debug(logTag, "BUFFER ADDED SEEK " + group.getBegin() + " SIZE " + pendingGroups.size());
								}
                        } else {
                            TTMLLog.debug(logTag, "BUFFER SEEK NOT ADDED");
                            continue;
							}
						i.remove();
					}
					}

				} catch (Exception e) {
					TTMLLog.debug(logTag, "BUFFER ERROR!!!!!!!");
				} finally {
					long b2 = System.currentTimeMillis() - b1;
						TTMLLog.debug(logTag, "BUFFER SIZE AFTER " + bufferedGroups.size() + " CUES " + pendingGroups.size() + " TIME " + b2);

					// This is set in finally so the next tick renders the rebuilt queue even if
					// the filtering threw.
					pendingRender = true;

					if (provider != null) {
						provider.notifySeek();
					}
				}
				}

				// The redisplay runs on the main thread and leaves the rebuilt lists and the
				// provider as they are.
				if (showAfterSeek) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {
							setSubtitlesVisible(subtitlesVisible);
						}
					});
				}
            }
        };
        startSeekThread(t);
    }


    private void bufferGroup(TTMLSubtitlesGroup group) {
        // This is the start of the back window, floored at 0. At currentTime 200000 with the
        // default 180000 it is 20000.
        int start = Math.max(currentTime - bufferBefore, 0);

        // Remove old blocks
        for (Iterator<TTMLSubtitlesGroup> i = bufferedGroups.iterator(); i.hasNext(); ) {
            TTMLSubtitlesGroup entry = i.next();
            // Only leading entries are pruned. The loop stops at the first entry that is kept,
            // relying on the buffer being ordered by begin.
            if (entry.getBegin() < start && !entry.isRecent(staleGroupAgeMs)) {
                i.remove();
            } else {
                break;
            }
        }

        // Groups with a negative begin are never buffered.
        if (group.getBegin() >= 0) {
            int index = insertSorted(group, bufferedGroups);
            TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "BUFFER ADDED " + group.getBegin() + "AT INDEX " + index + " TOTAL: " + bufferedGroups.size());
            if (diagnosticCallback != null) {
                // get(0) is safe here because a group was just inserted.
                diagnosticCallback.onWarning("BUFFER ADDED " + group.getBegin() + " TOTAL: " + bufferedGroups.size() + " BEGIN " + bufferedGroups.get(0).getBegin() + " END " + bufferedGroups.get(bufferedGroups.size() - 1).getBegin());
            }
        }

        if (statusCallback != null) {
            status.setBackBufStart(start);
            status.setBackBufEnd(currentTime);
            status.setFwdBufStart(currentTime);
            status.setFwdBufEnd(currentTime + bufferAfter);
            if (pendingGroups.size() > 0) {
                status.setFirstFwd((int) pendingGroups.get(0).getBegin());
                status.setLastFwd((int) pendingGroups.get(pendingGroups.size() - 1).getBegin());
            }
            if (bufferedGroups.size() > 0) {
                status.setFirstBack((int) bufferedGroups.get(0).getBegin());
                status.setLastBack((int) bufferedGroups.get(bufferedGroups.size() - 1).getBegin());
            }
            status.setCurrentPlayingTime(currentTime);
            statusCallback.onStatusChanged(status);
        }
    }


    //Returns whether the provider is running
    final boolean isProviderReady() {
        // This requires a started provider; provider is null before any start and after stop().
        return provider.isRunning();
    }

    /**
     * Returns the index after any groups with an equal begin, so ties keep arrival order. For
     * begins [1000, 2000, 2000, 3000], a new 2000 goes to index 3. The scan is linear.
     */
    private static int findInsertIndex(TTMLSubtitlesGroup group, ArrayList<TTMLSubtitlesGroup> groupList) {
        int index = 0;
        for (TTMLSubtitlesGroup entry : groupList) {
            if (group.getBegin() < entry.getBegin())
                break;
            ++index;
        }
        return index;
    }

    private int insertSorted(TTMLSubtitlesGroup group, ArrayList<TTMLSubtitlesGroup> groupList) {
        int index = findInsertIndex(group, groupList);
        groupList.add(index, group);
        return index;
    }

    private void addBlock(TTMLSubtitleBlock block) {

        TTMLSubtitlesGroup subtitlesGroup;

        synchronized (pendingGroups) {

            TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "CUES QUEUE: " + pendingGroups.size());
            if (pendingGroups.size() > 0) {
                TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "CUES QUEUE:  Begin: " + pendingGroups.get(0).getBegin());
                TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "CUES QUEUE: Last Begin: " + pendingGroups.get(pendingGroups.size() - 1).getBegin() + " Last End:" + pendingGroups.get(pendingGroups.size() - 1).getEnd());

            }

            List<TTMLTimedCaption> cues = block.getCaptions();
            if (cues != null) {

                subtitlesGroup = new TTMLSubtitlesGroup();

                for (TTMLTimedCaption caption : cues) {

                    TTMLSubtitle subtitle = new TTMLSubtitle(caption, block);
                    if (subtitle.isValid()) {
                        subtitlesGroup.getSubtitles().add(subtitle);
                    } else {
                        TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "NON VALID CUE: " + subtitle.getStartTime() + " " + subtitle.getEndTime());
                        invalidCueCount++;
                    }
                }

                if (!subtitlesGroup.isUniform()) {
                    nonUniformCount++;
                }

                if (subtitlesGroup.isValid()) {

                    // A lastGroupEnd of 0 means no valid group has arrived yet. A previous end of
                    // 5000 followed by a begin of 4800 counts as one overlap.
                    if (lastGroupEnd != 0 && (lastGroupEnd > subtitlesGroup.getBegin()))
                        overlapCount++;
                    lastGroupEnd = subtitlesGroup.getEnd();

                    if (statusCallback != null) {
                        status.setLastReceivedTTML((int) subtitlesGroup.getBegin());
                        statusCallback.onStatusChanged(status);
                    }


                    // A group that has already ended goes straight to the buffer. One ending
                    // exactly at currentTime still goes to pending.
                    if (subtitlesGroup.getEnd() < currentTime) {
                        TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "ADDING IN BUFFER: " + subtitlesGroup.getBegin() + " END: " + subtitlesGroup.getEnd() + " " + currentTime);
                        bufferGroup(subtitlesGroup);
                    } else {
                        TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "ADDING IN PENDING: " + subtitlesGroup.getBegin() + " END: " + subtitlesGroup.getEnd() + " " + currentTime);
                        insertSorted(subtitlesGroup, pendingGroups);
                    }



                }
            }
        }
    }

//* ||------------------------------------------------------------|| Start of overridden TTMLSubtitlesUpdateListener methods ||----------------------------------------ยง||*//

    //Implementation of the method defined by the TTMLSubtitlesUpdateListener

    @Override
    public final void onSubtitleFragment(final String subtitleFragment) {

        // Fragments under 150 characters are dropped without an error. A null fragment throws
        // before the try.
        if( subtitleFragment.length() < minXmlLength )
            return;

        ByteArrayInputStream is = null;

        try {

            is = new ByteArrayInputStream(subtitleFragment.trim().getBytes("UTF-8"));

                // Leading whitespace is trimmed before parsing, because an XML declaration must be
                // the first thing in the document.
                XmlPullParser parser = createXmlPullParser();
                parser.setInput(is, "UTF-8");
                TTMLSubtitleBlock block = TTMLSubtitlesParser.parseBlock(parser);
                addBlock(block);


        } catch (Exception e) {
            logDebug(subtitleFragment);

            // Parse failures are counted here, and this count is reported as PAR/INS in the
            // diagnostics.
            parallelInsertCount++;

            postError(TTMLError.ErrorType.TTMLErrorParsingFragment, "Error Parsing TTML fragment");

    }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "Exception closing subtitle input stream: " + e.toString());
                }
            }
        }
    }


    @Override
    public final void onReconnect(int reconnectCount) {
        TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "Reconnect: " + reconnectCount);
        this.reconnectCount = reconnectCount;
    }

//* ||--------------------------------------------------------------|| End of overridden TTMLSubtitlesUpdateListener methods ||-------------------------------------------ยง||*//

    // region: test seam methods

    @VisibleForTesting
    private ArrayList<TTMLSubtitlesGroup> getPendingGroups() {
        return pendingGroups;
    }

    private static ScheduledThreadPoolExecutor createExecutor() {
        return new ScheduledThreadPoolExecutor(1);
    }

    private static XmlPullParser createXmlPullParser() throws XmlPullParserException {
        return XmlPullParserFactory.newInstance().newPullParser();
    }

    private static TTMLSubtitlesParser createSubtitlesParser() {
        return new TTMLSubtitlesParser();
    }

    private TTMLDownloader createDownloader(String url) {
        return new TTMLDownloader(url, this);
    }

    private TTMLFileReader createFileReader(String filePath) {
        return new TTMLFileReader(filePath, this);
    }

    private static void startSeekThread(Runnable task) {
        new Thread(task).start();
    }

    private static void logDebug(String message) {
        TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), message);
    }

    private static void writeDebugFile(long startTime, String xmlFragment) {
            // Colons are replaced with underscores to keep the name valid on file systems that
            // reject them. The static counter keeps names with the same timestamp distinct.
            final String fileName = DateUtils.formatTimeMillis(startTime).replace(':', '_') + "_" + (fileCounter++) + ".ttml";

            File filesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/transcoding_logs");

            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }

            OutputStreamWriter out = null;

            try {
                File file = new File(filesDir, fileName);
                file.createNewFile();

                out = new OutputStreamWriter(new FileOutputStream(file));

                out.append(xmlFragment);

            } catch (Exception e) {
                TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "Exception creating subtitle output stream: " + e.toString());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        TTMLLog.debug(TTMLSubtitlePlayer.class.getSimpleName(), "Exception closing subtitle output stream: " + e.toString());
                    }
                }
            }
    }

    // endregion
}
