/*
 * Describes the magazine content-list request on the "magazine" host, with path
 * "jabber:iq:magazine", token "simple:magazine:content:list" and port 0. It has three list fields,
 * and all of them start null.
 */
package app.protocol;

import java.util.List;

public class MagazineContentList extends ServerData {

    @FieldAlias(name = "content_list")
    private List contentList = null;

    /**
     * The alias keeps the spelling "lable_id_list", which differs from the field name labelIdList.
     */
    @FieldAlias(name = "lable_id_list")
    private List labelIdList = null;

    /**
     * pendingList carries no FieldAlias, unlike the two fields above.
     */
    private List pendingList = null;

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
        return "simple:magazine:content:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_magazine_content_list_protocol;
    }

}
