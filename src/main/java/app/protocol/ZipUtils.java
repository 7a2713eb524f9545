package app.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bodies of the statistics exchange: a 4-byte length, then gzip (the "g" codec).
 */
public class ZipUtils {

    public static byte[] zipBytes(byte[] data) throws IOException {
        return new GzipCodec().transform(data);
    }

    public static byte[] readZipStream(InputStream stream) throws IOException {
        DataInputStream input = new DataInputStream(stream);
        int length = input.readInt();
        return new GzipCodec().readStream(input, length);
    }
}
