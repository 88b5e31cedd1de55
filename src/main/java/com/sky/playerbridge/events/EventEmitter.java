/*
 * Forwards video player callbacks to JavaScript as device events. Each SkyVideoPlayerEvents method
 * maps to one event name from EventConstants and a payload: a number for state, bitrate, duration,
 * position and seek times, a map for errors, and no payload for willStop. A single instance is
 * kept for the process and bound to the context given on the first getInstance call. Every event
 * goes out through that context's RCTDeviceEventEmitter JS module.
 */
package com.sky.playerbridge.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sky.playerbridge.framework.SkyPlayerFrameworkError;
import com.sky.playerbridge.videoplayer.SkyVideoPlayerStatus;

public class EventEmitter implements SkyVideoPlayerEvents {

    @NonNull
    private final ReactContext reactContext;
    /**
     * Set once by getInstance and never replaced, so a context passed on a later call is ignored.
     */
    private static EventEmitter instance;

    @VisibleForTesting
    private EventEmitter(@NonNull ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public static synchronized EventEmitter getInstance(@NonNull ReactApplicationContext reactContext) {
        if (instance == null) {
            instance = new EventEmitter(reactContext);
        }
        return instance;
    }

    @Override
    public final void onStateChanged(SkyVideoPlayerStatus status) {
        // States are sent as their enum ordinal, so JavaScript must mirror the declaration order
        // of SkyVideoPlayerStatus; the first constant is sent as 0, and reordering the enum
        // changes every number after the moved entry.
        sendEvent(EventConstants.PLAYER_STATE_CHANGED, status.ordinal());
    }

    @Override
    public final void onBitrateChanged(int bitrate) {
        sendEvent(EventConstants.PLAYER_BITRATE_CHANGED, bitrate);
    }

    @Override
    public final void onDurationChanged(double duration) {
        sendEvent(EventConstants.PLAYER_DURATION_CHANGED, duration);
    }

    @Override
    public final void onPositionChanged(double position) {
        sendEvent(EventConstants.PLAYER_POSITION_CHANGED, position);
    }

    @Override
    public final void onError(SkyPlayerFrameworkError error) {
        WritableMap params = Arguments.createMap();
        // Put error fields in params
        params.putString("code", error.code);
        params.putString("message", error.message);
        // The Java field fatal is exposed to JavaScript under the key isFatal.
        params.putBoolean("isFatal", error.fatal);
        sendEvent(EventConstants.PLAYER_ERROR, params);
    }

    @Override
    public final void onSeekDidStart(int time) {
        sendEvent(EventConstants.PLAYER_SEEK_DID_START, time);
    }

    @Override
    public final void onSeekDidEnd(int time) {
        sendEvent(EventConstants.PLAYER_SEEK_DID_END, time);
    }

    @Override
    public final void onWillStop() {
        // Sent with a null payload, so listeners receive only the event name.
        sendEvent(EventConstants.PLAYER_WILL_STOP, null);
    }

    /**
     * Looks up the JS module on every emit instead of caching it.
     */
    private void sendEvent(@NonNull String eventName, @Nullable Object params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) // send event to JS
                .emit(eventName, params);
    }
}
