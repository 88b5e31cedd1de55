/*
 * Copies the text frames of a NexPlayer ID3 tag into a TimedMetaData: the main text goes under the
 * key "text", and each extra entry goes under its own extra-data ID. Each value is decoded with
 * the charset given by its encoding type.
 */
package com.sky.playerframework.player.coreplayer;

import androidx.annotation.NonNull;

import com.lanlaza.nexplayerengine.NexID3TagInformation;
import com.lanlaza.nexplayerengine.NexID3TagText;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class NexPlayerID3TagHelper {

    private NexPlayerID3TagHelper() {
        // private constructor
    }

    static void populateMetaData(@NonNull NexID3TagInformation nexID3TagInformation, @NonNull TimedMetaData timedMetaData) {

        NexID3TagText text = nexID3TagInformation.getText();
        // A missing text object or missing bytes adds no "text" tag at all, rather than an empty
        // one.
        if (text != null && text.getTextData() != null) {
            timedMetaData.putTag("text", new String(text.getTextData(), charsetOf(text.getEncodingType())));
        }

        ArrayList<NexID3TagText> arrExtraData = nexID3TagInformation.getArrExtraData();
        if (arrExtraData != null) {
            for (NexID3TagText nexID3TagText : arrExtraData) {
                if (nexID3TagText.getTextData() == null) {
                    continue;
                }
                String value = new String(nexID3TagText.getTextData(), charsetOf(nexID3TagText.getEncodingType()));
                // The key is built from the extra-data ID alone, without the entry's encoding
                // type.
                String key = new String(nexID3TagText.getExtraDataID());
                timedMetaData.putTag(key, value);
            }
        }
    }

    /**
     * The charset that an ID3 encoding type declares: 0 ISO-8859-1, 1 UTF-16 with a byte order
     * mark, 2 UTF-16BE and 3 UTF-8.
     */
    private static Charset charsetOf(int encodingType) {
        switch (encodingType) {
            case 0:
                return StandardCharsets.ISO_8859_1;
            case 1:
                // UTF_16 reads the byte order mark and falls back to big-endian when there is
                // none.
                return StandardCharsets.UTF_16;
            case 2:
                return StandardCharsets.UTF_16BE;
            // Type 3 and any value outside 0 to 3 decode as UTF-8; for example, an encoding type
            // of 7 yields UTF-8 text.
            default:
                return StandardCharsets.UTF_8;
        }
    }
}
