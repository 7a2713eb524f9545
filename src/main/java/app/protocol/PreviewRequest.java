/*
 * Describes the preview request, with constant routing under host "push" and path
 * "jabber:iq:push", and carries one FileInfo.
 */
package app.protocol;

public class PreviewRequest extends ServerData {

    /**
     * Each instance gets its own new FileInfo, so image starts non-null.
     */
    @FieldAlias(name = "image")
    private FileInfo image = new FileInfo();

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
        return "simple:preview";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_preview_protocol;
    }
}
