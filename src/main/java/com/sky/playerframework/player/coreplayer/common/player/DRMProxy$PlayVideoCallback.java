/*
 * Single-method callback through which DRMProxy hands over the playable URI.
 */
package com.sky.playerframework.player.coreplayer.common.player;

public interface DRMProxy$PlayVideoCallback {

    void readyToPlay(String uri);

}
