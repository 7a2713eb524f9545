package app.protocol;

/**
 * Where the SDK's servers are: one base address, set by the system property
 * "selrorix.server.url" (no address is built in), gives the iq, statistics and download addresses.
 */
public class ServerUrls {

    public static final String PROPERTY_BASE_URL = "selrorix.server.url";

    public static enum ServerType {
        java_server("/iq"),
        stat("/stat"),
        download("/");

        private final String path;

        ServerType(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /** The addresses of a server type; empty when no base address is set. */
    public static String[] getAddress(ServerType type) {
        String base = System.getProperty(PROPERTY_BASE_URL);
        if (base == null || base.length() == 0) {
            return new String[0];
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return new String[] { base + type.getPath() };
    }
}
