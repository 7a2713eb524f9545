package app.protocol;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Builds one request and turns its response into the caller's result.
 */
public interface HttpCodec {
    HttpUriRequest buildRequest(StatsReporter2 stats);

    Object parseResponse(ResponseData response);
}
