/*
 * Indexed view of long values that can also return each value's low or high 32 bits.
 */
package app.protocol;

public interface LongSequence {
    int size ();

    long getLong (int index);

    int getInt (int index);

    int getHighInt (int index);
}
