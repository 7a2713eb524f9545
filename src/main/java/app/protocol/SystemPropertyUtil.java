package app.protocol;

/**
 * Reads system properties of the device.
 */
public class SystemPropertyUtil {

    private static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** True on YunOS, which sets ro.yunos.version. */
    public static boolean isYunos() {
        String version = get("ro.yunos.version");
        return version != null && version.length() > 0;
    }
}
