package com.sky.playerframework.player.coreplayer;

/**
 Log levels for NexPlayer (underlying player)
 */
class NexPlayerLogLevel {
    // values to pass to the player Log methods
    static final int LEVEL_UNSET = -1;
    /**
     * Several constants share a value (-1, 0 and 5), so a level cannot be told apart by its
     * number.
     */
    static final int LEVEL_ERROR = 0;
    static final int LEVEL_FATAL = 1;
    static final int LEVEL_WARNING = 2;
    static final int LEVEL_INFO = 4;
    static final int LEVEL_DEBUG_OFF = -1;
    static final int LEVEL_NONE = 0;
    static final int LEVEL_DEBUG_A = 5;
    static final int LEVEL_DEBUG_B = 5;
    static final int LEVEL_DISABLED = -1;

    // Log Level is to set what levels of NexPlayer Log shows
    private static final int LEVEL_DEFAULT = LEVEL_NONE;
    /**
     * Video and audio logging are both -1, and the default level is 0. These are what
     * applyMainConfig passes to setDebugLogs2.
     */
    private static final int LEVEL_VIDEO_LOG = LEVEL_DISABLED;
    private static final int LEVEL_AUDIO_LOG = LEVEL_DISABLED;

    static final int MAX_UNSIGNED_SHORT = 0xFFFF;
    static final int LOG_LEVEL_VALUE = 0x000B;

    private NexPlayerLogLevel() {
    }

    static int getUnsetLevel() {
        return LEVEL_UNSET;
    }

    static int getDefaultLevel() {
        return LEVEL_DEFAULT;
    }

    static int getVideoLogLevel() {
        return LEVEL_VIDEO_LOG;
    }

    static int getAudioLogLevel() {
        return LEVEL_AUDIO_LOG;
    }
}
