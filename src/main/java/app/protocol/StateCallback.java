package app.protocol;

/**
 * Told whether an update started (succeeded) or stopped (failed).
 */
public interface StateCallback {

    void onStart();

    void onStop();
}
