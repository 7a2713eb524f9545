/*
 * Describes the location report on the "application" host, using token "simple:location" and port
 * 0. It carries a Wi-Fi info list and a cell info list under aliases that match their field names.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class LocationReport extends ServerData{

    @FieldAlias(name = "wifiInfoList")
    private List wifiInfoList;

    @FieldAlias(name = "cellInfoList")
    private List cellInfoList;

    /**
     * Builds both lists in the constructor, so a new report holds empty lists, not null.
     */
    public LocationReport(){
        wifiInfoList = new ArrayList();
        cellInfoList = new ArrayList();
    }

    @Override
    public String getHost() {
        return "application";
    }

    @Override
    public String getPath() {
        return "jabber:iq:application";
    }

    @Override
    public String getToken() {
        return "simple:location";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_location_protocol;
    }

}
