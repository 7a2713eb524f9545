/*
 * Indexed read-only view of int values with a size, implemented by IntChunkList.
 */
package app.protocol;

public interface IntSequence {
    int size ();

    int get (int index);
}
