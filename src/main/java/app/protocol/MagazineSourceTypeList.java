/*
 * Describes the magazine source-type list request on the "magazine" host, using token
 * "simple:magazine:source:type:list" and port 0. sourceType has both a setter and a getter, while
 * sourceTypeList can only be read.
 */
package app.protocol;

import java.util.List;

public class MagazineSourceTypeList extends ServerData {

    /**
     * Tagged "stl"; it starts null until something assigns it.
     */
    @FieldAlias(name = "stl")
    private List sourceTypeList = null;

    @FieldAlias(name = "st")
    private String sourceType;


    @Override
    public String getHost() {
        return "magazine";
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String getPath() {
        return "jabber:iq:magazine";
    }

    @Override
    public String getToken() {
        return "simple:magazine:source:type:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_magazine_source_type_list_protocol;
    }

    public List getSourceTypeList() {
        return sourceTypeList;
    }

    public String getSourceType() {
        return sourceType;
    }

}
