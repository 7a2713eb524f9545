/*
 * Describes the query for magazine content by source on the "magazine" host, using token
 * "simple:query:magazine:content:list:by:source" and port 0. It carries a content list plus a
 * source id and a page number.
 */
package app.protocol;

import java.util.List;

public class MagazineQueryContentListBySource extends ServerData {

    @FieldAlias(name = "list")
    private List contentList = null;

    @FieldAlias(name = "source_id")
    private String sourceId = null;

    /**
     * The page is held as a String, and like the other fields it starts null.
     */
    @FieldAlias(name = "page")
    private String page = null;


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
        return "simple:query:magazine:content:list:by:source";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_query_magazine_content_list_by_source_protocol;
    }

}
