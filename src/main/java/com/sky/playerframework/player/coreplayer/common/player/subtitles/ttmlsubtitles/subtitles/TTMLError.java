/*
 * Pairs an error category with message text. toString prints the enum constant name, a space, then
 * the message, for example "TTMLErrorHTTPConnection Bad response: 404".
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

public class TTMLError {
	public String message;
	public ErrorType type;

    public TTMLError(ErrorType type, String message) {
        this.message = message;
        this.type = type;
    }

    @Override
    public String toString() {
        return type + " " + message;
    }

    public enum ErrorType {
        TTMLErrorParsingFragment,
        TTMLErrorHTTPConnection,
        TTMLErrorBuildingOffsetMap,
        TTMLErrorReadingFile,
        TTMLErrorPlayingTime,
        TTMLErrorRenderingCue
    }
}
