package app.protocol;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's HTTP client: runs a request (built as an Apache request) over HttpURLConnection with
 * the timeouts reported to it, and returns the status, headers and body.
 */
public class HttpTransport {

    private final Map<String, Integer> params = new HashMap<String, Integer>();

    public StatsReporter2 getReporter() {
        return new StatsReporter2() {
            @Override
            public void report(String name, int value) {
                params.put(name, value);
            }
        };
    }

    public ResponseData execute(HttpUriRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.getURI().toURL().openConnection();
            connection.setRequestMethod(request.getMethod());
            if (params.containsKey("http.connection.timeout")) {
                connection.setConnectTimeout(params.get("http.connection.timeout"));
            }
            if (params.containsKey("http.socket.timeout")) {
                connection.setReadTimeout(params.get("http.socket.timeout"));
            }
            for (Header header : request.getAllHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            if (request instanceof HttpEntityEnclosingRequest) {
                HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                if (entity != null) {
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    entity.writeTo(out);
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            Map<String, List<String>> headers = new HashMap<String, List<String>>(connection.getHeaderFields());
            headers.remove(null);
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = null;
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                body = out.toByteArray();
            }
            return new ResponseData(code, headers, body);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
