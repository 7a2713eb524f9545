/*
 * Describes the magazine label-list request on the "magazine" host, using token
 * "simple:magazine:label:list" and port 0, with a single list field.
 */
package app.protocol;

import java.util.List;

public class MagazineLabelList extends ServerData {

    /**
     * Stored as labelList but tagged "list"; it starts null.
     */
    @FieldAlias(name = "list")
    private List labelList = null;


    @Override
    public String getHost() {
        return "magazine";
    }

    @Override
    public String getPath() {
        return "jabber:iq:magazine";
    }

    @Override
    public String getToken() {
        return "simple:magazine:label:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_magazine_label_list_protocol;
    }

}
