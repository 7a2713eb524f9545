/*
 * Receives success or failure reports with up to four string details attached.
 */
package app.protocol;

public interface ReportListener {
    void report(boolean success);

    void report(boolean success, String first);

    void report(boolean success, String first, String second, String third);

    void report(boolean success, String first, String second, String third, String fourth);

    void reportFailure(boolean success, String first);
}
