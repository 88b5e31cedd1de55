/*
 * Immutable holder of one stream's id, current bitrate, video size and available bitrates, checked
 * once in the constructor and read back through final getters.
 */
package com.sky.playerframework.player.coreplayer.common.player;

import com.sky.playerframework.player.coreplayer.api.player.StreamInfo;
import com.sky.playerframework.player.coreplayer.common.exceptions.PlayerInvalidParametersException;

import java.util.List;

public class StreamInfoImpl implements StreamInfo {
    private final int streamId;
    private final int bitrate;
    private final VideoSize videoSize;
    private final List<Integer> availableBitrates;

    public StreamInfoImpl(int streamId, int bitrate, VideoSize videoSize, List<Integer> availableBitrates)   {
        // Only a negative bitrate or a null size is rejected; streamId and the bitrate list are
        // not checked, so the list may be null.
        if(bitrate < 0 || videoSize == null) {
            throw new PlayerInvalidParametersException("invalid parameters");
        }

        this.streamId            = streamId;
        this.bitrate             = bitrate;
        this.videoSize           = videoSize;
        // The list reference is kept as passed, so later changes made by the caller show through
        // getAvailableBitrates.
        this.availableBitrates   = availableBitrates;
    }

    @Override
    public final int getStreamId() {
        return streamId;
    }

    @Override
    public final int getBitrate() {
        return bitrate;
    }

    @Override
    public final VideoSize getVideoSize() {
        return videoSize;
    }

    @Override
    public final List<Integer> getAvailableBitrates() {
        return availableBitrates;
    }
}
