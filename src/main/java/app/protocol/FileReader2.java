package app.protocol;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and writes the SDK's files and packaged assets. Files are kept as plain bytes, and
 * packaged assets are read as they are: this build ships no encrypted data and holds no key.
 */
public class FileReader2 {

    public static InputStream openStream(String path) throws IOException {
        return new FileInputStream(path);
    }

    public static byte[] readDecrypted(String path) throws IOException {
        return FileUtils.readFileBytes(path);
    }

    public static void writeEncrypted(String path, byte[] data) throws IOException {
        FileUtils.writeFile(data, path);
    }

    /** The bytes of a packaged asset, or null when the app does not ship it. */
    public static byte[] readAssetDecrypted(String path) {
        InputStream in = null;
        try {
            in = AppContext.getContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
