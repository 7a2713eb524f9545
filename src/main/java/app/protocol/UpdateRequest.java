/*
 * Describes the update request, with constant routing under host "interactive", path
 * "jabber:iq:interactive" and kind get_update, and holds update data and a content map.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class UpdateRequest extends ServerData {

    /**
     * Both fields are final and start non-null, so only their contents can change, never the
     * references.
     */
    @FieldAlias(name = "updateSoftData")
    private final UpdateSoftData softUpdate = new UpdateSoftData();
    @FieldAlias(name = "contentMap")
    private final Map contents = new HashMap();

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
        return "simple:update";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.get_update;
    }
}
