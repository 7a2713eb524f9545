package app.protocol;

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
        try {
            return FileUtils.readBytes(AppContext.getContext().getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }
}
