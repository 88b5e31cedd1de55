/*
 * Contract for a module that names itself and reports device information asynchronously through a
 * React Promise.
 */
package com.sky.playerbridge.device;

import com.facebook.react.bridge.Promise;

public interface DeviceInfoManager {

    String getName();

    void getDeviceInfo(final Promise promise);

}
