/*
 * Describes the find-designer request: constant routing under host "user" and path
 * "jabber:iq:user", with one list field.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class FindDesignerRequest extends ServerData {

    /**
     * The Java name is designers, but the alias is "list". The field starts as an empty ArrayList.
     */
    @FieldAlias(name = "list")
    private List designers = new ArrayList();

    @Override
    public String getHost() {
        return "user";
    }

    @Override
    public String getPath() {
        return "jabber:iq:user";
    }

    @Override
    public String getToken() {
        return "simple:find:designer";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_find_designer_protocol;
    }
}
