/*
 * Describes the send-level query on the "statistic" host, using path "jabber:iq:statistic", token
 * "simple:query:send:level" and port 0, with one map field.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class SendLevelQuery extends ServerData{

    /**
     * Starts as an empty HashMap rather than null.
     */
    @FieldAlias(name = "levelMap")
    private Map levelMap = new HashMap();

    @Override
    public String getHost() {
        return "statistic";
    }

    @Override
    public String getPath() {
        return "jabber:iq:statistic";
    }

    @Override
    public String getToken() {
        return "simple:query:send:level";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_query_send_level_protocol;
    }

}
