/*
 * Reads one entry element of an XML resource into an Entry holding a string key and a boolean
 * value. The base class parse checks the tag name, then parseEntry walks the child elements until
 * the entry's end tag, handing key and value children to helpers that read their text. On a parse
 * or IO error the stack trace is printed and an Entry is still built from whatever was read so
 * far.
 */
package com.ralsadex.ad.remoteconfig.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.ad.remoteconfig.info.Entry;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EntryXmlParser extends XmlParser {

    @Override
    public String getTagName() {
        return "entry";
    }

    @Override
    protected Entry parseEntry(XmlResourceParser parser) {
        String key = null;
        boolean value = false;
        try {
            while (parser.next() != XmlResourceParser.END_TAG) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    String tagName = parser.getName();
                    if (tagName.equals("key")) {
                        key = parseKey(parser);
                    } else if (tagName.equals("value")) {
                        value = parseValue(parser);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Entry(key, value);
    }

    private String parseKey(XmlResourceParser parser)
        throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "key");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "key");
        return title;
    }

    private boolean parseValue(XmlResourceParser parser)

        throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "value");
        String summary = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "value");
        // Boolean.valueOf gives true only for text equal to "true", ignoring case; any other text,
        // including an empty string, gives false.
        return Boolean.valueOf(summary);
    }

    // For the tags key and value, extracts their text values.
    private String readText(XmlResourceParser parser)
        throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element, next() lands on its end tag, so the empty string is returned with
        // the parser already on that end tag, which the caller's require accepts.
        if (parser.next() == XmlResourceParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }


}
