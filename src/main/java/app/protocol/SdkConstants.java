package app.protocol;

/**
 * Names the SDK reports about itself.
 */
public class SdkConstants {

    /** The product name sent in registration, login and statistics: "magazine". */
    public static String getLegacyName() {
        String id = com.meldevo.sdk.magazine.BuildConfig.APPLICATION_ID;
        return id.substring(id.lastIndexOf('.') + 1);
    }
}
