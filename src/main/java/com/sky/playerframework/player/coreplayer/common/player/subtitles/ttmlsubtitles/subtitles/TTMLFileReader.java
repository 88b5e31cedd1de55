/*
 * Streams a TTML subtitle file to a weakly held listener on a background thread, as fragments
 * running from an <?xml line to a </tt> line. start() launches an OffsetMapBuilder thread, unless
 * a map is built, and the reader thread, whose readFile concatenates lines, takes each fragment's
 * earliest begin and latest end from its div lines, and delivers fragments not yet ended at the
 * listener's playback time. The thread waits on this object's monitor, woken by stop() and
 * notifySeek(), and after a seek reopens the file and skips towards the offset map's position.
 * Read failures reach the error callback on the main thread.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.os.Handler;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils.TTMLLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

/**
 * Threaded class that reads subtitles from file and passes them to TTMLSubtitlePlayer.
 * Subtitles are passed as XML fragments corresponding to TT nodes.
 */
public class TTMLFileReader implements TTMLProvider, Runnable {

    private static final String TAG = "TTMLFileReader";

    private static final String XML_HEADER = "<?xml";
    private static final String DIV_BEGIN_PREFIX = "<div begin=";
    private static final String END_ATTR_PREFIX = "end=";
    private static final String TT_END_TAG = "</tt>";
    private static final String MS_SUFFIX = "ms";
    /**
     * Half-width of the window around a fragment's start within which the playback time does not
     * count as a seek: 60000 ms either side.
     */
    private static final int SEEK_THRESHOLD_MS = 60000;

    // Number of bytes to step back from a stored offset before resuming reading
    private static final int SKIP_BUFFER_SIZE = 8192;

    /**
     * Written from the caller's thread and polled by the read loop, hence volatile; false ends the
     * loop at its next check.
     */
    private volatile boolean running = false;
    /**
     * False while a seek is pending: the next completed fragment is then not delivered and the
     * stream is repositioned without waiting.
     */
    private volatile boolean notSeeking = true;

    /**
     * Held weakly so the reader does not keep the player alive; once it is collected, no fragment
     * is delivered.
     */
    private final WeakReference<TTMLSubtitlesUpdateListener> listener;

    final String filePath;

    private Thread readerThread = null;

    /**
     * Latest stream opened by a reposition, kept here so run() can close it when the thread ends.
     */
    private FileInputStream reopenedFileInputStream = null;

    TTMLLibErrorCallback errorCallback = null;

    /**
     * Maps the earliest fragment begin in ms to a file position; OffsetMapBuilder fills it, and
     * the reader reads it only once offsetMapBuilt is true.
     */
    TreeMap offsetMap = null;

    // Start the thread reading if it's not already running
    @Override
    public final void start() {
        // Runs on every call but returns early once a map is built; stop() clears offsetMapBuilt,
        // so the next start rebuilds it. A new reader thread is created only when no earlier one
        // is still alive.
        buildOffsetMap();
        TTMLLog.log(TAG, "start Reading file");
        if (readerThread != null && readerThread.isAlive()) {
            return;
        }
        running = true;
        readerThread = new Thread(this);
        readerThread.start();
    }

    // Stop reading the subtitle file
    @Override
    public final void stop() {
        TTMLLog.log(TAG, "stopReading");
        // Under the monitor so notify() is legal and wakes a read loop that is waiting at end of
        // file or on a distant fragment; stop() does not wait for the thread to end.
        synchronized (this) {
            running = false;
            offsetMapBuilt = false;
            notSeeking = true;
            this.notify();
        }
        TTMLLog.log(TAG, "stopReading done");
    }

    // Notify seeking
    @Override
    public final void notifySeek() {
        synchronized (this) {
            TTMLLog.log(TAG, "Seeking notify");
            // The loop sees this after its wait returns, or at the next </tt> if it was reading,
            // and then skips delivery and repositions.
            notSeeking = false;
            this.notify();
        }
    }

    @Override
    public final boolean isReading() {
        // True from start() until run() returns, including while the thread waits at end of file.
        return readerThread != null && readerThread.isAlive();
    }

    @Override
    public final void onPlaybackChanged(final boolean isPaused) {
        // No-op
    }

    @Override
    public final boolean isRunning() {
        return isReading();
    }

    /**
     * A read error always ends the reader thread.
     */
    @Override
    public final void setStopOnError(boolean value) {
    }

    @Override
    public final void release() {
        stop();
    }

    public TTMLFileReader(final String file, final TTMLSubtitlePlayer subtitlePlayer) {
        filePath = file;
        listener = new WeakReference<>(subtitlePlayer);
    }

