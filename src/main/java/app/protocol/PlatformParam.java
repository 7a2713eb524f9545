/*
 * Immutable name-value pair for Apache HttpClient request parameters; StatsReporter sends one
 * naming the platform with each statistics upload.
 */
package app.protocol;

import org.apache.http.NameValuePair;

public class PlatformParam implements NameValuePair {
    private final String name;
    private final String value;

    public PlatformParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
