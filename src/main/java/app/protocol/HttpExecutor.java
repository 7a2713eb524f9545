/*
 * Runs one HTTP exchange on the client from the app's status provider. The codec builds the
 * request using that client's reporter, the client executes it, and the codec's parsed result is
 * returned.
 */
package app.protocol;

import org.apache.http.client.methods.HttpUriRequest;

public class HttpExecutor implements RequestExecutor {
    private Logger logger = LoggerFactory.getLoggerByClass(HttpExecutor.class);

    public Object execute(HttpCodec codec) {
        HttpTransport client = AppContext.getStatusProvider().getHttpClient();
        if(client == null) {
            throw new RuntimeException("client is null");
        } else {
            HttpUriRequest request = codec.buildRequest(client.getReporter());
            ResponseData response = client.execute(request);
            return codec.parseResponse(response);
        }
    }
}
