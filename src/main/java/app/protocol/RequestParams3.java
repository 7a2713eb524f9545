/*
 * Mutable description of one request, built up through setters. Only the active flag, which is
 * false by default, can be read back through this class.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class RequestParams3 {
    private String name;
    private String tag;
    private String url;
    private String action;
    private long timeout;
    private boolean active = false;
    private boolean debug = false;
    private Map params = null;

    public RequestParams3() {
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The params map is created on the first call and stays null until then. Adding an existing
     * key replaces its value.
     */
    public void addParam(String key, String value) {
        if(this.params == null) {
            this.params = new HashMap();
        }

        this.params.put(key, value);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
