/*
 * Provides static helpers for downloaded magazine content: choosing allowed networks, checking a
 * file against its expected hash or zip form, and making 360x540 JPEG previews. A static item is a
 * single image file that is loaded and scaled. A dynamic item is a zip in which the first
 * decodable background entry is used. Paths for previews go through
 * FilePathKeyHelper.resolveFilePath, so the helper's content directory decides where files are
 * read and written.
 */
package app.protocol;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class MagazineFileUtils {
    private static Logger logger = LoggerFactory.getLoggerByName("magazine_helper");

    // Maps the content's network level to a bit mask of allowed networks: wifi=1, 4g=2, 3g=4, 2g=8.
    public static int prepareDownload(MagazineContentData data) {
        // A null item keeps the default of 1, which allows wifi only.
        int flag = 1;
        if (data != null) {
            // 1 is passed as the fallback value for the network level. Levels 0 and 1 give 1.
            // Level 2 gives 3 (wifi|4g), level 3 gives 7, and 4, 5 or any other number gives 15.
            int net = StringUtils2.parseIntOrDefault(data.getNetwork(), 1);
            String did = data.getId();
            switch (net) {
                case 0:
                    logger.info("[magazine_down_content] [prepare download] ====> [id:{} network:{} wifi]", did, Integer.valueOf(net));
                    break;
                case 1:
                    logger.info("[magazine_down_content] [prepare download] ====> [id:{} network:{} wifi]", did, Integer.valueOf(net));
                    break;
                case 2:
                    logger.info("[magazine_down_content] [prepare download] ====> [id:{} network:{} wifi | 4g]", did, Integer.valueOf(net));
                    flag = 3;
                    break;
                case 3:
                    logger.info("[magazine_down_content] [prepare download] ====> [id:{} network:{} wifi | 4g | 3g]", did, Integer.valueOf(net));
                    flag = 7;
                    break;
                case 4:
                case 5:
                    logger.info("[magazine_down_content] [prepare download] ====> [id:{} network:{} wifi | 4g | 3g | 2g]", did, Integer.valueOf(net));
                    flag = 15;
                    break;
                default:
                    logger.info("[magazine_down_content] [prepare download] ====> [id:{} network:{} default wifi | 4g | 3g | 2g]", did, Integer.valueOf(net));
                    flag = 15;
                    break;
            }
        }
        return flag;
    }

    /**
     * data must be non-null. Any type other than "static" or "dynamic" yields null.
     */
    public static FileInfo getMagazineEntry(MagazineContentData data, String type) {
        if ("static".equals(type)) {
            return data.getFile();
        }
        if ("dynamic".equals(type)) {
            return data.getDynamicFile();
        }
        return null;
    }

    /**
     * Deletes the file at key and returns FileUtils' result.
     */
    public static boolean checkMagazineFile(String key) {
        return FileUtils.deleteFile(key);
    }

    /**
     * Succeeds only when the server hash is non-empty, the computed hash is non-empty and not "0",
     * and the two are exactly equal as strings, so case differences fail.
     */
    private static boolean checkStaticMagazine(String resPath, String hash) {
        String fileHash;
        boolean check = false;
        logger.debug("[magazine_down_content] [checkStaticMagazineCorrect] check start=======>[fullPath:{}] [serverHash:{}]", resPath, hash);
        if (!TextUtils.isEmpty(hash)) {
            fileHash = FileUtils.getFileHash(resPath);
            logger.debug("[magazine_down_content] [checkStaticMagazineCorrect] [fileHash:{}] [serverHash:{}]", fileHash, hash);
            if (!TextUtils.isEmpty(fileHash) && !"0".equals(fileHash)) {
                check = fileHash.equals(hash);
            }
        }
        return check;
    }

    /**
     * Static items are checked by hash. Dynamic items pass if the file opens as a zip, and md5code
     * is not used for them. An empty path or unknown type gives false.
     */
    public static boolean verifyMagazine(String resPath, String md5code, String type) {
        if (!TextUtils.isEmpty(resPath)) {
            if ("static".equals(type)) {
                return checkStaticMagazine(resPath, md5code);
            }
            if ("dynamic".equals(type)) {
                return verifyDynamicMagazine(resPath);
            }
            return false;
        }
        return false;
    }

    public static boolean checkMagazineSource(String imgPath) {
        return FileUtils.isFileExist(imgPath);
    }

    // Writes a scaled JPEG of the first decodable background image found in the zip.
    private static boolean extractWallpaperBitmaps(String srcPath, String desPath) {
        // Returns true only if one preview was written. If no entry matches, or no match decodes,
        // it returns false.
        boolean resizeSuccess = false;
        ZipInputStream in = null;
        if (!TextUtils.isEmpty(srcPath)) {
            // Both the source zip and the target are resolved against the content directory before
            // use.
            String srcPath2 = FilePathKeyHelper.getInstance().resolveFilePath(srcPath);
            String desPath2 = FilePathKeyHelper.getInstance().resolveFilePath(desPath);
            ZipFile zipFile = null;
            try {
                // Two readers open the same file: the ZipInputStream walks the entries in order,
                // and the ZipFile supplies each chosen entry's data by random access.
                zipFile = new ZipFile(srcPath2);
                in = new ZipInputStream(new BufferedInputStream(new FileInputStream(srcPath2)));
                while (true) {
                    // A matching entry that fails to decode or scale is skipped and the scan moves
                    // on. The loop stops at the first entry written successfully.
                    ZipEntry zipEntry = in.getNextEntry();
                    if (zipEntry == null) {
                        break;
                    } else if (!zipEntry.isDirectory() && (zipEntry.getName().contains("wallpaper/background/") || zipEntry.getName().contains("desity_theme/background/"))) {
                        InputStream in2 = zipFile.getInputStream(zipEntry);
                        try {
                            // Decoding goes through BitmapDrawable, and a null bitmap means the
                            // entry is not an image it can read.
                            Bitmap bitmap = new BitmapDrawable(in2).getBitmap();
                            if (bitmap != null) {
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                // The image is scaled to 360x540 and stored as JPEG at quality 80,
                                // the same as for static previews. The scaled bitmap is recycled
                                // once its bytes are copied.
                                Bitmap resultBitmap = BitmapUtils2.scaleBitmap(bitmap, 360, 540);
                                byte[] bytes;
                                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                                    bytes = outputStream.toByteArray();
                                    resultBitmap.recycle();
                                } else {
                                    bytes = null;
                                }
                                if (bytes != null) {
                                    FileUtils.writeFile(bytes, desPath2);
                                    resizeSuccess = true;
                                }
                            }
                            if (in2 != null) {
                                try {
                                    in2.close();
                                } catch (Exception error1) {
                                    logger.errorAuthored(LogTag.zhangyiming, error1);
                                }
                            }
                        } catch (Exception error) {
                            logger.errorAuthored(LogTag.zhangyiming, error);
                            if (in2 != null) {
                                try {
                                    in2.close();
                                } catch (Exception error12) {
                                    logger.errorAuthored(LogTag.zhangyiming, error12);
                                }
                            }
                        } catch (Throwable serverHash) {
                            if (in2 != null) {
                                try {
                                    in2.close();
                                } catch (Exception error13) {
                                    logger.errorAuthored(LogTag.zhangyiming, error13);
                                }
                            }
                            throw serverHash;
                        }
                        if (resizeSuccess) {
                            break;
                        }
                    }
                }
                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException error2) {
                    logger.errorAuthored(LogTag.zhangyiming, error2);
                }
            } catch (Exception error3) {
                logger.errorAuthored(LogTag.zhangyiming, error3);
                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException error22) {
                    logger.errorAuthored(LogTag.zhangyiming, error22);
                }
            } catch (Throwable serverHash2) {
                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException error23) {
                    logger.errorAuthored(LogTag.zhangyiming, error23);
                }
                throw serverHash2;
            }
            return resizeSuccess;
        }
        return false;
    }

    /**
     * Static sources are single images and dynamic sources are zips. Any other type writes nothing
     * and returns false.
     */
    public static boolean extractWallpaperBitmapsByType(String srcPath, String type, String desPath) {
        if ("static".equals(type)) {
            boolean result = compressStaticWallpaper(srcPath, desPath);
            return result;
        } else if (!"dynamic".equals(type)) {
            return false;
        } else {
            boolean result2 = extractWallpaperBitmaps(srcPath, desPath);
            return result2;
        }
    }

    private static boolean verifyDynamicMagazine(String key) {
        ZipFile zipFile = null;
        logger.debug("[magazine_down_content] [checkDynamicMagazineCorrect] check start=======>[key:{}]", key);
        try {
            // Opening a ZipFile reads the zip's central directory, so a truncated or non-zip
            // download throws here and the method returns false.
            zipFile = new ZipFile(key);
            logger.debug("[magazine_down_content] [checkStaticMagazineCorrect] [zip correct return true] check end<========= [key:{}]", key);
            return true;
        } catch (Exception error) {
            logger.errorAuthored(LogTag.zhangyiming, error);
            return false;
        } finally {
            // The finally block closes the zip on both the success and failure paths.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException errorIo) {
                    logger.errorAuthored(LogTag.zhangyiming, errorIo);
                }
            }
        }
    }

    private static boolean compressStaticWallpaper(String srcPath, String desPath) {
        boolean resizeSuccess = false;
        ByteArrayOutputStream outputStream = null;
        if (!TextUtils.isEmpty(srcPath)) {
            String srcPath2 = FilePathKeyHelper.getInstance().resolveFilePath(srcPath);
            String desPath2 = FilePathKeyHelper.getInstance().resolveFilePath(desPath);
            try {
                outputStream = new ByteArrayOutputStream();
                // A load that yields no bitmap gives no scaled result, so nothing is written and
                // the method returns false.
                Bitmap bitmap = BitmapUtils2.loadBitmap(srcPath2);
                Bitmap resultBitmap = BitmapUtils2.scaleBitmap(bitmap, 360, 540);
                byte[] bytes = null;
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    bytes = outputStream.toByteArray();
                    resultBitmap.recycle();
                }
                if (bytes != null) {
                    FileUtils.writeFile(bytes, desPath2);
                    resizeSuccess = true;
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        logger.errorAuthored(LogTag.zhangyiming, e);
                    }
                }
            } catch (Throwable th) {
                logger.errorAuthored(LogTag.zhangyiming, th);
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e2) {
                        logger.errorAuthored(LogTag.zhangyiming, e2);
                    }
                }
            }
            return resizeSuccess;
        }
        return false;
    }
}
