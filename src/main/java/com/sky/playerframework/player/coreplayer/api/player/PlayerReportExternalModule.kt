/*
 * Receives one callback when reporting starts and another when it stops.
 */
package com.sky.playerframework.player.coreplayer.api.player

interface PlayerReportExternalModule {
    fun onReportStopped()
    fun onReportStarted()
}
