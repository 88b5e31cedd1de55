/*
 * Holds a snapshot of device details for return to JavaScript as a React WritableMap. Brand,
 * manufacturer, model and OS version are read from android.os.Build when the object is
 * constructed. Device type, version and OS label are fixed strings. The unique device ID is not
 * known at construction and must be set through setUniqueDeviceId before toWritableMap, otherwise
 * that key carries no ID.
 */
package com.sky.playerbridge.device;

import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class DeviceInfo {

    private String deviceBrand;
    private String deviceManufacturer;
    private String deviceModel;
    private String deviceType;
    private String deviceVersion;
    private String operatingSystemName;
    private String operatingSystemVersion;
    private String uniqueDeviceId;

    /**
     * Package-private, so only classes in this package, such as RCTDeviceInfoManager, create it.
     */
    DeviceInfo() {
        deviceType = "Mobile/Tablet";
        deviceVersion = "Unknown";
        operatingSystemName = "AND";

        deviceBrand = Build.BRAND;
        deviceManufacturer = Build.MANUFACTURER;
        deviceModel = Build.MODEL;
        operatingSystemVersion = Build.VERSION.RELEASE;
    }

    /**
     * Builds a fresh map on each call, with each field under a key of the same name, so later
     * changes to this object do not alter a map already returned.
     */
    public final WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putString("deviceBrand", deviceBrand);
        map.putString("deviceManufacturer", deviceManufacturer);
        map.putString("deviceModel", deviceModel);
        map.putString("deviceType", deviceType);
        map.putString("deviceVersion", deviceVersion);
        map.putString("operatingSystemName", operatingSystemName);
        map.putString("operatingSystemVersion", operatingSystemVersion);
        map.putString("uniqueDeviceId", uniqueDeviceId);
        return map;
    }

    public final void setUniqueDeviceId(final String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
    }

}
