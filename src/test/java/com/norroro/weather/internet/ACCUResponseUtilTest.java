package com.norroro.weather.internet;

import com.norroro.weather.bean.Alerts;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ACCUResponseUtilTest {
    private final ACCUResponseUtil parser = new ACCUResponseUtil();

    private static final String CURRENT = "{\"LocalObservationDateTime\":\"2024-05-01T07:10:00+09:00\","
            + "\"WeatherText\":\"Sunny\",\"WeatherIcon\":1,\"IsDayTime\":true,"
            + "\"Temperature\":{\"Metric\":{\"Value\":18.5}},\"RealFeelTemperature\":{\"Metric\":{\"Value\":17}},"
            + "\"RelativeHumidity\":40,\"Wind\":{\"Direction\":{\"Degrees\":90,\"English\":\"E\"},"
            + "\"Speed\":{\"Metric\":{\"Value\":7}}},\"UVIndex\":5,\"UVIndexText\":\"Moderate\","
            + "\"Visibility\":{\"Metric\":{\"Value\":16.1}},\"Pressure\":{\"Metric\":{\"Value\":1010}},"
            + "\"TemperatureSummary\":{\"Past24HourRange\":{\"Minimum\":{\"Metric\":{\"Value\":9}},"
            + "\"Maximum\":{\"Metric\":{\"Value\":21}}}},\"PrecipitationSummary\":{},"
            + "\"MobileLink\":\"http://x/current\"}";

    @Test
    public void currentConditionsMapToTheBean() throws Exception {
        Current current = parser.parseCurrent("226396", new JSONArray("[" + CURRENT + "]"));
        assertEquals("18.5", current.getTemperature());
        assertEquals("1", current.getWeatherIcon());
        // 0 marks day time, 1 night.
        assertEquals(0, current.getIsDayTime());
        assertEquals("21", current.getHighTemp());
        assertEquals("9", current.getLowTemp());
        // No Localized direction: the English one is used.
        assertEquals("E", current.getWindDirectionDesc());
        assertEquals("0", current.getPrecipitation());
        assertEquals("http://x/current", current.getFullUrl().substring(0, 16));

        JSONObject noWind = new JSONObject(CURRENT);
        noWind.remove("Wind");
        assertNull(parser.parseCurrent("226396", new JSONArray().put(noWind)));
        assertNull(parser.parseCurrent("226396", new JSONArray()));
    }

    @Test
    public void dailyForecastNeedsExactlyFiveDays() throws Exception {
        JSONArray days = new JSONArray();
        for (int i = 0; i < 5; i++) {
            days.put(new JSONObject("{\"Date\":\"2024-05-0" + (i + 1) + "T07:00:00+09:00\","
                    + "\"Temperature\":{\"Minimum\":{\"Value\":" + i + "},\"Maximum\":{\"Value\":" + (10 + i) + "}},"
                    + "\"Day\":{\"Icon\":3,\"IconPhrase\":\"Partly sunny\"},\"MobileLink\":\"http://x/d\"}"));
        }
        JSONObject body = new JSONObject().put("Headline", new JSONObject("{\"Text\":\"Mild\"}"))
                .put("DailyForecasts", days);
        DaysForecast forecast = parser.parseDaysForecast("226396", body);
        assertEquals(5, forecast.getDayCount());
        DaysForecast.Day first = forecast.getDays().get(0);
        assertEquals("1", first.getDayNum());
        assertEquals("Wednesday", first.getWeek());
        assertEquals("10", first.getHigh());
        assertEquals("0", first.getLow());

        days.remove(4);
        assertNull(parser.parseDaysForecast("226396", body));
        assertNull(parser.parseHoursForecast("226396", new JSONArray("[{\"DateTime\":\"2024-05-01T07:00:00+09:00\"}]")));
    }

    @Test
    public void alertsAndCitiesMapToTheFieldsTheirReadersUse() throws Exception {
        Alerts alerts = parser.parseAlerts("226396", new JSONArray("[{\"CountryCode\":\"JP\",\"AlertID\":42,"
                + "\"Description\":{\"Localized\":\"Heavy rain\"},\"Color\":{\"Hex\":\"#FF0000\"},"
                + "\"MobileLink\":\"http://x/a\",\"Area\":[{\"Text\":\"Tokyo\"}]}]"));
        Alerts.AlertsInfo info = alerts.getAlerts().get(0);
        assertEquals("42", info.getTitle());
        assertEquals("Heavy rain", info.getType());
        assertEquals("#FF0000", info.getIssuedTime());
        assertEquals("http://x/a", info.getSeverity());
        // Without an Area the alert is not usable.
        assertNull(parser.parseAlerts("226396", new JSONArray("[{\"Description\":{\"Localized\":\"x\"},"
                + "\"Color\":{\"Hex\":\"#FF0000\"}}]")));

        List<City> cities = parser.parseCityListFromArray(new JSONArray("[{\"Key\":\"226396\","
                + "\"LocalizedName\":\"\",\"EnglishName\":\"Tokyo\",\"Country\":{\"LocalizedName\":\"Japan\"},"
                + "\"AdministrativeArea\":{\"LocalizedName\":\"Tokyo\"}},{\"Key\":\"1\",\"LocalizedName\":\"No country\"}]"));
        assertEquals(1, cities.size());
        assertEquals("Tokyo", cities.get(0).getCityName());
        assertEquals("Japan", cities.get(0).getCountry());
    }
}
