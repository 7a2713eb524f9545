/*
 * Builds responses from a parser or from a packet list, and exposes a request id generator.
 */
package app.protocol;

import java.util.List;

public interface ResponseFactory {
    Response2 createResponse(ResponseParser parser);

    Response2 createResponse(List<SettingsStore> packets);

    RidGenerator getRidGenerator();
}
