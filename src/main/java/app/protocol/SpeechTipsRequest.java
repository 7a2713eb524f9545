/*
 * Describes the speech-tips request: constant routing under host "push" and path "jabber:iq:push",
 * with one list field.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class SpeechTipsRequest extends ServerData {

    /**
     * The Java name is tips, with the alias "list". It starts as an empty ArrayList.
     */
    @FieldAlias(name = "list")
    private List tips = new ArrayList();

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
        return "simple:speech:tips";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_speech_tips_protocol;
    }
}
