// Stand-in for the lock-screen config server (/tlauncher-api/api/*), serving stubs/server/lockconfig.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers the two config endpoints the app calls (key/value config and package lists). Payloads are the JSON document deflated with zlib and Base64
 * encoded, in Result{status,msg,data}. The key/value config is chosen by the "project" query
 * parameter; a project the data file does not hold gets an empty list.
 */
public final class LockConfigApi implements HttpHandler {
    public static final String PATH = "/tlauncher-api/api/";

    private final JsonObject data;

    public LockConfigApi(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public LockConfigApi() throws IOException {
        this(Paths.get("stubs", "server", "lockconfig.json"));
    }

    public void register(StubServer server) {
        server.context(PATH, this);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> query = StubServer.parseQuery(exchange.getRequestURI().getRawQuery());
        StubServer.readBody(exchange);
        JsonObject payload;
        switch (endpoint) {
            case "kvp/project": {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    StubServer.reply(exchange, 405, "{}");
                    return;
                }
                JsonObject projects = data.getAsJsonObject("projects");
                String project = query.get("project");
                payload = new JsonObject();
                payload.add("configuration", project != null && projects.has(project)
                        ? projects.getAsJsonArray(project) : new JsonArray());
                break;
            }
            case "list":
                payload = data.getAsJsonObject("lists");
                break;
            default:
                StubServer.reply(exchange, 404, "{}");
                return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.addProperty("msg", "Success");
        result.addProperty("data", encode(payload.toString()));
        StubServer.reply(exchange, 200, result.toString());
    }

    static String encode(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
