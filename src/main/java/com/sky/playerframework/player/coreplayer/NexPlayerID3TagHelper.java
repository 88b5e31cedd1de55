package com.sky.playerframework.player.coreplayer;

import androidx.annotation.NonNull;

import com.lanlaza.nexplayerengine.NexID3TagInformation;
import com.lanlaza.nexplayerengine.NexID3TagText;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData;

import java.util.ArrayList;

public class NexPlayerID3TagHelper {

    private NexPlayerID3TagHelper() {
        // private constructor
    }

    /**
     * Stores the main text under the key "text" and each extra entry under its own extra-data ID.
     */
    static void populateMetaData(@NonNull NexID3TagInformation nexID3TagInformation, @NonNull TimedMetaData timedMetaData) {

        NexID3TagText text = nexID3TagInformation.getText();
        if (text != null && text.getTextData() != null) {
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android.
            timedMetaData.putTag("text", new String(text.getTextData()));
        }

        ArrayList<NexID3TagText> arrExtraData = nexID3TagInformation.getArrExtraData();
        if (arrExtraData != null) {
            for (NexID3TagText nexID3TagText : arrExtraData) {
                if (nexID3TagText.getTextData() == null) {
                    continue;
                }
                String value = new String(nexID3TagText.getTextData());
                String key = new String(nexID3TagText.getExtraDataID());
                timedMetaData.putTag(key, value);
            }
        }
    }
}
