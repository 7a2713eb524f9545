// Stand-in for xUtils 2 (com.lidroid.xutils, not served by a registry): query parameters and priority.
package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> query = new LinkedHashMap<String, String>();
    private Priority priority = Priority.DEFAULT;

    public void addQueryStringParameter(String name, String value) {
        query.put(name, value);
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    /** The url with the query parameters appended. */
    public String appendTo(String url) {
        StringBuilder out = new StringBuilder(url);
        for (Map.Entry<String, String> entry : query.entrySet()) {
            out.append(out.indexOf("?") < 0 ? '?' : '&');
            try {
                out.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.toString();
    }
}
