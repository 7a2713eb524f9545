/*
 * Describes the magazine subscribe request on the "magazine" host, using token
 * "simple:magazine:subscribe" and port 0. It has one map field.
 */
package app.protocol;

import java.util.Map;

public class MagazineSubscribe extends ServerData {

    /**
     * Stored as subscribeMap but tagged "map"; it starts null.
     */
    @FieldAlias(name = "map")
    private Map subscribeMap = null;


    @Override
    public String getHost() {
        return "magazine";
    }

    @Override
    public String getPath() {
        return "jabber:iq:magazine";
    }

    @Override
    public String getToken() {
        return "simple:magazine:subscribe";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_magazine_subscribe_protocol;
    }

}
