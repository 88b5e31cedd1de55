/*
 * Turns one div element into a list of timed captions, one for each span closed inside it. The
 * div's region, style, begin, end and background image are read once and copied into every
 * caption, while a span with a non-empty region or style attribute overrides that value for its
 * own caption only. Text is gathered only while a span is open and is joined across text events.
 * The method returns when the div closes, leaving the parser on that end tag for the caller to
 * advance past.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parsers;

import android.text.TextUtils;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLTimedCaption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser used to convert div blocks into TimedCaptions
 * This uses the div tag and any span tags inside it.
 */
public class TimedCaptionParser extends BaseParser {

    /**
     * This method parses the captions located in between <div> tags.
     *
     * @param parser
     * @param DIV_TAG_VALUE
     * @return the parsed captions, or null if the parser is not on the given tag
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static List<TTMLTimedCaption> parseCaptions(XmlPullParser parser, String DIV_TAG_VALUE) throws IOException, XmlPullParserException {
        // Stays null when the parser is not on the expected tag, so nothing is read.
        List<TTMLTimedCaption> ttmlTimedCaptions = null;
        int event = parser.getEventType();
        if ((event == XmlPullParser.START_TAG) && parser.getName().equals(DIV_TAG_VALUE)) {

            // The first caption is prefilled from the div; later ones are rebuilt from the same
            // saved values after each span closes.
            TTMLTimedCaption ttmlTimedCaption = new TTMLTimedCaption();
            ttmlTimedCaptions = new ArrayList<TTMLTimedCaption>();

            final String divRegion = parser.getAttributeValue(null, "region");
            final String divStyle = parser.getAttributeValue(null, "style");
            ttmlTimedCaption.setRegion(divRegion);
            ttmlTimedCaption.setStyle(divStyle);

            String begin = parser.getAttributeValue(null, "begin");
            String end = parser.getAttributeValue(null, "end");
            // The begin and end times are parsed once here and reused for every caption in this
            // div.
            long beginMs = parseTime(begin);
            long endMs = parseTime(end);

            ttmlTimedCaption.setBegin(beginMs);
            ttmlTimedCaption.setEnd(endMs);

            final String divImage = parser.getAttributeValue(null, "smpte:backgroundImage");
            ttmlTimedCaption.setBackgroundImage(divImage);

            String text = null;

            // Set by an opening span and cleared by its closing span, so whitespace or text
            // between spans is not added to any caption.
            boolean startSpan = false;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    default:
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("span".equals(parser.getName())) {
                            String currentRegion = parser.getAttributeValue(null, "region");
                            // A missing or empty span attribute leaves the div's value in place.
                            if (currentRegion != null && !TextUtils.isEmpty(currentRegion)) {
                                ttmlTimedCaption.setRegion(currentRegion);
                            }

                            String currentStyle = parser.getAttributeValue(null, "style");
                            if (currentStyle != null && !TextUtils.isEmpty(currentStyle)) {
                                ttmlTimedCaption.setStyle(currentStyle);
                            }
                            startSpan = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Each closing span emits one caption and starts a fresh one carrying the
                        // div's timing, region, style and image.
                        if ("span".equals(parser.getName())) {
                            ttmlTimedCaption.setText(text);
                            text = null;
                            ttmlTimedCaptions.add(ttmlTimedCaption);
                            ttmlTimedCaption = new TTMLTimedCaption();

                            ttmlTimedCaption.setBegin(beginMs);
                            ttmlTimedCaption.setEnd(endMs);
                            ttmlTimedCaption.setRegion(divRegion);
                            ttmlTimedCaption.setStyle(divStyle);
                            ttmlTimedCaption.setBackgroundImage(divImage);
                            startSpan = false;
                        }

                        // For a div with no spans, e.g. one carrying only a background image, the
                        // single prefilled caption with null text is returned.
                        if (parser.getName().equals(DIV_TAG_VALUE)) {
                            if (ttmlTimedCaptions.isEmpty()) {
                                ttmlTimedCaptions.add(ttmlTimedCaption);
                            }
                            return ttmlTimedCaptions;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Only add text if the span has been opened.
                        if (startSpan) {
                            // Joins text split into several events within one span, e.g. "Hello "
                            // and "world" become "Hello world".
                            text = (text == null) ? parser.getText() : text + parser.getText();
                        }
                        break;
                }

                event = parser.next();
            }
        }
        // Reached either with null when the parser was not on the div, or with the captions
        // collected so far if the document ends before the div closes.
        return ttmlTimedCaptions;
    }
}
