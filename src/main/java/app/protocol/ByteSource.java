/*
 * Random access to single bytes by index.
 */
package app.protocol;

public interface ByteSource {
    byte getByte (int index);
}
