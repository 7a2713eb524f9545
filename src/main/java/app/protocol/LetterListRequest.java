/*
 * Describes the letter-list request, with constant routing under host "letter", and holds a
 * letters list and a time string.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class LetterListRequest extends ServerData {

    @FieldAlias(name = "letters")
    private List letters = new ArrayList();
    /**
     * Defaults to the string "0". The flash and notification requests start their time at null
     * instead.
     */
    @FieldAlias(name = "time")
    private String time = "0";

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
        return "simple:letter:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_letter_list_protocol;
    }
}
