package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The wire name "list" differs from the field name designers.
 */
public class FindDesignerRequest extends SourcePacket {

    /**
     * Starts empty rather than null.
     */
    @ProtocolField(name = "list")
    private List designers = new ArrayList();

    @Override
    public String getHost() {
        return "user";
    }

    @Override
    public String getPath() {
        return "jabber:iq:user";
    }

    @Override
    public String getToken() {
        return "simple:find:designer";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public ProtocolType getKind() {
        return ProtocolType.simple_find_designer_protocol;
    }
}
