package app.protocol;

import java.io.IOException;
import java.io.InputStream;

/**
 * A compression of request and reply bodies, named by the letter sent as the "c" parameter.
 */
public interface StreamCodec {

    String getName();

    byte[] readStream(InputStream stream, int dataLength) throws IOException;

    byte[] transform(byte[] data) throws IOException;

    byte[] restore(byte[] data) throws IOException;
}
