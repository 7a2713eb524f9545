/*
 * Describes the statistic-list query on the "statistic" host, using token
 * "simple:query:statistic:list" and port 0. It carries one event list.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class StatisticList extends ServerData{

    @FieldAlias(name = "eventList")
    private List eventList;

    /**
     * A new instance holds an empty event list, not null.
     */
    public StatisticList(){
        eventList = new ArrayList();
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
        return "simple:query:statistic:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_query_statistic_list_protocol;
    }

}
