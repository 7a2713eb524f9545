/*
 * Describes the switch push request, with constant routing under host "push" and token
 * "simple:switch", and exposes its list through a getter.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class SwitchPushRequest extends ServerData {

    @FieldAlias(name = "list")
    private List switches = new ArrayList();

    @Override
    public String getHost() {
        return "push";
    }

    @Override
    public String getPath() {
        return "jabber:iq:push";
    }

    @Override
    public String getToken() {
        return "simple:switch";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_switch_protocol;
    }

    /**
     * Returns the list itself, not a copy, so whatever a caller adds or removes changes this
     * request's switches.
     */
    public List getSwitches() {
        return switches;
    }
}
