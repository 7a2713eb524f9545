package com.ralsadex.ad.remoteconfig.local;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.xml.EntryXmlParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the default switches from an XML resource: {@code <entry><key/><value/></entry>} items.
 */
public class DefaultsConfig {

    /**
     * @param group the id of the XML resource holding the defaults
     */
    public List<Entry> getDefaults(Context context, int group) {
        List<Entry> entries = new ArrayList<>();
        EntryXmlParser entryParser = new EntryXmlParser();
        XmlResourceParser parser = context.getResources().getXml(group);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    Entry entry = entryParser.parse(parser);
                    if (entry != null && entry.getKey() != null) {
                        entries.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return entries;
    }
}
