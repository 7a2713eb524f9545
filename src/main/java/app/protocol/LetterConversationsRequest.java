package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only the conversations list, which starts empty and is never null.
 */
public class LetterConversationsRequest extends SourcePacket {

    /**
     * Serialized under the annotation name "conversations".
     */
    @ProtocolField(name = "conversations")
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
    public ProtocolType getKind() {
        return ProtocolType.simple_letter_conversations_protocol;
    }
}
