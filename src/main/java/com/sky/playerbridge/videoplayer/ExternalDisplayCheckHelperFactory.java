/*
 * Builds a new ExternalDisplayCheckHelper for the given Activity on each call; the manager calls
 * it once per load.
 */
package com.sky.playerbridge.videoplayer;

import android.app.Activity;

public class ExternalDisplayCheckHelperFactory {
    /* package */
    static ExternalDisplayCheckHelper create(Activity activity) {
        return new ExternalDisplayCheckHelper(activity);
    }
}
