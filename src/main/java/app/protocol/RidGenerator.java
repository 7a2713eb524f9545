/*
 * Source of request ids that can be read, advanced, moved back by an amount, and reset.
 */
package app.protocol;

public interface RidGenerator {
    long getRid();

    void decrement(long amount);

    long nextRid();

    void reset();
}
