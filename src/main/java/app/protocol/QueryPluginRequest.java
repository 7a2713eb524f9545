/*
 * Describes the plugin-query request, with constant routing under host "interactive" and path
 * "jabber:iq:interactive", and carries a plugin map.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class QueryPluginRequest extends ServerData {

    /**
     * Aliased "pluginMap", it starts as an empty HashMap, so the plugins field is non-null from
     * construction.
     */
    @FieldAlias(name = "pluginMap")
    private Map plugins = new HashMap();

    @Override
    public String getHost() {
        return "interactive";
    }

    @Override
    public String getPath() {
        return "jabber:iq:interactive";
    }

    @Override
    public String getToken() {
        return "simple:plugin:query";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_plugin_query_protocol;
    }
}
