/*
 * Builds download requests. resolveUrl turns a relative path into a full URL on one of the
 * configured download servers. createParams adds a timestamp, a digest of it and a queue priority.
 * toPriority maps the app's priority levels onto xUtils Priority values.
 */
package app.protocol;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.task.Priority;

import java.util.Random;

public final class DownloadRequests {

    public static String resolveUrl(String url) throws DownloadException {
        final String userId = AppContext.getStatusProvider().getUserId();
        final String[] address = AppContext.getServerProvider().getAddress(ServerUrls.ServerType.download);
        // This is -1 when no address is configured, 0 when there is one, and otherwise a random
        // index into address.
        final int addressLength = (address == null || address.length == 0) ? -1 : (address.length == 1 ? 0 : new Random().nextInt(address.length));
        // Absolute http and https URLs are returned unchanged and need no server address.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.startsWith("./") && addressLength != -1) {
                final StringBuilder query = buildQuery(url, userId);
                // Example: server prefix S and "./a.zip" give S + "a.zip?channelid=C&userid=U".
                url = address[addressLength] + url.substring(2) + query.toString();
            } else if (addressLength == -1) {
                throw new DownloadException(DownloadError.connectionError);
            } else {
                // Other relative paths are appended to the prefix as they are, with no channel or
                // user query.
                url = address[addressLength] + url;
            }
        }
        return url;
    }

    public static RequestParams createParams(EventAttributes.Priority2 priority) {
        final RequestParams params = new RequestParams();
        final long timestamp = System.currentTimeMillis();
        // c is the MD5 of a fixed prefix plus the same timestamp that is sent as t, so both must
        // come from one reading of the clock.
        final String c = DigestUtil.md5("pqrs-client-android-" + timestamp);
        params.addQueryStringParameter("t", String.valueOf(timestamp));
        params.addQueryStringParameter("c", c);
        params.setPriority(toPriority(priority));
        return params;
    }

    private static StringBuilder buildQuery(String url, String userId) {
        final StringBuilder query = new StringBuilder();
        final String channel = String.valueOf(AppContext.getStatusProvider().getChannel());
        if (url.contains("?")) {
            query.append("&");
        } else {
            query.append("?");
        }
        query.append("channelid=").append(channel).append("&userid=").append(userId);
        return query;
    }

    public static String computeSign(String id, String key) {
        return DigestUtil.md5(key);
    }

    /**
     * A null or middle priority, and any value not listed, maps to DEFAULT.
     */
    public static Priority toPriority(EventAttributes.Priority2 priority) {
        Priority result;
        if (priority == null) {
            result = Priority.DEFAULT;
        } else {
            switch (priority) {
                case highest:
                    result = Priority.UI_TOP;
                    break;
                case high:
                    result = Priority.UI_LOW;
                    break;
                case middle:
                    result = Priority.DEFAULT;
                    break;
                case low:
                    result = Priority.BG_TOP;
                    break;
                case lowest:
                    result = Priority.BG_LOW;
                    break;
                default:
                    result = Priority.DEFAULT;
                    break;
            }
        }
        return result;
    }
}
