// Stand-in for the AccuWeather-style weather API, the Baidu reverse geocoder and the ntsc.ac.cn time request: answers from weather_cities.csv.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The weather service under {@link #PATH}: locations (by key, name, postal code or position), current
 * conditions, 5-day daily and 24-hour hourly forecasts and alerts, each computed from the city and
 * the time of the request. {@link #TIME_PATH} answers the network-time request (its Date header),
 * {@link #GEOCODER_PATH} the reverse geocoding of a position to the nearest city's district and
 * province.
 * Tests point the app at it with {@link #register}.
 */
public final class WeatherApi implements HttpHandler {
    public static final String PATH = "/weatherapi/";
    public static final String TIME_PATH = "/ntsc";
    public static final String GEOCODER_PATH = "/geocoder/";

    static final class City {
        final String key, name, country, area, postalCode;
        final double lat, lon;

        City(String key, String name, String country, String area, double lat, double lon, String postalCode) {
            this.key = key;
            this.postalCode = postalCode;
            this.name = name;
            this.country = country;
            this.area = area;
            this.lat = lat;
            this.lon = lon;
        }
    }

    /** Day and night icon codes with their text, in the service's numbering. */
    private static final int[] DAY_ICONS = {1, 3, 7, 11, 12, 15, 19};
    private static final int[] NIGHT_ICONS = {33, 35, 38, 11, 39, 41, 43};
    private static final String[] TEXTS = {"Sunny", "Partly sunny", "Cloudy", "Fog", "Showers",
            "Thunderstorms", "Flurries"};
    private static final String[] WIND = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private final List<City> cities = new ArrayList<>();
    /** The failure status to answer for a key, or none. */
    private final Map<String, Integer> failures = new HashMap<>();
    private String base = "";

    public WeatherApi(Path cityFile) throws IOException {
        for (String line : Files.readAllLines(cityFile, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",");
            cities.add(new City(f[0], f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5]), f[6]));
        }
    }

    public WeatherApi() throws IOException {
        this(Paths.get(System.getProperty("user.dir"), "stubs", "server", "weather_cities.csv"));
    }

    /**
     * Serves the API and the time request on server and points the app's settings at them.
     */
    public static WeatherApi register(StubServer server) throws IOException {
        WeatherApi api = new WeatherApi();
        api.base = server.url();
        server.context(PATH, api).context(TIME_PATH, api).context(GEOCODER_PATH, api);
        System.setProperty("weather.api.url", server.url() + PATH);
        System.setProperty("weather.time.url", server.url() + TIME_PATH);
        System.setProperty("weather.geocoder.url", server.url() + GEOCODER_PATH);
        return api;
    }

    /** Makes every request about key answer with status (a failing server), until cleared. */
    public void failFor(String key, int status) {
        failures.put(key, status);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServer.parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.startsWith(TIME_PATH)) {
            // The JDK server adds the Date header the client reads.
            StubServer.reply(exchange, 200, "text/plain", new byte[0]);
            return;
        }
        if (path.startsWith(GEOCODER_PATH)) {
            String[] latlon = query.getOrDefault("location", "").split(",");
            if (latlon.length != 2 || !query.containsKey("ak")) {
                StubServer.reply(exchange, 200, "{\"status\":101,\"message\":\"location and ak required\"}");
                return;
            }
            City c = nearest(Double.parseDouble(latlon[0]), Double.parseDouble(latlon[1]));
            StubServer.reply(exchange, 200, "{\"status\":0,\"result\":{\"addressComponent\":{\"district\":\""
                    + c.name + "\",\"province\":\"" + c.area + "\"}}}");
            return;
        }
        String rest = path.substring(PATH.length());
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        try {
            if (rest.startsWith("locations/v1/cities/autocomplete")) {
                String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                StringBuilder out = new StringBuilder("[");
                for (City c : cities) {
                    if (!q.isEmpty() && c.name.toLowerCase(Locale.ROOT).startsWith(q)) {
                        out.append(out.length() > 1 ? "," : "").append(location(c));
                    }
                }
                StubServer.reply(exchange, 200, out.append("]").toString());
            } else if (rest.startsWith("locations/v1/postalcodes/search")) {
                String q = query.getOrDefault("q", "");
                StringBuilder out = new StringBuilder("[");
                for (City c : cities) {
                    if (c.postalCode.equals(q)) {
                        out.append(out.length() > 1 ? "," : "").append(location(c));
                    }
                }
                StubServer.reply(exchange, 200, out.append("]").toString());
            } else if (rest.startsWith("locations/v1/cities/geoposition/search")) {
                String[] latlon = query.getOrDefault("q", "").split(",");
                if (latlon.length != 2) {
                    error(exchange, 400, "q must be latitude,longitude");
                    return;
                }
                City c = nearest(Double.parseDouble(latlon[0]), Double.parseDouble(latlon[1]));
                StubServer.reply(exchange, 200, location(c));
            } else {
                String[] parts = rest.split("/");
                String key = parts[parts.length - 1].replace(".json", "");
                City c = find(key);
                if (failures.containsKey(key)) {
                    error(exchange, failures.get(key), "service failure");
                } else if (c == null) {
                    error(exchange, 404, "unknown location key " + key);
                } else if (rest.startsWith("locations/v1/")) {
                    StubServer.reply(exchange, 200, location(c));
                } else if (rest.startsWith("currentconditions/v1/")) {
                    StubServer.reply(exchange, 200, "[" + current(c, now) + "]");
                } else if (rest.startsWith("forecasts/v1/daily/5day/")) {
                    StubServer.reply(exchange, 200, daily(c, now));
                } else if (rest.startsWith("forecasts/v1/hourly/24hour/")) {
                    StubServer.reply(exchange, 200, hourly(c, now));
                } else if (rest.startsWith("alerts/v1/")) {
                    StubServer.reply(exchange, 200, alerts(c, now));
                } else {
                    error(exchange, 404, "no such endpoint");
                }
            }
        } catch (RuntimeException e) {
            error(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private City find(String key) {
        for (City c : cities) {
            if (c.key.equals(key)) {
                return c;
            }
        }
        return null;
    }

    private City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities) {
            double dLat = Math.toRadians(c.lat - lat);
            double dLon = Math.toRadians(c.lon - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(c.lat)) * Math.pow(Math.sin(dLon / 2), 2);
            double distance = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = c;
            }
        }
        return best;
    }

    /** The city's own clock: one hour per 15 degrees of longitude. */
    private static ZonedDateTime local(City c, ZonedDateTime utc) {
        return utc.withZoneSameInstant(ZoneOffset.ofHours((int) Math.round(c.lon / 15)));
    }

    /** A condition index for the city on a date, the same all day. */
    private static int condition(City c, ZonedDateTime day, double temperature) {
        int h = Math.floorMod((c.key + day.toLocalDate()).hashCode(), 6);
        return temperature < 1 && h >= 4 ? 6 : h;
    }

    /** Degrees Celsius at the city's local time: colder away from the equator and at night. */
    private static double temperature(City c, ZonedDateTime local) {
        int month = local.getMonthValue();
        double season = Math.cos((month - 7) * Math.PI / 6) * (c.lat >= 0 ? 1 : -1);
        double daily = -Math.cos((local.getHour() - 3) * Math.PI / 12);
        double spread = Math.floorMod((c.key + local.toLocalDate()).hashCode(), 5) - 2;
        return Math.round((28 - Math.abs(c.lat) * 0.45 + season * 9 + daily * 4 + spread) * 10) / 10.0;
    }

    private String link(City c, String page) {
        return base + "/weather/" + page + "/" + c.key;
    }

    private String location(City c) {
        return "{\"Key\":\"" + c.key + "\",\"LocalizedName\":\"" + c.name + "\",\"EnglishName\":\""
                + c.name + "\",\"PrimaryPostalCode\":\"" + c.postalCode + "\",\"Country\":{\"LocalizedName\":\"" + c.country
                + "\"},\"AdministrativeArea\":{\"LocalizedName\":\"" + c.area
                + "\"},\"GeoPosition\":{\"Latitude\":" + c.lat + ",\"Longitude\":" + c.lon + "}}";
    }

    private String current(City c, ZonedDateTime now) {
        ZonedDateTime local = local(c, now);
        double t = temperature(c, local);
        boolean day = local.getHour() >= 6 && local.getHour() < 18;
        int cond = condition(c, local, t);
        double high = t, low = t;
        for (int h = 1; h < 24; h++) {
            double past = temperature(c, local.minusHours(h));
            high = Math.max(high, past);
            low = Math.min(low, past);
        }
        int degrees = Math.floorMod(c.key.hashCode() + local.getDayOfYear() * 37, 360);
        return "{\"LocalObservationDateTime\":\"" + local.truncatedTo(ChronoUnit.SECONDS)
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) + "\",\"WeatherText\":\"" + TEXTS[cond]
                + "\",\"WeatherIcon\":" + (day ? DAY_ICONS[cond] : NIGHT_ICONS[cond]) + ",\"IsDayTime\":" + day
                + ",\"Temperature\":{\"Metric\":{\"Value\":" + t + ",\"Unit\":\"C\"}}"
                + ",\"RealFeelTemperature\":{\"Metric\":{\"Value\":" + Math.round((t - 1.5) * 10) / 10.0 + "}}"
                + ",\"RelativeHumidity\":" + (40 + cond * 8)
                + ",\"Wind\":{\"Direction\":{\"Degrees\":" + degrees + ",\"Localized\":\"" + WIND[degrees / 45]
                + "\",\"English\":\"" + WIND[degrees / 45] + "\"},\"Speed\":{\"Metric\":{\"Value\":"
                + (5 + cond * 3) + "}}}"
                + ",\"UVIndex\":" + (day ? Math.max(0, 8 - cond * 2) : 0) + ",\"UVIndexText\":\""
                + (day && cond < 2 ? "High" : "Low") + "\""
                + ",\"Visibility\":{\"Metric\":{\"Value\":" + (cond == 3 ? 0.8 : 16.1) + "}}"
                + ",\"Pressure\":{\"Metric\":{\"Value\":" + (1013 - cond * 3) + "}}"
                + ",\"TemperatureSummary\":{\"Past24HourRange\":{\"Minimum\":{\"Metric\":{\"Value\":" + low
                + "}},\"Maximum\":{\"Metric\":{\"Value\":" + high + "}}}}"
                + ",\"PrecipitationSummary\":{\"Precipitation\":{\"Metric\":{\"Value\":"
                + (cond >= 4 ? 2.5 : 0.0) + "}}}"
                + ",\"MobileLink\":\"" + link(c, "current") + "\"}";
    }

    private String daily(City c, ZonedDateTime now) {
        ZonedDateTime local = local(c, now).truncatedTo(ChronoUnit.DAYS);
        StringBuilder days = new StringBuilder();
        String headline = null;
        for (int i = 0; i < 5; i++) {
            ZonedDateTime day = local.plusDays(i);
            double max = temperature(c, day.withHour(15));
            double min = temperature(c, day.withHour(4));
            int cond = condition(c, day, (max + min) / 2);
            if (headline == null) {
                headline = TEXTS[cond] + " today in " + c.name;
            }
            days.append(i > 0 ? "," : "").append("{\"Date\":\"")
                    .append(day.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                    .append("\",\"Temperature\":{\"Minimum\":{\"Value\":").append(min)
                    .append(",\"Unit\":\"C\"},\"Maximum\":{\"Value\":").append(max)
                    .append(",\"Unit\":\"C\"}},\"Day\":{\"Icon\":").append(DAY_ICONS[cond])
                    .append(",\"IconPhrase\":\"").append(TEXTS[cond]).append("\"},\"MobileLink\":\"")
                    .append(link(c, "daily")).append("\"}");
        }
        return "{\"Headline\":{\"Text\":\"" + headline + "\",\"MobileLink\":\"" + link(c, "headline")
                + "\"},\"DailyForecasts\":[" + days + "]}";
    }

    private String hourly(City c, ZonedDateTime now) {
        ZonedDateTime local = local(c, now).truncatedTo(ChronoUnit.HOURS);
        StringBuilder out = new StringBuilder("[");
        for (int i = 1; i <= 24; i++) {
            ZonedDateTime hour = local.plusHours(i);
            double t = temperature(c, hour);
            int cond = condition(c, hour, t);
            boolean day = hour.getHour() >= 6 && hour.getHour() < 18;
            out.append(i > 1 ? "," : "").append("{\"DateTime\":\"")
                    .append(hour.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)).append("\",\"WeatherIcon\":")
                    .append(day ? DAY_ICONS[cond] : NIGHT_ICONS[cond]).append(",\"Temperature\":{\"Value\":")
                    .append(t).append(",\"Unit\":\"C\"},\"MobileLink\":\"").append(link(c, "hourly"))
                    .append("\"}");
        }
        return out.append("]").toString();
    }

    /** A thunderstorm day brings one alert; other days none. */
    private String alerts(City c, ZonedDateTime now) {
        ZonedDateTime local = local(c, now);
        if (condition(c, local, temperature(c, local)) != 5) {
            return "[]";
        }
        return "[{\"CountryCode\":\"" + c.country.substring(0, 2).toUpperCase(Locale.ROOT) + "\",\"AlertID\":"
                + Math.abs((c.key + local.toLocalDate()).hashCode() % 100000)
                + ",\"Description\":{\"Localized\":\"Thunderstorm warning\"},\"Color\":{\"Hex\":\"#FFA500\"}"
                + ",\"MobileLink\":\"" + link(c, "alerts") + "\",\"Area\":[{\"Text\":\"" + c.area + "\",\"StartTime\":\""
                + local.truncatedTo(ChronoUnit.DAYS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) + "\"}]}]";
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        StubServer.reply(exchange, status, "{\"Code\":\"" + status + "\",\"Message\":\"" + message + "\"}");
    }
}
