package com.sky.playerframework.player.coreplayer.common.player.eventboundary

import android.util.Xml
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData
import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * A parser for EventBoundary Text Track Cuepoints.
 */
class EventBoundaryParser {

    /**
     * Null matches names that have no namespace, which is how every name is seen with namespace
     * processing off.
     */
    private val noNamespace: String? = null

    /**
     * Parse event boundary data into a list of structured objects.
     * @param data Timed metadata containing event boundary data.
     * @return The parsed events, or `null` if there was no content or it could not be parsed.
     */
    fun parseTimedMetaData( data: TimedMetaData ): List<EventData>?
    {
        // The whole document travels in the "text" tag; without it nothing is parsed and null is
        // returned.
        val text: String? = data.getTag("text")

        // Stays null unless a div is reached inside body, so a document without one yields null,
        // not an empty list.
        var result: MutableList<EventData>? = null

        if ( text != null ) {
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(text))
                // Moves past the prolog and whitespace to the root; require throws unless it is
                // tt, and the catch then returns null.
                parser.nextTag()
                parser.require(XmlPullParser.START_TAG, noNamespace, "tt")
                // Each level loops until its own end tag; nested elements are consumed by
                // skipElement, so any END_TAG seen here closes the current element.
                while (parser.next() != XmlPullParser.END_TAG) {
                    val eventType = parser.eventType
                    if (eventType != XmlPullParser.START_TAG) {
                        continue
                    }
                    val name = parser.name
                    if ( "body" == name ) {
                        parser.require(XmlPullParser.START_TAG, noNamespace, "body")
                        // Each body starts over, so only the last body's events are returned.
                        result = null
                        while ( parser.next() != XmlPullParser.END_TAG ) {
                            val eventType1 = parser.eventType
                            if( eventType1 != XmlPullParser.START_TAG ) {
                                continue
                            }
                            val name1 = parser.name
                            if( "div" == name1 ) {
                                parser.require(XmlPullParser.START_TAG, noNamespace, "div")
                                // Each div starts a new list, so events from an earlier div in the
                                // same body are dropped.
                                result = ArrayList()
                                while (parser.next() != XmlPullParser.END_TAG) {
                                    val eventType2 = parser.eventType
                                    if (eventType2 != XmlPullParser.START_TAG) {
                                        continue
                                    }
                                    val name2 = parser.name
                                    if ("p" == name2) {
                                        parser.require(XmlPullParser.START_TAG, noNamespace, "p")

                                        // Attributes must be read now, while the parser is still
                                        // on the p START_TAG.
                                        val eventData = EventData()

                                        // Begin attribute
                                        val beginAttr = parser.getAttributeValue(noNamespace, BEGIN_ATTR)
                                        // End attribute
                                        val endAttr = parser.getAttributeValue(noNamespace, END_ATTR)

                                        // getAttributeValue gives null for a missing attribute, so
                                        // either time may be null here.
                                        eventData.beginTime = beginAttr
                                        eventData.endTime = endAttr

                                        while (parser.next() != XmlPullParser.END_TAG) {
                                            val eventType3 = parser.eventType
                                            if (eventType3 != XmlPullParser.START_TAG) {
                                                continue
                                            }
                                            val name3 = parser.name

                                            // Only a span whose first child is text has its
                                            // content read.
                                            if( "span" == name3 ) {
                                                // Content - extract attributes
                                                if( parser.next() == XmlPullParser.TEXT ) {
                                                    val content = parser.text
                                                    // Text is comma-separated pairs, e.g. "p.id=A,
                                                    // p.dur=1800" gives p.id to A and p.dur to 1800
                                                    // after trimming.
                                                    val elements = content.split(",".toRegex()).toTypedArray()
                                                    for (index in elements) {
                                                        // A pair without exactly one '=' stops the rest of
                                                        // the span; earlier pairs are kept. A trailing comma
                                                        // gives an empty last item, which just ends the
                                                        // loop.
                                                        val keyValue = index.split("=".toRegex()).toTypedArray()
                                                        if (keyValue.size == 2) {
                                                            // Drops spaces and control characters at both ends,
                                                            // like String.trim.
                                                            val key = keyValue[0].trim { it <= ' ' }
                                                            val value = keyValue[1].trim { it <= ' ' }

                                                            // Exact keys are tested before the prefix rules;
                                                            // unknown keys are ignored.
                                                            if (key == P_ID_KEY) {
                                                                eventData.presentId = value
                                                            } else if (key == F_ID_KEY) {
                                                                eventData.followingId = value
                                                            } else if (key == P_PR_KEY) {
                                                                eventData.programmeRating = value
                                                            } else if (key == P_EV_KEY) {
                                                                eventData.programmeId = value
                                                            } else if (key.startsWith(P_A_KEY) && key.endsWith(ID_SUFFIX)) {
                                                                // Any key starting "p.a" and ending ".id", e.g.
                                                                // p.a1.id and p.a2.id; each match adds one value.
                                                                eventData.addAudioLanguage(value)
                                                            } else if (key.startsWith(P_S_KEY) && key.endsWith(ID_SUFFIX)) {
                                                                eventData.addSubtitleLanguage(value)
                                                            } else if (key == P_RST_KEY) {
                                                                // True for "true" in any case, or "Y" or "y";
                                                                // anything else is false.
                                                                eventData.restartable = (value.toBoolean() || TRUE_VALUE.equals(value, ignoreCase = true))
                                                            } else if (key == P_ST_KEY) {
                                                                // A non-numeric value throws NumberFormatException,
                                                                // which the catch below turns into no result.
                                                                eventData.programmeStartTime = java.lang.Long.parseLong(value)
                                                            } else if (key == P_DUR_KEY) {
                                                                // A value beyond Int range also throws here.
                                                                eventData.programmeDuration = Integer.parseInt(value)
                                                            }
                                                        } else {
                                                            break
                                                        }
                                                    }
                                                }

                                                // skip straight to the end of the specitified content
                                                if (parser.eventType != XmlPullParser.END_TAG) {
                                                    parser.nextTag()
                                                }

                                                // The span's end tag has already been consumed, so
                                                // skipElement must not run for it.
                                                continue
                                            }

                                            // skip specified tag
                                            skipElement(parser)
                                        }

                                        // add entry to the list if valid
                                        if( eventData.isValid ) {
                                            // Invalid events are dropped; result is non-null here
                                            // because the enclosing div set it.
                                            result?.add(eventData)
                                        }

                                        // The p has been read up to its end tag, so it must not be
                                        // skipped again.
                                        continue
                                    }

                                    // skip specified tag
                                    skipElement(parser)
                                }

                                // The div's loop ended on its own END_TAG, so continue avoids
                                // skipping past the next sibling.
                                continue
                            }

                            // skip specified tag
                            skipElement(parser)
                        }

                        // Same as for div: body is already closed.
                        continue
                    }

                    // skip specified tag
                    skipElement(parser)
                }
                // An empty list means a div was found but held no valid p.
                return result
            } catch (e: XmlPullParserException) {
                // unparseable content yields no result
            } catch (e: IOException) {
                // unreadable content yields no result
            } catch (e: NumberFormatException) {
                // non-numeric values yield no result
            }
        }
        // Reached when the tag is absent or the XML cannot be parsed or read.
        return null
    }

    /**
     * Based upon the current tag, the call forwards on to the appropriate specific method responsible for parsing that element.
     * @param parser Current XML pull parser
     * @return List of event, possibly `null` if no body or div element was found
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseEvents(parser: XmlPullParser): List<EventData>? {
        // Stays null unless a body is found; the last body wins.
        var result: List<EventData>? = null

        parser.require(XmlPullParser.START_TAG, noNamespace, TT_TAG)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }

            val tag = parser.name
            if (BODY_TAG == tag) {
                // parseBody returns positioned on body's END_TAG, so the loop resumes at the next
                // sibling.
                result = parseBody(parser)
            } else {
                skipElement(parser)
            }
        }

        return result
    }

    /**
     * Based upon the current tag, the call forwards on to the appropriate specific method responsible for parsing that element.
     * @param parser Current XML pull parser
     * @return List of event, possibly `null` if no div element was found
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseBody(parser: XmlPullParser): List<EventData>? {
        // Stays null unless a div is found; the last div wins.
        var result: List<EventData>? = null

        parser.require(XmlPullParser.START_TAG, noNamespace, BODY_TAG)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }

            val tag = parser.name
            if (DIV_TAG == tag) {
                result = parseDiv(parser)
            } else {
                skipElement(parser)
            }
        }
        return result
    }

    /**
     * Based upon the current tag, the call forwards on to the appropriate specific method responsible for parsing that element.
     * @param parser Current XML pull parser
     * @return List of valid events, empty if no paragraph data was found
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseDiv(parser: XmlPullParser): List<EventData>? {
        parser.require(XmlPullParser.START_TAG, noNamespace, DIV_TAG)
        // Always returned, so a div with no valid p yields an empty list, not null.
        val result: MutableList<EventData> = ArrayList()

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }

            val tag = parser.name
            if (P_TAG == tag) {
                // parseParagraph consumes up to the p end tag before returning.
                val eventData = parseParagraph(parser)
                if (eventData.isValid) {
                    result.add(eventData)
                }
            } else {
                skipElement(parser)
            }
        }

        return result
    }

    /**
     * Based upon the current tag, the call forwards on to the appropriate specific method responsible for parsing that element.
     * @param parser Current XML pull parser
     * @return EventData
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseParagraph(parser: XmlPullParser): EventData {
        val eventData = EventData()

        // Attributes are read before advancing, while still on the START_TAG.
        parser.require(XmlPullParser.START_TAG, noNamespace, P_TAG)
        // Begin attribute
        val beginAttr = parser.getAttributeValue(noNamespace, BEGIN_ATTR)
        // End attribute
        val endAttr = parser.getAttributeValue(noNamespace, END_ATTR)

        eventData.beginTime = beginAttr
        eventData.endTime = endAttr

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }

            val tag = parser.name
            if (SPAN_TAG == tag) {
                parseSpan(parser, eventData)
            } else {
                skipElement(parser)
            }
        }

        return eventData
    }

    /**
     * Extracts the comma separated key=value pairs of a span element into the event data.
     * @param parser Current XML pull parser
     * @param eventData The event data to be updated
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseSpan(parser: XmlPullParser, eventData: EventData) {
        // Content- extract attributes
        if (parser.next() == XmlPullParser.TEXT) {
            // Same rules as the inline span parsing: pairs split on commas, and the first
            // malformed pair stops the rest.
            val content = parser.text
            val elements = content.split(",".toRegex()).toTypedArray()
            for (index in elements) {
                val keyValue = index.split("=".toRegex()).toTypedArray()
                if (keyValue.size == 2) {
                    val key = keyValue[0].trim { it <= ' ' }
                    val value = keyValue[1].trim { it <= ' ' }

                    if (key == P_ID_KEY) {
                        eventData.presentId = value
                    } else if (key == F_ID_KEY) {
                        eventData.followingId = value
                    } else if (key == P_PR_KEY) {
                        eventData.programmeRating = value
                    } else if (key == P_EV_KEY) {
                        eventData.programmeId = value
                    } else if (key.startsWith(P_A_KEY) && key.endsWith(ID_SUFFIX)) {
                        eventData.addAudioLanguage(value)
                    } else if (key.startsWith(P_S_KEY) && key.endsWith(ID_SUFFIX)) {
                        eventData.addSubtitleLanguage(value)
                    } else if (key == P_RST_KEY) {
                        // True for "true" in any case, or "Y" in any case.
                        eventData.restartable = parseBooleanFlag(value)
                    } else if (key == P_ST_KEY) {
                        // Non-numeric or out-of-range values throw NumberFormatException to the
                        // caller.
                        eventData.programmeStartTime = java.lang.Long.parseLong(value)
                    } else if (key == P_DUR_KEY) {
                        eventData.programmeDuration = Integer.parseInt(value)
                    }
                } else {
                    break
                }
            }
        }

        // skip straight to the end of the specitified content
        parser.nextTag()
    }

    /**
     * Helper method to parse the following flag type.
     * @param value Flag value ("true" or "Y")
     * @return `true` if enabled, `false` if disabled
     */
    private fun parseBooleanFlag(value: String ) = value.toBoolean() || TRUE_VALUE.equals(value, ignoreCase = true)


    /**
     * Generic method to skip over an unsupported data type.
     * @param parser Current XML pull parser
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun skipElement(parser: XmlPullParser) {
        // Must start on a START_TAG; check throws IllegalStateException otherwise.
        check(parser.eventType == XmlPullParser.START_TAG)
        // Depth counts open elements; e.g. <a><b/></a> goes 1, 2, 1, 0 and stops on a's end tag
        // for the caller's loop to move past.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
            }
        }
    }

    companion object {
        /** Log Tag   */
        private val TAG = EventBoundaryParser::class.java.simpleName

        // Element names
        private val TT_TAG = "tt"

        private val BODY_TAG = "body"

        private val DIV_TAG = "div"

        private val P_TAG = "p"

        private val SPAN_TAG = "span"

        // Attribute names
        const val BEGIN_ATTR = "begin"

        const val END_ATTR = "end"

        // data keys
        private val P_ID_KEY = "p.id"

        private val F_ID_KEY = "f.id"

        private val P_PR_KEY = "p.pr"

        private val P_EV_KEY = "p.ev"

        private val P_RST_KEY = "p.rst"

        private val P_ST_KEY = "p.st"

        private val P_DUR_KEY = "p.dur"

        private val P_A_KEY = "p.a"

        private val P_S_KEY = "p.s"

        private val ID_SUFFIX = ".id"

        /**
         * Compared ignoring case, so "y" is also accepted.
         */
        private val TRUE_VALUE = "Y"
    }
}
