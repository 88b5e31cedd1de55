package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parsers;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLRegion;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser converting a region element (xml:id, tts:origin, tts:extent) into a TTMLRegion.
 */
public class RegionParser extends BaseParser {

    /**
     * @return the region, or null if the parser is not on the given tag. Pixel values are marked
     * to be turned into percentages of the container (TTMLRegion.normalize).
     */
    public static TTMLRegion parseRegion(XmlPullParser parser, String tagName) throws XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals(tagName)) {
            return null;
        }
        TTMLRegion region = new TTMLRegion();
        region.setRegionId(parser.getAttributeValue(null, "xml:id"));
        String origin = parser.getAttributeValue(null, "tts:origin");
        region.setOrigin(parseDimensions(origin));
        region.setExtent(parseDimensions(parser.getAttributeValue(null, "tts:extent")));
        if (origin != null && origin.contains("px")) {
            region.setType(TTMLRegion.TYPE_PERCENT);
        }
        return region;
    }
}
