package com.lanlaza.nexplayerengine;

import java.util.ArrayList;

/** The timed metadata (ID3 text frame) the engine hands its listener; its constructors are the engine's. */
public final class TimedMetaTags {
    private TimedMetaTags() {
    }

    public static NexID3TagInformation text(String text) {
        return new NexID3TagInformation(new NexID3TagText(text), new ArrayList<NexID3TagText>());
    }
}
