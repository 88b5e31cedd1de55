package com.sky.sps.api.registerdevice;

/**
 * The service answers this call with no fields the library reads.
 */
public class SpsRegisterDeviceResponsePayload {
}
