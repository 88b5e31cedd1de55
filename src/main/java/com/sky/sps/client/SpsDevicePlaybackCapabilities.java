/*
 * Describes one playback format a device can handle: transport, protection type, video codec,
 * audio codec and container. All five are set in the constructor and exposed only through getters.
 * OptionalParams builds a list of these as its default capabilities, one instance per supported
 * combination, so supporting another format means adding another instance rather than changing an
 * existing one.
 */
package com.sky.sps.client;

import com.sky.sps.api.play.payload.SpsACodec;
import com.sky.sps.api.play.payload.SpsContainer;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.payload.SpsTransport;
import com.sky.sps.api.play.payload.SpsVCodec;

public class SpsDevicePlaybackCapabilities {
    private SpsTransport transport;
    private SpsProtectionType protectionType;
    private SpsVCodec videoCodec;
    private SpsACodec audioCodec;
    private SpsContainer container;

    public SpsDevicePlaybackCapabilities(SpsTransport transport, SpsProtectionType protectionType, SpsVCodec videoCodec, SpsACodec audioCodec, SpsContainer container) {
        this.transport = transport;
        this.protectionType = protectionType;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.container = container;
    }

    public final SpsTransport getTransport() {
        return transport;
    }

    public final SpsProtectionType getProtectionType() {
        return protectionType;
    }

    public final SpsVCodec getVideoCodec() {
        return videoCodec;
    }

    public final SpsACodec getAudioCodec() {
        return audioCodec;
    }

    public final SpsContainer getContainer() {
        return container;
    }
}
