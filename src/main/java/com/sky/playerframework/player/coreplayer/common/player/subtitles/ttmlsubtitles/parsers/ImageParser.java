package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parsers;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLImage;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser to convert smpte:image block into a TTMLImage filled with parsed data.
 * A smpte:image block contains the id, encoding and imagetype attributes and the image data
 * as its text. This uses the smpte:image tag and attributes.
 */
public class ImageParser extends BaseParser {
    /**
     * Parse an image block from the TTML file.
     * @param parser
     * @param tagName
     * @return the parsed image, or null if the parser is not on the given tag or the tag is never closed
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static TTMLImage parseImage(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        // Returns null unless the parser sits on a START_TAG whose name matches tagName exactly;
        // the comparison is case-sensitive.
        int event = parser.getEventType();
        if ((event == XmlPullParser.START_TAG) && parser.getName().equals(tagName)) {
            TTMLImage image = new TTMLImage();
            image.setUrl(parser.getAttributeValue(null, "xml:id"));
            image.setName(parser.getAttributeValue(null, "encoding"));
            image.setType(parser.getAttributeValue(null, "imagetype"));

            // Holds the latest TEXT event. Any other closing tag clears it, so only text directly
            // before the image's own end tag becomes its data.
            String text = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    default:
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // Stops on the matching end tag and leaves the parser there, so the
                        // caller's next() resumes after the image.
                        if (parser.getName().equals(tagName)) {
                            image.setData(text);
                            return image;
                        }
                        text = null;
                        break;
                }
                event = parser.next();
            }
        }
        return null;
    }
}
