/*
 * Plain mutable holder of device and app details, filled in through setters with no validation;
 * unset fields stay null. The identifier, model and the two version strings can be read back.
 * Channel, language and region have setters only, so this class gives no way to read them.
 */
package app.protocol;

public class DeviceInfo {
    private String imei;
    private String model;
    private String osVersion;
    private String appVersion;
    private String channel;
    private String language;
    private String region;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
