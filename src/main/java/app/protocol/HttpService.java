package app.protocol;

import java.util.List;

import org.apache.http.HttpEntity;

/**
 * Plain HTTP sending for the SDK (statistics upload, file lists): POST bodies and GET texts.
 */
public interface HttpService {

    ResponseData postEntity(String url, HttpEntity entity, List<PlatformParam> headers, int connectTimeout, int readTimeout);

    ResponseData postBytes(String url, byte[] body);

    ResponseData postRequest(String url, byte[] body, List<PlatformParam> headers);

    ResponseData postBytesWithTimeout(String url, byte[] body, List<PlatformParam> headers, int connectTimeout, int readTimeout);

    String getRequest(String url);

    String get(String url, List<PlatformParam> headers);

    String getWithTimeout(String url, List<PlatformParam> headers, int connectTimeout, int readTimeout);
}
