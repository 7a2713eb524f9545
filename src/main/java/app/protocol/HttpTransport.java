package app.protocol;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's HTTP client: runs a request with the timeouts reported to it and returns the status,
 * headers and body.
 */
public class HttpTransport {

    private static final CloseableHttpClient client = HttpClients.createDefault();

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
        if (request instanceof HttpRequestBase) {
            RequestConfig.Builder config = RequestConfig.custom();
            if (params.containsKey("http.connection.timeout")) {
                config.setConnectTimeout(params.get("http.connection.timeout"));
            }
            if (params.containsKey("http.socket.timeout")) {
                config.setSocketTimeout(params.get("http.socket.timeout"));
            }
            ((HttpRequestBase) request).setConfig(config.build());
        }
        try {
            HttpResponse response = client.execute(request);
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Header header : response.getAllHeaders()) {
                List<String> values = headers.get(header.getName());
                if (values == null) {
                    values = new ArrayList<String>();
                    headers.put(header.getName(), values);
                }
                values.add(header.getValue());
            }
            HttpEntity entity = response.getEntity();
            byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
            return new ResponseData(response.getStatusLine().getStatusCode(), headers, body);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
