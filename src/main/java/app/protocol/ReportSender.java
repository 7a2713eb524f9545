package app.protocol;

/**
 * Tells the statistics which wallpaper the device shows, and whether a host shell runs its own
 * lock screen (no shell hosts the SDK in this app).
 */
public class ReportSender {

    public void send(String wallpaperId) {
        EventParams2 params = EventReporter.getTracker();
        params.put("wallpaper_id", wallpaperId);
        EventReporter.trackEventName("wallpaper_report", params);
    }

    public boolean isShellLockEnabled() {
        return false;
    }
}
