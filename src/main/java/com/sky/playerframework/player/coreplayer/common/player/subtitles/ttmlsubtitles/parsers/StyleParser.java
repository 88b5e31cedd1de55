package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parsers;

import android.graphics.Color;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLStyle;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser converting a style element (xml:id, tts:color, tts:backgroundColor, tts:fontStyle,
 * tts:fontWeight, tts:fontFamily, tts:fontSize) into a TTMLStyle.
 */
public class StyleParser extends BaseParser {

    /**
     * @return the style, or null if the parser is not on the given tag. A pixel font size is marked
     * to be turned into a percentage of the container (TTMLStyle.normalize).
     */
    public static TTMLStyle parseStyle(XmlPullParser parser, String tagName) throws XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals(tagName)) {
            return null;
        }
        TTMLStyle style = new TTMLStyle();
        style.setId(parser.getAttributeValue(null, "xml:id"));
        style.setColor(parseColor(parser.getAttributeValue(null, "tts:color")));
        style.setBackgroundColor(parseColor(parser.getAttributeValue(null, "tts:backgroundColor")));
        style.setFontStyle(parser.getAttributeValue(null, "tts:fontStyle"));
        style.setFontWeight(parser.getAttributeValue(null, "tts:fontWeight"));
        style.setFontFamily(parser.getAttributeValue(null, "tts:fontFamily"));
        String fontSize = parser.getAttributeValue(null, "tts:fontSize");
        style.setDimensions(parseDimensions(fontSize));
        if (fontSize != null && fontSize.contains("px")) {
            style.setType(TTMLStyle.TYPE_PERCENT);
        }
        return style;
    }

    /**
     * TTML colours: "#rrggbb", "#rrggbbaa" (alpha last) or a colour name.
     */
    private static Integer parseColor(String value) {
        if (value == null) {
            return null;
        }
        if (value.length() == 9 && value.startsWith("#")) {
            long rgba = Long.parseLong(value.substring(1), 16);
            return (int) ((rgba >>> 8) | ((rgba & 0xff) << 24));
        }
        return Color.parseColor(value);
    }
}
