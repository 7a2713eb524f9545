/*
 * Describes the panel-operate request. Every getter returns a constant under host "application",
 * path "jabber:iq:application", with port 0.
 */
package app.protocol;

public class OperatePanelRequest extends ServerData {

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
    public DataKind getKind() {
        return DataKind.simple_panel_operate_protocol;
    }
}
