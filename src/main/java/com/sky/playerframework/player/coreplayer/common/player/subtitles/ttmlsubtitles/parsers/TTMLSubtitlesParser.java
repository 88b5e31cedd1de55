package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parsers;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLImage;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLRegion;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLStyle;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLSubtitleBlock;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLTimedCaption;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TTMLSubtitlesParser extends BaseParser implements IXmlNodeReader {

    /**
     * Names are compared against the lowercased tag name, so each constant must be lowercase;
     * IMAGE_TAG includes its prefix and only matches when the parser reports prefixed names.
     */
    private static final String STYLE_TAG = "style";
    private static final String REGION_TAG = "region";
    private static final String DIV_TAG = "div";
    private static final String TT_TAG = "tt";
    private static final String IMAGE_TAG = "smpte:image";
    private static final String TITLE_TAG = "title";
    private static final String DESCRIPTION_TAG = "description";
    private static final String COPYRIGHT_TAG = "copyright";

    public TTMLSubtitlesParser() {
        super();
    }

    /**
     * The interface is used raw here, so the result is typed Object and callers cast it to
     * TTMLSubtitleBlock.
     */
    @Override
    public final Object read(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        TTMLSubtitleBlock block = parseBlock(xmlPullParser);
        return block;
    }

    /**
     * Parse a TTML file into a literal representation in TTMLObjects.
     *
     * @param parser
     * @return the parsed subtitle block
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static TTMLSubtitleBlock parseBlock(XmlPullParser parser) throws IOException, XmlPullParserException {
        TTMLSubtitleBlock subtitleBlock = new TTMLSubtitleBlock();
        String text = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Lowercasing lets this dispatch match tags in any case, e.g. "Region" or
                    // "REGION".
                    name = parser.getName().toLowerCase();
                    switch (name) {
                        case TT_TAG:
                            subtitleBlock.setLanguage(parser.getAttributeValue(null, "xml:lang"));
                            subtitleBlock.setExtent(parseDimensions(parser.getAttributeValue(null, "tts:extent")));
                            subtitleBlock.setPixelAspectRatio(parseDimensions(parser.getAttributeValue(null, "ttp:pixelAspectRatio")));
                            break;
                        case REGION_TAG:
                            TTMLRegion ttmlRegion = RegionParser.parseRegion(parser, REGION_TAG);
                            if (ttmlRegion != null) {
                                // Extent comes from the tt element's tts:extent, read earlier in
                                // the same pass.
                                ttmlRegion.setContainerSize(subtitleBlock.getExtent()[0], subtitleBlock.getExtent()[1]);
                                ttmlRegion.setContainerExtent(subtitleBlock.getExtent());
                                subtitleBlock.addRegion(ttmlRegion);
                            }
                            break;
                        case STYLE_TAG:
                            TTMLStyle style = StyleParser.parseStyle(parser, STYLE_TAG);
                            if (style != null) {
                                style.setContainerSize(subtitleBlock.getExtent()[0], subtitleBlock.getExtent()[1]);
                                subtitleBlock.addStyle(style);
                            }
                            break;
                        case IMAGE_TAG:
                            TTMLImage ttmlImage = ImageParser.parseImage(parser, IMAGE_TAG);
                            subtitleBlock.addImage(ttmlImage);
                            break;
                        case DIV_TAG:
                            // The caption list is created on the first div and reused, so captions
                            // from several divs are appended in document order.
                            if (subtitleBlock.getCaptions() == null) {
                                subtitleBlock.setCaptions(new ArrayList<TTMLTimedCaption>());
                            }
                            // TimedCaptionParser leaves the parser on the div's closing tag, and
                            // the next() below moves past it, so that end tag never reaches the
                            // END_TAG branch here.
                            subtitleBlock.getCaptions().addAll(TimedCaptionParser.parseCaptions(parser, DIV_TAG));
                            break;
                    }
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName().toLowerCase();
                    switch (name) {
                        case TITLE_TAG:
                            subtitleBlock.setTitle(text);
                            break;
                        case DESCRIPTION_TAG:
                            subtitleBlock.setDescription(text);
                            break;
                        case COPYRIGHT_TAG:
                            subtitleBlock.setCopyright(text);
                            break;
                        // Clearing on other end tags keeps text from an earlier element, such as a
                        // span's closing tag, from being stored as the title; for
                        // "<title>Hi</title>" the text event sets "Hi" and the title end tag
                        // stores it.
                        default:
                            text = null;
                            break;
                    }
                    break;
            }
            // The sub-parsers return with the parser on their closing tag, so this single advance
            // continues the walk after them.
            event = parser.next();
        }
        return subtitleBlock;
    }
}
