/*
 * Describes the magazine content-by-source request on the "magazine" host, using token
 * "simple:magazine:content:list:by:source" and port 0. Its fields use two-letter aliases: "cl",
 * "st", "mn" and "sl". sourceList and mainName can only be set here, contentList can only be read,
 * and sourceType can be both set and read.
 */
package app.protocol;

import java.util.List;

public class MagazineContentListBySource extends ServerData {

    @FieldAlias(name = "cl")
    private List contentList = null;

    @FieldAlias(name = "st")
    private String sourceType;

    @FieldAlias(name = "mn")
    private String mainName;

    @FieldAlias(name = "sl")
    private List sourceList = null;

    /**
     * pending carries no FieldAlias, unlike the other four fields.
     */
    private List pending = null;

    public void setSourceList(List sourceList) {
        this.sourceList = sourceList;
    }

    @Override
    public String getHost() {
        return "magazine";
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    @Override
    public String getPath() {
        return "jabber:iq:magazine";
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String getToken() {
        return "simple:magazine:content:list:by:source";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_magazine_content_list_by_source_protocol;
    }

    public List getContentList() {
        return contentList;
    }

    public String getSourceType() {
        return sourceType;
    }

}
