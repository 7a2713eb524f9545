/*
 * Called with a response status and the packets that came with it.
 */
package app.protocol;

import java.util.List;

public interface ResponseCallback {
    void onResponse(DefaultResponse.Status status, List<SettingsStore> packets);
}
