/*
 * Data object with no registered fields, reporting the weather_city_data kind.
 */
package app.protocol;

public class WeatherCityData extends BaseData {
    @Override
    public DataKind getKind() {
        return DataKind.weather_city_data;
    }
}
