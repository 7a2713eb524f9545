package app.protocol;

import java.util.List;
import java.util.Map;

/**
 * One HTTP response: status, headers and the body bytes.
 */
public class ResponseData {

    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    public ResponseData(int statusCode, Map<String, List<String>> headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }

    public String getBodyText() {
        return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The first header of that name (case-insensitive), or null. */
    public org.apache.http.Header getHeader(String name) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return new org.apache.http.message.BasicHeader(entry.getKey(), entry.getValue().get(0));
                }
            }
        }
        return null;
    }
}
