/*
 * Compresses and restores byte arrays with GZIP under the codec name "g". transform writes a
 * 4-byte big-endian length of the raw data, followed by the gzip stream of that data. restore
 * reads that length back and calls readStream to inflate exactly that many bytes.
 */
package app.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCodec implements StreamCodec {

	private Logger logger = LoggerFactory.getLoggerByClass(GzipCodec.class);

	@Override
	public String getName() {
		return "g";
	}

	@Override
	public byte[] readStream(InputStream stream, int dataLength) throws IOException {
		// Lengths below zero, or of 5 MiB (5,242,880 bytes) and above, are rejected before any
		// buffer is allocated.
		if (dataLength < 0 || dataLength >= 1024 * 1024 * 5) {
			throw new IOException("deflate_error_length:" + dataLength);
		} else {
			byte[] buf = new byte[dataLength];
			DataInputStream input = new DataInputStream(new GZIPInputStream(stream));
			try {
				// readFully throws EOFException if the inflated stream holds fewer bytes than the
				// stated length; extra bytes are left unread.
				input.readFully(buf);
			} finally {
				input.close();
			}
			return buf;
		}
	}

	@Override
	public byte[] transform(byte[] data) throws IOException {
		OutputStream out = null;
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(buffer);
			dataOut.writeInt(data.length);
			out = new GZIPOutputStream(dataOut);
			out.write(data);
			out.flush();
			out.close();
			return buffer.toByteArray();
		} finally {
			if (out != null)
				out.close();
		}
	}

	@Override
	public byte[] restore(byte[] data) throws IOException {
		DataInputStream base64Input = new DataInputStream(new ByteArrayInputStream(data));
		int len = base64Input.readInt();
		logger.info("inflate length:{}", len);
		return readStream(base64Input, len);
	}

}
