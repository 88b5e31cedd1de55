/*
 * Runnable that, when run, reports a non-fatal error to the reader's error callback as a
 * TTMLError, with a null message replaced by an empty string; it does nothing when no callback is
 * set.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

class ErrorNotifier implements Runnable {

    final TTMLFileReader reader;
    final TTMLError.ErrorType errorType;
    final String message;

    ErrorNotifier(final TTMLFileReader reader, final TTMLError.ErrorType errorType,
                  final String message) {
        this.reader = reader;
        this.errorType = errorType;
        this.message = message;
    }

    @Override
    public void run() {
        if (reader.errorCallback != null) {
            reader.errorCallback.onError(
                    new TTMLError(errorType, (message == null ? "" : message))
            );
        }
    }
}
