/*
 * Streams live TTML subtitles from a URL on a background thread and hands each complete document
 * to the listener. The thread loops over connection attempts. Before each attempt it reports the
 * attempt count through onReconnect. It then opens an HTTP connection, reads UTF-8 text and cuts
 * it into fragments ending at "</tt>", then sleeps before trying again. The loop ends when stop
 * clears running, the listener has been collected, the attempt limit is passed, or stopOnError is
 * set. Connection errors are posted to the error callback on the main thread, and the shared lock
 * keeps disconnect from closing the reader during a read or split.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.os.Handler;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils.TTMLLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Class connecting live subtitles to a TTML Player
 *
 */
public class TTMLDownloader implements TTMLProvider, Runnable {
    /**
     * Held by each read-and-split step in readResponse, by the listener check in run, and by
     * stop's disconnect thread. A disconnect requested during a blocked read therefore waits until
     * the read returns or times out.
     */
    final Object lock = new Object();
    /** Maximum of attempts to re-connect to server before giving up. */
    private static final int MAX_FAILURES = 30;
    private static final String TAG = "TTMLDownloader";
    /** Tag for looking for newest subtitle in stream. */
    private static final String END_TAG = "</tt>";
    /** Milliseconds to wait before attempting to re-connect with server. */
    private static final int RETRY_DELAY_MS = 10000;
    /** Milliseconds before a connection with server times out */
    private static final int CONNECT_TIMEOUT_MS = 3000;
    /**
     * Longest a read may block before failing with an exception. This also bounds how long stop's
     * disconnect thread waits for the lock.
     */
    private static final int READ_TIMEOUT_MS = 9000;
    private final String url;
    /**
     * Weak, so the downloader never keeps the player alive. Once the player is collected, run ends
     * its loop.
     */
    private final WeakReference<TTMLSubtitlesUpdateListener> listenerRef;
    /**
     * Incremented in run's finally block, so every attempt counts, including one whose stream
     * closed normally. start and stop reset it to zero.
     */
    private int failureCount = 0;
    /**
     * Written by the caller's thread in start and stop, and read by the worker thread between and
     * during reads.
     */
    private volatile boolean running = false;
    private Thread thread = null;
    private HttpURLConnection connection = null;
    private InputStreamReader reader = null;

    /**
     * Only called from Runnables posted to the main looper, never directly from the worker thread.
     */
    TTMLLibErrorCallback errorCallback = null;

    private boolean stopOnError = false;

    /**
     * Connection does not begin here; nothing happens until start is called.
     */
    public TTMLDownloader(String url, TTMLSubtitlePlayer l) {
        this.url = url;
        this.listenerRef = new WeakReference<TTMLSubtitlesUpdateListener>(l);
    }

    private static void log(String message) {
        TTMLLog.debug(TAG, message);
    }

    private boolean getStopOnError() {
    	return stopOnError;
    }

    @Override
    public final void setErrorCallback(final TTMLLibErrorCallback errorCallback) {
    	this.errorCallback = errorCallback;
    }

