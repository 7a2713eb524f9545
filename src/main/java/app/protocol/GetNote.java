/*
 * Describes the note-fetch request: host "note", path "jabber:iq:note", token "simple:get:note",
 * port 0 and its own DataKind, with no payload fields.
 */
package app.protocol;

public class GetNote extends ServerData {

    @Override
    public String getHost() {
        return "note";
    }

    @Override
    public String getPath() {
        return "jabber:iq:note";
    }

    @Override
    public String getToken() {
        return "simple:get:note";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_get_note_protocol;
    }

}
