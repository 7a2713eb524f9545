/*
 * Builds PacketMeta from a ServerData: host becomes the key, path the label and token the path,
 * while getRevision returns the port.
 */
package app.protocol;

public class SourcePacketMeta extends PacketMeta {
    private final ServerData source;

    public SourcePacketMeta(ServerData source) {
        super(source.getHost(), source.getPath(), source.getToken());
        this.source = source;
    }



    public ServerData getSource() {
        return source;
    }

    public int getRevision(){
        return this.source.getPort();
    }

}
