/*
 * Describes the letter-send request. Every getter returns a constant: host "letter", path
 * "jabber:iq:letter", port 0, plus its own token and kind.
 */
package app.protocol;

public class SendLetterRequest extends ServerData {

    @Override
    public String getHost() {
        return "letter";
    }

    @Override
    public String getPath() {
        return "jabber:iq:letter";
    }

    @Override
    public String getToken() {
        return "simple:letter:send";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_letter_send_protocol;
    }
}
