/*
 * Plain holder for a time value and an array of server strings. The array is stored and returned
 * as the same object, not copied.
 */
package app.protocol;

public class ServerInfo {
    private long time;
    private String[] servers;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setServers(String[] servers) {
        this.servers = servers;
    }

    public String[] getServers() {
        return servers;
    }
}
