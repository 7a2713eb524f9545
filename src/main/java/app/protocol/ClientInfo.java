/*
 * Collects four device descriptors, each starting as "unknown" until replaced: model and osVersion
 * arrive through the two ResultCallback methods, imei and channel through setters, and only
 * osVersion can be read back here.
 */
package app.protocol;

public class ClientInfo implements ResultCallback {

    private String model = "unknown";

    private String osVersion = "unknown";

    private String imei = "unknown";

    private String channel = "unknown";

    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public void onSuccess(String model) {
        this.model = model;
    }

    @Override
    public void onFailure(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
