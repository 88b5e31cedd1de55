/*
 * Builds request payload pieces from the OptionalParams given at construction: the client
 * capabilities carry its third-party list, and the device carries one SpsDeviceCapability for each
 * playback capability, in the same order.
 */
package com.sky.sps.utils;

import android.os.Build;

import com.sky.sps.api.common.SpsCallType;
import com.sky.sps.api.play.payload.SpsClientCapabilities;
import com.sky.sps.api.play.payload.SpsDevice;
import com.sky.sps.api.play.payload.SpsDeviceCapability;
import com.sky.sps.api.play.payload.SpsThirdParty;
import com.sky.sps.client.OptionalParams;
import com.sky.sps.client.SpsDevicePlaybackCapabilities;

import java.util.ArrayList;
import java.util.List;

public class SpsContextUtils {

    private OptionalParams optionalParams;

    public SpsContextUtils(OptionalParams optionalParams) {
        this.optionalParams = optionalParams;
    }

    public final SpsClientCapabilities getClientCapabilities() {

        List<SpsThirdParty> thirdParties = optionalParams.getThirdParties();

        return new SpsClientCapabilities(thirdParties);
    }

    public final SpsDevice buildDevice(SpsCallType callType) {

        List<SpsDeviceCapability> spsDeviceCapabilities = new ArrayList<>();

        // An empty capabilities list gives a device with an empty capability list rather than an
        // error.
        for (SpsDevicePlaybackCapabilities capabilities : optionalParams.getCapabilities()) {
            spsDeviceCapabilities.add(new SpsDeviceCapability(capabilities));
        }

        SpsDevice spsDevice = new SpsDevice(spsDeviceCapabilities);

        // Only LINEAR and VOD calls include the device model from Build.MODEL; for any other call
        // type the model is left unset.
        if (callType == SpsCallType.LINEAR || callType == SpsCallType.VOD) {
            spsDevice.setModel(Build.MODEL);
        }

        return spsDevice;
    }
}
