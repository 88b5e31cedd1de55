/*
 * Collects nine strings at construction and turns them into a login request payload. build creates
 * a fresh SpsLoginAuth and SpsLoginDevice, copies the first five values into the auth part and the
 * last four into the device part, then joins both in a new SpsLoginRequestPayload.
 */
package com.sky.sps.api.auth;

/**
 * Builder {@link SpsLoginRequestPayload}
 */
public class SpsLoginRequestPayloadBuilder {
    private final String authToken;
    private final String provider;
    private final String providerTerritory;
    private final String proposition;
    private final String personaId;
    private final String deviceId;
    private final String drmDeviceId;
    private final String deviceType;
    private final String platform;

    /**
     * Arguments are taken by position with no checks. Null values pass through to the payload, and
     * swapping two adjacent strings would still compile but put the values under the wrong JSON
     * keys.
     */
    public SpsLoginRequestPayloadBuilder(String authToken, String provider, String providerTerritory,
                                  String proposition, String personaId, String deviceId,
                                  String drmDeviceId, String deviceType, String platform) {


        this.authToken = authToken;
        this.provider = provider;
        this.providerTerritory = providerTerritory;
        this.proposition = proposition;
        this.personaId = personaId;
        this.deviceId = deviceId;
        this.drmDeviceId = drmDeviceId;
        this.deviceType = deviceType;
        this.platform = platform;
    }

    /**
     * Each call creates new objects, so repeated calls return independent payloads with equal
     * contents.
     */
    public final SpsLoginRequestPayload build() {
        SpsLoginAuth auth = new SpsLoginAuth();
        auth.setAuthToken(this.authToken);
        auth.setProvider(this.provider);
        auth.setProviderTerritory(this.providerTerritory);
        auth.setProposition(this.proposition);
        auth.setPersonaId(this.personaId);
        SpsLoginDevice device = new SpsLoginDevice();
        device.setId(this.deviceId);
        device.setDrmDeviceId(this.drmDeviceId);
        device.setType(this.deviceType);
        device.setPlatform(this.platform);
        SpsLoginRequestPayload payload = new SpsLoginRequestPayload();
        payload.setAuth(auth);
        payload.setDevice(device);

        return payload;
    }
}
