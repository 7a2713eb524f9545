/*
 * Read-only sequence of boolean flags addressed by index, whose reads may fail with
 * CodecException.
 */
package app.protocol;

interface BitSequence {
    int size () throws CodecException;

    boolean getFlag (int index) throws CodecException;
}
