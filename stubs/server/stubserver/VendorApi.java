// Stand-in for the vendor libraries' servers (ad switch config, push options and token registration, log collector, device id).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor libraries' servers: the ad switch config service, the push service
 * (Firebase options per package, token registration), the log collector and the device id
 * service. Each reply is computed from the request; what the app sent is kept for the tests.
 */
public final class VendorApi {
    /** The ad switches the config service knows, key to value. */
    public final Map<String, Boolean> adSwitches = new ConcurrentHashMap<>();
    /** Bodies of the token registrations and of the (gunzipped) logs received, oldest first. */
    public final List<JSONObject> registrations = Collections.synchronizedList(new ArrayList<>());
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());

    public VendorApi register(StubServer server) {
        server.context("/api/v1/adControl/keys", this::adKeys);
        server.context("/api/v1/app/config", this::pushConfig);
        server.context("/api/v1/push/registration/savenew", this::tokenRegistration);
        server.context("/api/bd/gs/log", this::log);
        server.context("/api/v1/deviceId/get", this::deviceId);
        return this;
    }

    private void adKeys(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.parseQuery(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
        try {
            JSONArray configuration = new JSONArray();
            String keys = form.get("keys");
            if (keys != null) {
                for (String key : keys.split("\\|")) {
                    Boolean value = adSwitches.get(key);
                    if (value != null) {
                        configuration.put(new JSONObject().put("key", key).put("value", String.valueOf(value)));
                    }
                }
            }
            String code = form.containsKey("sign") ? "0" : "1";
            StubServer.reply(exchange, 200, new JSONObject().put("code", code)
                    .put("data", new JSONObject().put("configuration", configuration)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** google-services.json layout for the asked package, its numbers derived from the name. */
    private void pushConfig(HttpExchange exchange) throws IOException {
        String pkg = StubServer.parseQuery(exchange.getRequestURI().getRawQuery()).get("packageName");
        if (pkg == null || pkg.isEmpty()) {
            StubServer.reply(exchange, 400, "{\"code\":\"400\"}");
            return;
        }
        long number = Math.abs((long) pkg.hashCode()) + 100000000000L;
        try {
            JSONObject client = new JSONObject()
                    .put("client_info", new JSONObject()
                            .put("mobilesdk_app_id", "1:" + number + ":android:" + Integer.toHexString(pkg.hashCode()))
                            .put("android_client_info", new JSONObject().put("package_name", pkg)))
                    .put("api_key", new JSONArray().put(new JSONObject().put("current_key", "key-" + Long.toHexString(number))));
            JSONObject data = new JSONObject()
                    .put("project_info", new JSONObject().put("project_number", String.valueOf(number))
                            .put("storage_bucket", pkg + ".stub"))
                    .put("client", new JSONArray().put(client));
            StubServer.reply(exchange, 200, new JSONObject().put("code", "200").put("data", data).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void tokenRegistration(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = new JSONObject(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
            boolean ok = !body.optString("tok").isEmpty();
            if (ok) {
                registrations.add(body);
            }
            StubServer.reply(exchange, 200, new JSONObject().put("code", ok ? "200" : "400").toString());
        } catch (JSONException e) {
            StubServer.reply(exchange, 400, "{\"code\":\"400\"}");
        }
    }

    private void log(HttpExchange exchange) throws IOException {
        byte[] body = StubServer.readBody(exchange);
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
        }
        logs.add(new String(body, StandardCharsets.UTF_8));
        StubServer.reply(exchange, 200, "{\"code\":\"200\"}");
    }

    private void deviceId(HttpExchange exchange) throws IOException {
        String si = StubServer.parseQuery(exchange.getRequestURI().getRawQuery()).get("si");
        if (si == null || si.isEmpty()) {
            StubServer.reply(exchange, 400, "{\"code\":\"400\"}");
            return;
        }
        StubServer.reply(exchange, 200, "{\"code\":\"200\",\"data\":{\"ei\":\"EI" + Integer.toHexString(si.hashCode()) + "\"}}");
    }
}
