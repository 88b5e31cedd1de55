/*
 * Receives debug and warning text through two separate callback methods.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

public interface DiagnosticCallback {
	void onDebug(final String debug);
	void onWarning(final String warning);	
}
