/*
 * Wraps common file-system work: free-space queries, copying, writing, reading, renaming and
 * existence checks, each logging what it touches. Directory creation goes through the recursive
 * mkdirs, which the copy, write and rename helpers call on the target's parent before writing to
 * it. The stream helpers close the streams they are given, so callers must not reuse them
 * afterwards. The query helpers report failure through a return value (0, false, null, "0" or a
 * 500 MB default), while copyFile, writeFile and readFileBytes throw IOException.
 */
package app.protocol;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class FileUtils {
    private static Logger log = LoggerFactory.getLoggerByClass(FileUtils.class);

    /**
     * Returns free external storage in MB as availableBlocks * blockSize / 1024 / 1024, so 1000
     * blocks of 4096 bytes give about 3.91. A StatFs failure yields 0.
     */
    public static double getSdAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = null;
        try {
            stat = new StatFs(path.getPath());
        } catch (Exception e) {
            log.errorAuthored(LogTag.duanyuanjin, "[getSdAvailableSize Exception]", e);
        }
        double sdAvailSize = 0;
        if (stat != null) {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            sdAvailSize = availableBlocks * blockSize / 1024.00 / 1024.00;
        }
        return sdAvailSize;
    }

    public static void copyFile(File inFile, File outFile) throws IOException {
        if (inFile == null || outFile == null) {
            throw new IllegalArgumentException("inFile or outFile is null!");
        }
        String inputFilePath = inFile.getAbsolutePath();
        String outputFilePath = outFile.getAbsolutePath();
        // Opening a FileOutputStream truncates its file, so copying a file onto itself would empty
        // it; identical absolute paths therefore end the call early.
        if (TextUtils.equals(inputFilePath, outputFilePath)) {
            log.debug("when copy file,The inputFile is equals the outputFile, so return immediately");
            return;
        }
        File parentDir = outFile.getParentFile();
        // mkdirs creates the given directory and its missing ancestors, so the parent of outFile
        // exists before the file is opened.
        mkdirs(parentDir);

        FileInputStream input = new FileInputStream(inFile);
        FileOutputStream output;
        try {
            output = new FileOutputStream(outFile);
        } catch (IOException e) {
            input.close();
            throw e;
        }
        copyStream(input, output);
        log.warn("copy file {} {}", inFile, outFile);
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        try {
            // Copies in 1 KB chunks until read returns -1; both streams are closed in finally even
            // when a read or write fails.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } finally {
            input.close();
            output.close();
        }
    }

    public static void writeFile(byte[] bytes, String filePath) throws IOException {
        writeFile(bytes, filePath, false);
    }

    public static void writeFile(byte[] bytes, String filePath, boolean isAppend) throws IOException {
        File file = new File(filePath);
        mkdirs(file.getParentFile());
        log.debug("write file start:{}", file.getCanonicalPath());
        // isAppend true adds to the end of an existing file; false replaces its contents.
        FileOutputStream fw = new FileOutputStream(file, isAppend);
        try {
            fw.write(bytes);
            fw.flush();
            log.warn("write file finish:{}", file.getCanonicalPath());
        } finally {
            fw.close();
        }
    }

    /**
     * Returns false when file has no parent, as for a bare name or the root; otherwise it returns
     * whether file already existed or mkdir just created it.
     */
    public static boolean mkdirs(File file) {
        boolean result = false;
        log.debug("[crooooop] dir:{}", file);
        File parentDir = file.getParentFile();
        if (parentDir != null) {
            log.debug("parentDir:{} exists:{} canWrite:{}", parentDir, parentDir.exists(), parentDir.canWrite());
            if (parentDir.exists()) {
                try {
                    if (!parentDir.canWrite()) {
                        // setWritable with ownerOnly false grants write permission to all users,
                        // so the child directory can be created inside the parent.
                        parentDir.setWritable(true, false);
                    }
                } catch (Exception e) {
                    log.errorAuthored(LogTag.nibaogang, "", e);
                }
            } else {
                // The recursion builds missing ancestors from the top down before file.mkdir
                // creates this one level; the recursive result is ignored, and the final mkdir
                // decides the return value.
                mkdirs(parentDir);
            }

            if (!file.exists()) {
                log.warn("mkdir:{}", file);
                result = file.mkdir();
            } else {
                result = true;
            }
        }
        return result;
    }

    public static boolean renameFile(String inputFilePath, String outputFilePath) {
        File inFile = new File(inputFilePath);
        File outFile = new File(outputFilePath);
        // The existing target is moved aside to outputFilePath + ".backup" so it can be restored
        // if the rename fails; for "b.txt" that is "b.txt.backup".
        File backupFile = new File(outputFilePath + ".backup");
        boolean result = false;
        if (inFile.isFile()) {
            if (outFile.isFile()) {
                outFile.renameTo(backupFile);
            }
            mkdirs(outFile.getParentFile());

            result = inFile.renameTo(outFile);

            // On success the backup is deleted; on failure it is renamed back to the original
            // target name.
            if (result) {
                backupFile.delete();
            } else {
                backupFile.renameTo(outFile);
            }
            log.warn("src:{} rename to dest{} result:{}", inputFilePath, outputFilePath, result);
        } else {
            log.warn("rename failed :{} is not a file", inFile.getAbsolutePath());
        }
        return result;
    }

    public static byte[] readBytes(InputStream inputStream) {
        // Reads in 10 * 1024 = 10240-byte chunks; the chunk size limits each read, not the total
        // number of bytes returned.
        return readBytes(inputStream, 10 * 1024);
    }

    /**
     * A null stream returns null; otherwise the stream is read to its end and closed, even on
     * failure.
     */
    public static byte[] readBytes(InputStream inputStream, int maxBufferSize) {
        try {
            byte[] result = null;
            if (inputStream == null) {
                return result;
            }
            log.warn("readBytesInputStream {}", inputStream);

            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[maxBufferSize];
                int flag;
                while ((flag = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, flag);
                }
                result = bos.toByteArray();

            } finally {
                inputStream.close();
            }
            return result;
        } catch (Throwable throwable) {
            // Any failure, IOException included, is rethrown unchanged, although the method
            // declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    public static byte[] readFileBytes(String filename) throws IOException {
        File file = new File(filename);
        // A missing path or a directory returns null instead of throwing.
        if (!file.isFile()) {
            log.debug("read file:{} is null", filename);
            return null;
        }
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        // file.length() is cast to int, and readFully fills exactly that many bytes or throws
        // EOFException if the file turns out shorter.
        int size = (int) file.length();
        log.debug("[readBytesFile][len={}]", size);
        byte[] data = new byte[size];

        try {
            in.readFully(data);
            log.warn("read file:{} length:{}", filename, size);
        } finally {
            in.close();
        }
        return data;
    }

    public static double getSystemStorageLowSize() {
        StorageManager storage = (StorageManager) AppContext.getContext().getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> clazz = storage.getClass();
            // getStorageLowBytes is not part of the public SDK, so it is looked up by reflection
            // on the StorageManager instance, and setAccessible lets a non-public method be
            // called.
            Method method = clazz.getDeclaredMethod("getStorageLowBytes", File.class);
            method.setAccessible(true);
            File pathFile = Environment.getExternalStorageDirectory();
            if (pathFile != null) {
                Object value = method.invoke(storage, pathFile);
                // The returned object is turned into a long through its string form and divided by
                // 1024 twice, giving MB.
                return ((Long.valueOf(String.valueOf(value)).longValue()) / 1024.00 / 1024.00);
            }
        } catch (Exception e) {
            log.errorAuthored(LogTag.duanyuanjin, e);
        }

        // 500 MB is returned when the reflective call fails or no external storage path exists.
        return 500.00;
    }

    public static boolean deleteFile(String filePath) {
        log.info("delete file:{}", filePath);
        return new File(filePath).delete();
    }

    public static String getFileHash(String filePath) {
        // "0" stays the result when reading or hashing throws, OutOfMemoryError on a large file
        // included.
        String result = "0";

        try {
            log.warn("getFileHash:{}", filePath);
            // The whole file is read into memory before hashing.
            result = HashUtils.md5Bytes(readFileBytes(filePath));
        } catch (IOException e) {
            log.errorAuthored(LogTag.nibaogang, "", e);
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang, "", e);
        } catch (OutOfMemoryError outOfMemoryError) {
        }

        return result;
    }

    public static boolean isFileExist(String filePath) {
        log.info("[isFileExist] filePath = {}", filePath);

        boolean result = false;
        // A null or empty path returns false without logging a result.
        if (filePath != null && !filePath.isEmpty()) {
            File file = new File(filePath);
            try {
                result = file.isFile() && file.exists();
            } catch (Exception e) {
                log.errorAuthored(LogTag.nibaogang, "", e);
            }

            log.warn("[isFileExist] [result:{}]", result);
        }
        return result;
    }

    public static boolean isDirExist(String filePath) {
        boolean result = false;
        if (filePath == null || filePath.isEmpty()) {
            return result;
        }
        log.warn("isFileDirExist {}", filePath);
        File file = new File(filePath);

        try {
            result = file.isDirectory() && file.exists();
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang, "", e);
        }
        return result;
    }

    @Deprecated
    public static String getParentPath(String filePath) {
        // Returns the text before the last '/', so "/a/b/c.txt" gives "/a/b"; the path must
        // contain a '/'.
        return filePath.substring(0, filePath.lastIndexOf("/"));
    }

    public static void mkParentDirs(String filePath) {
        File file = new File(filePath);
        mkdirs(file.getParentFile());
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // sees that branch end.
        throw (T) thrown;
    }
}
