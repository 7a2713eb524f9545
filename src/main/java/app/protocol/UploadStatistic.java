/*
 * Describes the statistic upload on the "statistic" host, using token "simple:upload:statistic"
 * and port 0. It carries one item list.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class UploadStatistic extends ServerData{

    @FieldAlias(name = "itemList")
    private List itemList;

    /**
     * A capacity of 1 only sizes the backing array at first; the list still grows as items are
     * added.
     */
    public UploadStatistic(){
        itemList = new ArrayList(1);
    }

    @Override
    public String getHost() {
        return "statistic";
    }

    @Override
    public String getPath() {
        return "jabber:iq:statistic";
    }

    @Override
    public String getToken() {
        return "simple:upload:statistic";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_upload_statistic_protocol;
    }

}
