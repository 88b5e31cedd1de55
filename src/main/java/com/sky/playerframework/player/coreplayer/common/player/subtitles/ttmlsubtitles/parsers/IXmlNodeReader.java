package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IXmlNodeReader, provides mechanisms to read a template of a toplevel node from xml and return
 * a generic Object type to the caller.
 *
 */
public interface IXmlNodeReader<R> {

    /**
     * Parse and return the node
     * @param xmlPullParser, current pull parser reading the node at this point.
     * @return, Object of type R. This will vary depending on the methods implementation.
     *          NOTE: It is the responsibility of the caller to cast into the correct response object
     * @throws IOException
     * @throws XmlPullParserException
     */
    R read(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException;
}