    /**
     * A null message is passed on as an empty string.
     */
    private void notifyError(final TTMLError.ErrorType type, final String message) {
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
		    	if (errorCallback != null) errorCallback.onFatalError(new TTMLError(type, message == null ? "" : message));
			}
    	});
    }

    @Override
    public final void setStopOnError(boolean value) {
    	this.stopOnError = value;
    }

    @Override
    public final void start() {
        // The count is reset even when a thread is already alive, which gives that thread a fresh
        // attempt budget.
        failureCount = 0;
        log("startListening");
        if (thread != null && thread.isAlive())
            return;
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public final void stop() {
        log("stopListening");
        running = false;
        // The disconnect must take the lock, which the worker may hold while blocked in a read.
        // Running it on a new thread lets stop return at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    disconnect();
                    log("stopListening done");
                }
            }
        }).start();
        failureCount = 0;
    }

    @Override
    public final void release() {
    }

    /**
     * Reads each field into a local, closes it while ignoring any exception, then nulls it. A
     * second call finds both fields null and does nothing.
     */
    final void disconnect() {
        final HttpURLConnection connection = this.connection;
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                log("exception: " + e.getMessage());
            }
            this.connection = null;
        }
        final InputStreamReader reader = this.reader;
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                log("exception: " + e.getMessage());
            }
            this.reader = null;
        }
    }

    @Override
    public final boolean isRunning() {
    	// Reflects whether the thread is alive rather than the running flag. It stays true after
    	// stop until the worker finishes its current read or retry sleep.
    	return thread != null && thread.isAlive();
    }

    @Override
    public final boolean isReading() {
        return isRunning();
    }

    /**
     * Live fragments arrive in playback order, so there is nothing to reposition.
     */
    @Override
    public final void notifySeek() {
    }

    @Override
    public final void onPlaybackChanged(final boolean isPaused) {
    }

    @Override
    public void run() {

        log("start thread " + this);

        while (running) {

            synchronized (lock) {
                // Worked example: counts 0 to 30 pass this check, so at most 31 connection
                // attempts are made. At a count of 31, running is cleared, but onReconnect(31) is
                // still called before the loop breaks.
                if (failureCount > MAX_FAILURES)
                    running = false;
                final TTMLSubtitlesUpdateListener listener = listenerRef.get();
                if(listener != null) {
                    listener.onReconnect(failureCount);
                } else {
                    running = false;
                }
            }

            if (!running)
                break;

            reader = null;

            try {
                log("attempt connection " + this);
                connection = (HttpURLConnection) (new URL(url)).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                // Integer division keeps only the hundreds digit. A 204 gives 2 and is accepted; a
                // 404 gives 4 and is thrown, which is then reported as "Bad response: 404".
                if ((connection.getResponseCode() / 100) != 2) {
                    log("bad response: " + connection.getResponseCode());
                    throw new Exception("Bad response: " + connection.getResponseCode());
                }
                reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                log("connection established");
                // Skips reading if stop arrived while the connection was being opened.
                if (running)
                    readResponse();
            } catch (final Exception e) {
                log("exception: " + e.getMessage());
                // These are copied into final locals because the posted Runnable runs later on the
                // main thread.
                final TTMLError.ErrorType type = TTMLError.ErrorType.TTMLErrorHTTPConnection;
                final String message = e.getMessage();

                // A connection cut by stop() is no failure to report.
                if (running) new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        if (errorCallback != null) errorCallback.onFatalError(new TTMLError(type, message == null ? "" : message));
                    }
                });

            } finally {
                ++failureCount;
                disconnect();
                try {
                    // Sleeps ten seconds after every attempt, successful or not. The worker
                    // therefore stays alive up to that long after stop.
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (Exception e) {
                    log("exception: " + e.getMessage());
                }
                // Ends the loop after the first attempt, whether it failed or the stream simply
                // closed.
                if (getStopOnError())
                	running = false;
            }

        }
        log("stop thread " + this);
    }

    /**
     * Keeps the text across reads so a document split between two reads is joined before emitting.
     * When the stream ends, any unterminated tail is dropped along with the local buffer.
     */
    private void readResponse() throws IOException {
        StringBuilder buffer = new StringBuilder();
        char[] buf = new char[1024];
        while (running && reader != null) {
            synchronized (lock) {
                // An IOException here, such as a read timeout or a reader closed by disconnect,
                // propagates to run's catch block.
                int byteCount = reader.read(buf);
                if (byteCount == -1)
                    break;
                buffer.append(buf, 0, byteCount);
                // Every complete document is taken. For example, "<tt>a</tt><tt>b" emits
                // "<tt>a</tt>" and keeps "<tt>b" buffered.
                int end;
                while ((end = buffer.indexOf(END_TAG)) != -1) {
                    int endMessage = end + END_TAG.length();
                    String str = buffer.substring(0, endMessage);
                    buffer.delete(0, endMessage);
                    final TTMLSubtitlesUpdateListener listener = listenerRef.get();
                    // Checks running again, so fragments still in the buffer are dropped once stop
                    // has been called.
                    if (listener != null && running) {
                        listener.onSubtitleFragment(str);
                    }
                }
            }
        }
    }
}
