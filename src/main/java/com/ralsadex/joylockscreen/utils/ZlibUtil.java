/*
 * Decompresses zlib-format byte data, either streaming the inflated bytes to an OutputStream or
 * collecting them into a new array.
 */
package com.ralsadex.joylockscreen.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

public class ZlibUtil {

    private ZlibUtil() {
        //DoNothing
    }

    public static int inflateTo(byte[] data, int offset, int length, OutputStream os) throws IOException {
        int readSz = 0;
        // If data is null or the slice would run past the array, nothing is read and 0 is
        // returned; for example, length 10 at offset 5 needs at least 15 bytes.
        if (data != null && data.length >= offset + length) {
            InflaterInputStream iis = new InflaterInputStream(new ByteArrayInputStream(
                    data, offset, length));
            byte[] buf = new byte[2048];
            try {
                int temp = 0;
                // Reads 2048-byte chunks until read returns -1, adding up each count; the output
                // stream is left open for the caller.
                while ((temp = iis.read(buf)) >= 0) {
                    os.write(buf, 0, temp);
                    readSz += temp;
                }
            } finally {
                iis.close();
            }
        }
        return readSz;
    }

    public static byte[] inflate(byte[] data, int offset, int length) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int readSz = inflateTo(data, offset, length, baos);
        // Zero inflated bytes, including a rejected slice, give null rather than an empty array.
        if (readSz <= 0) {
            return null;
        }
        return baos.toByteArray();
    }

    public static byte[] inflateAll(byte[] data) throws IOException {
        if (data == null || data.length == 0) { //Blanck data
            return null;
        }
        return inflate(data, 0, data.length);
    }
}
