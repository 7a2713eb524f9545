/*
 * Describes the letter-conversations request: constant routing under host "letter" and path
 * "jabber:iq:letter", with one list field.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class LetterConversationsRequest extends ServerData {

    /**
     * Starts as an empty ArrayList, so the conversations field is non-null after construction.
     */
    @FieldAlias(name = "conversations")
    private List conversations = new ArrayList();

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
        return "simple:letter:conversations";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_letter_conversations_protocol;
    }
}