    /**
     * exp is the largest power of the unit that fits: 1536 with si false gives exp 1, prefix "Ki"
     * and "1.5 KiB"; values below one unit print as plain bytes.
     */
    private static String formatBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    @Override
    public void run() {
        TTMLLog.log(TAG, "start thread " + this);

        InputStreamReader inputStreamReader = null;
        FileInputStream fileInputStream = null;

        try {

            TTMLLog.log(TAG, "Creating FileInputStream");
            fileInputStream = new FileInputStream(filePath);
            inputStreamReader = new InputStreamReader(fileInputStream);

            readFile(inputStreamReader, fileInputStream);

            TTMLLog.log(TAG, "COMPLETED FILE READ");

        } catch (final Exception e) {
            TTMLLog.log(TAG, "exception: " + e.getMessage());
            // Any exception from readFile, such as a StringIndexOutOfBoundsException or
            // NumberFormatException from a malformed div line or an interrupted wait, is reported
            // through onFatalError on the main thread.
            postFatalError(TTMLError.ErrorType.TTMLErrorReadingFile, e.getMessage());

        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                    fileInputStream.close();
                }
                final FileInputStream reopened = reopenedFileInputStream;
                reopenedFileInputStream = null;
                if (reopened != null) {
                    reopened.close();
                }
            } catch (final Exception e) {
                TTMLLog.log(TAG, "exception: " + e.getMessage());
            }
        }

        TTMLLog.log(TAG, "stop thread " + this);
    }

    private void readFile(InputStreamReader inputStreamReader, FileInputStream fileInputStream) throws IOException, InterruptedException {
        String currentLine;
        // builder collects the current fragment's lines, joined without line breaks, from its
        // <?xml line to its </tt> line.
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder builder = new StringBuilder();

        FileInputStream currentFileInputStream = fileInputStream;
        InputStreamReader currentInputStreamReader = inputStreamReader;
        // headerRead gates timing extraction, so div lines read before the next <?xml line, as
        // after skipping into the middle of a fragment, are ignored.
        boolean headerRead = false;
        long blockStart = 0;
        long blockEnd = 0;

        while (running) {
            currentLine = bufferedReader.readLine();

            if (currentLine == null) {

                log("Waiting cause eof reached");

                synchronized (this) {
                    // Wakes after 30 s or when stop() or notifySeek() notifies; the loop then
                    // rewinds and checks running again.
                    this.wait(30000);
                }

                // Rewind the stream to resume reading the file
                currentFileInputStream.getChannel().position(0);

                continue;
            }

            builder.append(currentLine);

            // Check if header has been read
            if (currentLine.startsWith(XML_HEADER)) {
                headerRead = true;

            } else {

                // Check if curren tag is about time
                if (currentLine.startsWith(DIV_BEGIN_PREFIX) && headerRead) {

                    // Extracts begin timecode
                    final String begin = currentLine.substring(DIV_BEGIN_PREFIX.length()
                            + 1, currentLine.indexOf(MS_SUFFIX));

                    // Extracts end timecode
                    final int endPosition = currentLine.indexOf(END_ATTR_PREFIX);
                    // For <div begin="1500ms" end="3000ms">, the +1 steps over the opening quote,
                    // so begin is "1500" and end is "3000"; the end search starts at end= so the
                    // begin's ms is not matched.
                    final String end = currentLine.substring(endPosition + END_ATTR_PREFIX.length()
                            + 1, currentLine.indexOf(MS_SUFFIX, endPosition));

                    // Earliest TT start in the block
                    final long earliestBlockStart = Long.parseLong(begin);
                    // With the check below this keeps the smallest positive begin: begins 5000
                    // then 4000 leave blockStart at 4000, and a begin of 0 never sets it.
                    if (blockStart == 0 && earliestBlockStart > 0) {
                        blockStart = earliestBlockStart;
                    }

                    // If this tt start earlier that the earliest one found then update the
                    // blockStart.
                    if (earliestBlockStart > 0 && earliestBlockStart <= blockStart) {
                        blockStart = earliestBlockStart;
                    }

                    // Find the biggest end
                    final long myTTEnd = Long.parseLong(end);
                    if (myTTEnd > blockEnd) {
                        blockEnd = myTTEnd;
                    }

                } else if (currentLine.contains(TT_END_TAG)) {
                    final String blockTT = builder.toString();

                    final TTMLSubtitlesUpdateListener updateListener = listener.get();
                    if (updateListener != null) {
                        final int now = updateListener.getCurrentTime();
                        log("Start: " + blockStart + " End: " + blockEnd + " Playing: " + now);

                        // A fragment is delivered whenever it has not ended, even if its start is
                        // far ahead: with now 10000, begin 75000 and end 78000 it is delivered,
                        // and then the loop waits below.
                        if ((blockEnd >= now) && running && notSeeking) {

                            // Checks if block is not corrupted
                            if (!blockTT.startsWith(XML_HEADER) || !blockTT.endsWith(TT_END_TAG)) {
                                // Only logged; the fragment is still delivered.
                                log("NOT VALID TTML FRAGMENT");
                            }
                            // Subtitles update
                            updateListener.onSubtitleFragment(blockTT);
                            log("Added Cue: " + blockStart);
                        }

                        // The block starts more than 60 seconds after the playback time, so we wait.
                        if ((blockStart > now + 60000) || !notSeeking) {

                            // If there is no seeking, just wait
                            if (notSeeking) {
                                synchronized (this) {
                                    log("Sleeping Started:" + blockStart + " " + now);
                                    this.wait(30000);
                                    log("Sleeping Finished:");
                                }
                            } else {
                                log("Handling Seeking: " + blockStart + " " + now);
                            }

                            // Seeking detection and repositioning
                            final long seek = updateListener.getCurrentTime();
                            // With blockStart 75000 the window is 15000 to 135000, so a time of
                            // 40000 after the wait just continues reading, while 5000 reopens the
                            // file.
                            if ((seek < blockStart - SEEK_THRESHOLD_MS) || (seek > blockStart + SEEK_THRESHOLD_MS) || !notSeeking) {
                                log("Seeking - Repositioned stream to the beginning");

                                currentInputStreamReader.close();
                                currentFileInputStream.close();
                                bufferedReader.close();

                                currentFileInputStream = new FileInputStream(filePath);
                                reopenedFileInputStream = currentFileInputStream;
                                currentInputStreamReader = new InputStreamReader(currentFileInputStream);
                                bufferedReader = new BufferedReader(currentInputStreamReader);

                                // Skip some bytes in file (if previous step succeeded)
                                if (offsetMapBuilt) {
                                    // Subtract the epsilon to avoid TT break and splitting
                                    Map.Entry<Long, Long> offsetEntry =
                                            (Map.Entry<Long, Long>) offsetMap.floorEntry(seek);
                                    // floorEntry gives the fragment with the greatest start not
                                    // above seek: with entries 4000→0 and 120000→500000, seek
                                    // 125000 skips to 491808; with no entry, as for a seek before
                                    // the first start, reading restarts from byte 0.
                                    if (offsetEntry != null) {
                                        long skipTo = offsetEntry.getValue();
                                        long startSkipTimeMillis = System.currentTimeMillis();
                                        // Stepping back 8192 bytes, clamped at 0, covers map
                                        // positions that run ahead of their header line.
                                        currentFileInputStream.skip(Math.max(0, skipTo - SKIP_BUFFER_SIZE));
                                        long stopSkipTimeMillis = System.currentTimeMillis();
                                        float timeElapsedMillis = stopSkipTimeMillis - startSkipTimeMillis;
                                        log("Skipped in " + timeElapsedMillis / 1000.0 + " to " + (skipTo - SKIP_BUFFER_SIZE));
                                    }
                                }

                                // Done repositioning. Will now continue reading lines
                                notSeeking = true;
                            }

                        }

                        // Reset only when a listener exists; the fragment text is cleared below
                        // either way.
                        blockStart = 0;
                        blockEnd = 0;
                        headerRead = false;
                    }

                    // Restore stringbuilder
                    builder.setLength(0);
                }
            }
        }
    }

    /**
     * Set by OffsetMapBuilder after a full pass and cleared by stop(); volatile so the reader sees
     * the finished map.
     */
    volatile boolean offsetMapBuilt = false;
    private synchronized void buildOffsetMap() {
        if (offsetMapBuilt) {
            return;
        }
        // Returns without waiting, so the reader may begin before the map exists; until then,
        // seeks restart from byte 0.
        new Thread(new OffsetMapBuilder(this)).start();
    }

    private void postError(final TTMLError.ErrorType errorType, final String message) {
        // Posting runs the callback on the main thread whichever thread reports the error.
        new Handler(Looper.getMainLooper()).post(new ErrorNotifier(this, errorType, message));
    }

    private void postFatalError(final TTMLError.ErrorType errorType, final String message) {
        new Handler(Looper.getMainLooper()).post(new FatalErrorNotifier(this, errorType, message));
    }

    private static void log(final String message) {
        TTMLLog.log(TAG, message);
    }

    @Override
    public final void setErrorCallback(final TTMLLibErrorCallback errorCallback) {
        // The notifiers read this field when they run on the main thread, not when they are
        // posted.
        this.errorCallback = errorCallback;
    }
}
