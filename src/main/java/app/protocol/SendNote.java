/*
 * Describes the note-send request: host "note", path "jabber:iq:note", token "simple:send:note",
 * port 0 and its own DataKind, with no payload fields.
 */
package app.protocol;

public class SendNote extends ServerData {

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
        return "simple:send:note";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_send_note_protocol;
    }

}
