/*
 * Describes the weather query on the "position" host, using path "jabber:iq:position", token
 * "simple:weather:query" and port 0. It carries city data and a list of weather info.
 */
package app.protocol;

import java.util.List;

public class WeatherQuery extends ServerData{

    /**
     * Both fields start null rather than empty.
     */
    @FieldAlias(name = "weatherCityData")
    private WeatherCityData weatherCityData = null;

    @FieldAlias(name = "weatherInfoList")
    private List weatherInfoList = null;

    @Override
    public String getHost() {
        return "position";
    }

    @Override
    public String getPath() {
        return "jabber:iq:position";
    }

    @Override
    public String getToken() {
        return "simple:weather:query";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_weather_query_protocol;
    }

}
