/*
 * Describes the guide push-list request on the "application" host, with path
 * "jabber:iq:application", token "simple:guide:push:list" and port 0. It carries a list and a
 * config map.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuidePushList extends ServerData{

    /**
     * The Java field guideList is tagged "list"; both collections start empty rather than null.
     */
    @FieldAlias(name = "list")
    private List guideList = new ArrayList();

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
        return "simple:guide:push:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_guide_push_list_protocol;
    }

}
