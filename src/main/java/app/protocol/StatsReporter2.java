package app.protocol;

/**
 * Takes the connection parameters (timeouts in ms) a request is to be run with.
 */
public interface StatsReporter2 {
    void report(String name, int value);
}
