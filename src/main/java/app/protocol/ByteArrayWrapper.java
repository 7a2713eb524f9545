/*
 * Adapts a byte array to ByteSource. The constructor rejects null and keeps the given array
 * itself, so later changes to it show through.
 */
package app.protocol;

public class ByteArrayWrapper implements ByteSource {
    private byte[] data;

    public ByteArrayWrapper (byte[] buffer) {
        if (buffer == null) {
            throw new IllegalArgumentException();
        } else {
            this.data = buffer;
        }
    }

    @Override
    public byte getByte (int index) {
        return this.data[index];
    }
}
