/*
 * Runnable for fatal errors: TTMLFileReader posts it to the main looper, and when run it calls
 * onFatalError on the reader's callback with a TTMLError built from the stored type and message, a
 * null message becoming empty.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

class FatalErrorNotifier implements Runnable {

    final TTMLFileReader reader;
    final TTMLError.ErrorType errorType;
    final String message;

    FatalErrorNotifier(final TTMLFileReader reader, final TTMLError.ErrorType errorType,
                       final String message) {
        this.reader = reader;
        this.errorType = errorType;
        this.message = message;
    }

    @Override
    public void run() {
        if (reader.errorCallback != null) {
            reader.errorCallback.onFatalError(
                    new TTMLError(errorType, (message == null ? "" : message))
            );
        }
    }
}
