/*
 * Base for tag-specific parsers: parse hands the current element to parseEntry only when its name
 * matches getTagName, and otherwise returns null.
 */
package com.ralsadex.ad.remoteconfig.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.ad.remoteconfig.info.Entry;

public abstract class XmlParser {
    public abstract String getTagName();

    public Entry parse(XmlResourceParser parser) {
        if (parser.getName().equals(getTagName())) {

                return parseEntry(parser);

        }
        return null;
    }

    protected abstract Entry parseEntry(XmlResourceParser parser);
}
