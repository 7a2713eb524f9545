package app.protocol;

/**
 * Something that runs while its process lives; the suicide manager starts or stops it before the
 * process is killed.
 */
public interface Lifecycle {

    boolean isRunning();

    void start();

    void stop();
}
