package com.lanlaza.nexplayerengine;

import java.nio.charset.Charset;
import java.util.ArrayList;

/** The timed metadata (ID3 text frame) the engine hands its listener; its constructors are the engine's. */
public final class TimedMetaTags {
    private TimedMetaTags() {
    }

    public static NexID3TagInformation text(String text) {
        return new NexID3TagInformation(new NexID3TagText(text), new ArrayList<NexID3TagText>());
    }

    /** An extra entry whose bytes are in the charset that its ID3 encoding type declares. */
    public static NexID3TagInformation extra(String id, String text, int encodingType, Charset charset) {
        ArrayList<NexID3TagText> extraData = new ArrayList<>();
        extraData.add(new NexID3TagText("", id) {
            @Override
            public byte[] getTextData() {
                return text.getBytes(charset);
            }

            @Override
            public int getEncodingType() {
                return encodingType;
            }
        });
        return new NexID3TagInformation(null, extraData);
    }
}
