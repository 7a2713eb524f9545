package app.protocol;

/**
 * Has no fields of its own; only the fixed host, path, token and port identify it.
 */
public class OperatePanelRequest extends SourcePacket {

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
        return "simple:panel:operate";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public ProtocolType getKind() {
        return ProtocolType.simple_panel_operate_protocol;
    }
}
