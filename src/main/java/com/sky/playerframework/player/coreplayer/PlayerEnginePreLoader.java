package com.sky.playerframework.player.coreplayer;

import android.content.Context;
import android.util.Log;

import com.lanlaza.nexplayerengine.NexPlayer;

/**
 * Loads the player engine once, before the first Player starts. Player.start() goes no further
 * while the engine is not loaded.
 */
final class PlayerEnginePreLoader {
    private static final String LOG_TAG = "SPF_PLAYER PreLoader";
    private static boolean loaded;

    private PlayerEnginePreLoader() {
    }

    static synchronized void preload(final String libraryDir, final Context context, final int logLevel) {
        if (loaded) {
            return;
        }
        try {
            Class.forName(NexPlayer.class.getName(), true, context.getClassLoader());
            loaded = true;
        } catch (ClassNotFoundException | LinkageError e) {
            Log.e(LOG_TAG, "Could not load the player engine from " + libraryDir, e);
        }
    }

    static synchronized boolean isLoaded() {
        return loaded;
    }
}
