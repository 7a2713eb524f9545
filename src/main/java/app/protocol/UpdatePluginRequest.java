/*
 * Describes the plugin-update request, with constant routing under host "interactive" and path
 * "jabber:iq:interactive", and carries a plugin map and module plugin data.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class UpdatePluginRequest extends ServerData {

    /**
     * The plugin map starts as an empty HashMap, while modulePluginData below starts null.
     */
    @FieldAlias(name = "pluginMap")
    private Map plugins = new HashMap();
    @FieldAlias(name = "modulePluginData")
    private PluginData modulePluginData = null;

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
        return "simple:plugin:update";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_plugin_update_protocol;
    }
}
