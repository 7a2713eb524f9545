/*
 * Describes the window-list request on the "application" host, using token "simple:window:list".
 * It carries a window list tagged "list" and a config map, and both start empty.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindowList extends ServerData{

    @FieldAlias(name = "list")
    private List windowList = new ArrayList();

    @FieldAlias(name = "configMap")
    private Map configMap = new HashMap();

    @Override
    public String getHost() {
        return "application";
    }

    @Override
    public String getPath() {
        return "jabber:iq:application";
    }

    @Override
    public String getToken() {
        return "simple:window:list";
    }

    /**
     * Returns 2 rather than the 0 used by the other "application" classes.
     */
    @Override
    public int getPort() {
        return 2;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_window_list_protocol;
    }

}
