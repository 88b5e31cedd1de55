/*
 * Names of the events sent to JavaScript through the device event emitter. EventEmitter maps each
 * SkyVideoPlayerEvents callback to one of these names, and JavaScript listeners must subscribe
 * with the exact strings.
 */
package com.sky.playerbridge.events;

public class EventConstants {
    public static final String PLAYER_STATE_CHANGED = "player_stateChanged";
    public static final String PLAYER_BITRATE_CHANGED = "player_bitrateChanged";
    public static final String PLAYER_POSITION_CHANGED = "player_positionChanged";
    public static final String PLAYER_DURATION_CHANGED = "player_durationChanged";
    public static final String PLAYER_ERROR = "player_error";
    public static final String PLAYER_SEEK_DID_START = "player_seekDidStart";
    public static final String PLAYER_SEEK_DID_END = "player_seekDidEnd";
    public static final String PLAYER_WILL_STOP = "player_willStop";
}
