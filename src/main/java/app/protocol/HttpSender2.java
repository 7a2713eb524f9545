/*
 * Performs HTTP POST and GET calls by wrapping the url, headers and timeouts in an HttpCodec and
 * running it through HttpExecutor. Each POST method ends in postEntity and returns the raw
 * ResponseData without checking the status. Each GET method ends in getWithTimeout, which rejects
 * any status other than 200 or 206 and returns the body text. A timeout of 0 selects the default.
 */
package app.protocol;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

public class HttpSender2 implements HttpService {
    private static Logger logger = LoggerFactory.getLoggerByClass(HttpSender2.class);
    private final RequestExecutor executor = new HttpExecutor();

    /**
     * Replaces a read timeout of 0 with 30000 ms and a connect timeout of 0 with 15000 ms, then
     * reports both to the stats reporter given to buildRequest. For example, (0, 5000) reports a
     * connect timeout of 15000 and a read timeout of 5000.
     */
    private void applyTimeouts(StatsReporter2 stats, int connectTimeout, int readTimeout) {
        if(readTimeout == 0) {
            readTimeout = 30000;
        }

        if(connectTimeout == 0) {
            connectTimeout = 15000;
        }

        stats.report("http.connection.timeout", connectTimeout);
        stats.report("http.socket.timeout", readTimeout);
    }

    /**
     * A null list adds nothing. addHeader appends rather than replaces, so a repeated name is sent
     * more than once.
     */
    private void addHeaders(HttpUriRequest request, List<PlatformParam> headers) {
        if (headers != null) {
            for (PlatformParam header : headers) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
    }

    public ResponseData postEntity(final String url, final HttpEntity entity, final List<PlatformParam> headers, int connectTimeout, int readTimeout) {
        HttpCodec handler = new HttpCodec() {
            public ResponseData handleResponse(ResponseData data) {
                return data;
            }


            public Object parseResponse(ResponseData response) {
                return this.handleResponse(response);
            }

            public HttpUriRequest buildRequest(StatsReporter2 stats) {
                HttpPost post = new HttpPost(url);
                post.setEntity(entity);
                addHeaders(post, headers);
                // The timeouts are reported each time the request is built, just before
                // HttpExecutor runs it.
                applyTimeouts(stats, connectTimeout, readTimeout);
                return post;
            }
        };
        logger.info("http post url:{}", url);
        return (ResponseData)this.executor.execute(handler);
    }

    public ResponseData postBytes(String url, byte[] body) {
        return this.postRequest(url, body, (List<PlatformParam>) null);
    }
    public ResponseData postRequest(String url, byte[] body, List<PlatformParam> headers) {
        return this.postBytesWithTimeout(url, body, headers,0, 0);
    }

    public ResponseData postBytesWithTimeout(String url, byte[] byteArrayEntity, List<PlatformParam> headers, int connecttimeout, int readtimeout) {
        ByteArrayEntity requestBody = new ByteArrayEntity(byteArrayEntity);
        // With chunking off, the whole array is sent as one body whose length is known up front.
        requestBody.setChunked(false);
        return this.postEntity(url, requestBody, headers, connecttimeout, readtimeout);
    }

    public String getRequest(String url) {
        return this.get(url, null);
    }

    public String get(final String url, final List<PlatformParam> headers) {
        return this.getWithTimeout(url, headers,0, 0);
    }

    public String getWithTimeout(final String url, final List<PlatformParam> headers, int connectTimeout, int readTimeout) {
        HttpCodec handler = new HttpCodec() {
            public String parseBody(ResponseData response) {
                checkResponse(response);
                return response.getBodyText();
            }

            @Override
            public Object parseResponse(ResponseData response) {
                return this.parseBody(response);
            }

            public HttpUriRequest buildRequest(StatsReporter2 stats) {
                HttpGet get = new HttpGet(url);
                addHeaders(get, headers);
                applyTimeouts(stats, connectTimeout, readTimeout);
                return get;
            }
        };
        return (String)this.executor.execute(handler);
    }

    /**
     * Any status other than 200 or 206, e.g. 404, throws HttpStatusException with the code and
     * body text. That exception is checked, so it is rethrown through sneakyThrow without a throws
     * clause.
     */
    public void checkResponse(ResponseData data) {
        try {
            int statusCode = data.getStatusCode();
            logger.debug("response code:{}", statusCode);
            if(statusCode != 200 && statusCode != 206) {
                throw new HttpStatusException(statusCode, data.getBodyText());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so the throwable leaves unchanged and this
        // method never returns normally.
        throw (T) thrown;
    }
}
