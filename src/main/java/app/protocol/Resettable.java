/*
 * Contract for something that reports a size and can be reset.
 */
package app.protocol;

public interface Resettable {
    int size();

    void reset();
}
