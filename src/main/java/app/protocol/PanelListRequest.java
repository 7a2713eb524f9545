/*
 * Describes the panel list request, with constant routing under host "application", and holds
 * three payload fields: a panel list, TipsData, and a config map.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelListRequest extends ServerData {

    /**
     * All three fields start non-null: an empty ArrayList, a new TipsData, and an empty HashMap.
     */
    @FieldAlias(name = "panelList")
    private List panels = new ArrayList();
    @FieldAlias(name = "tipsData")
    private TipsData tipsData = new TipsData();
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
        return "simple:panel:list";
    }

    /**
     * Returns 4 rather than the 0 used by most requests here.
     */
    @Override
    public int getPort() {
        return 4;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_panel_protocol;
    }
}
