package app.protocol;

import com.fenrovel.component.document.DocumentProvider;

import java.io.File;
import java.io.IOException;

/**
 * Reads and writes the SDK's XML documents: a document written to the app's files wins over the
 * one the app packages under assets/fenrovel/.
 */
public class DocumentParser {

    private final Logger log = LoggerFactory.getLoggerByClass(DocumentParser.class);

    private byte[] readBytes(String path) throws IOException {
        String filePath = PathHelper.resolveFilePath(path);
        if (new File(filePath).exists()) {
            return FileUtils.readFileBytes(filePath);
        }
        try {
            return FileUtils.readBytes(AppContext.getContext().getAssets().open("fenrovel/" + path));
        } catch (IOException e) {
            return null;
        }
    }

    /** The document's data, or null when there is no such document or it cannot be read. */
    public DataStore read(String path) {
        try {
            byte[] bytes = readBytes(path);
            if (bytes == null) {
                return null;
            }
            bytes = ((DocumentProvider) AppContext.getDocumentProvider()).decrypt(bytes);
            if (bytes == null) {
                return null;
            }
            return AppContext.getDocumentProvider().getDataHelper().createStore(CodecUtil.decodeUtf8(bytes));
        } catch (Exception e) {
            log.warn("read document {} failed", path, e);
            return null;
        }
    }

    public boolean write(String path, DataStore data) {
        try {
            String text = AppContext.getDocumentProvider().getDataHelper().serialize(data);
            String filePath = PathHelper.resolveFilePath(path);
            FileUtils.mkParentDirs(filePath);
            FileUtils.writeFile(CodecUtil.encodeUtf8(text), filePath);
            return true;
        } catch (Exception e) {
            log.warn("write document {} failed", path, e);
            return false;
        }
    }
}
