/*
 * Loads, decodes, scales and builds Android bitmaps, turning any failure into a logged null result
 * instead of an exception. loadBitmap opens a path through FileReader2 and sends .pkm files to the
 * ETC1 decoder and every other file to BitmapFactory. It closes the stream afterwards. Both
 * decoders share BitmapCache keyed by the path, so a later load of the same path returns the
 * stored Bitmap object without decoding again. The scaling and creation helpers wrap the platform
 * Bitmap.createBitmap calls so that out-of-memory errors and bad arguments come back as null.
 */
package app.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.ETC1;
import android.opengl.ETC1Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitmapUtils2 {

    private static Logger log = LoggerFactory.getLoggerByClass(BitmapUtils2.class);

    /**
     * Scales with needRecycle true, so the source bitmap is recycled whenever a different bitmap
     * is returned in its place.
     */
    public static Bitmap scaleBitmap(Bitmap src, int targetwidth, int targetheight) {
        return scaleBitmap(src, targetwidth, targetheight, true);
    }

    /**
     * Catches Throwable rather than Exception so that an OutOfMemoryError from a large bitmap is
     * also logged and reported as null.
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(source, x, y, width, height, m, filter);
        } catch (Throwable throwable) {
            log.errorAuthored(LogTag.nibaogang, throwable);
            result = null;
        }

        return result;
    }

    public static Bitmap scaleBitmap(Bitmap src, int targetwidth, int targetheight, boolean needRecycle) {
        Bitmap dst;

        if (src == null) {
            dst = null;
        } else if (targetwidth != src.getWidth() || targetheight != src.getHeight()) {
            // Each axis gets its own factor, so the aspect ratio is not kept: 200x100 scaled to
            // 100x100 gives factors 0.5 and 1.0.
            float scaleWidth = ((float) targetwidth) / src.getWidth();

            float scaleHeight = ((float) targetheight) / src.getHeight();

            Matrix matrix = new android.graphics.Matrix();

            matrix.postScale(scaleWidth, scaleHeight);

            dst = BitmapUtils2.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);

            // The identity check avoids recycling a bitmap that createBitmap handed back as the
            // result; once src is recycled, callers must stop drawing or reading it.
            if (needRecycle && (src != dst)) {
                src.recycle();
            }

        } else {
            dst = src;
        }

        return dst;
    }

    public static Bitmap decodeBitmap(InputStream inputStream, String target) {
        return decodeBitmap(inputStream, target, true);
    }

    /**
     * On a cache hit the stream is not read at all; the caller still owns the stream and must
     * close it.
     */
    public static Bitmap decodeBitmap(InputStream inputStream, String target, boolean useCache) {

        Bitmap bitmap = null;

        try {
            bitmap = useCache ? BitmapCache.get(target) : null;
            if (bitmap != null) {
                return bitmap;
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (useCache && bitmap != null) {
                BitmapCache.put(target, bitmap);
            }

        } catch (Throwable throwable) {
            log.errorAuthored(LogTag.nibaogang, throwable);
        }

        return bitmap;
    }

    public static Bitmap loadBitmap(String path) {
        InputStream inputStream = null;
        try {
            inputStream = FileReader2.openStream(path);
            if (inputStream != null) {
                try {
                    Bitmap bitmap;
                    // The stream is opened before either decoder looks at the cache, and the
                    // finally block closes it on every branch, cache hits included.
                    if (PathHelper.isPkmFile(path)) {
                        bitmap = decodeEtc1Bitmap(inputStream, path);
                    } else {
                        bitmap = decodeBitmap(inputStream, path);
                    }
                    return bitmap;
                } finally {
                    inputStream.close();
                }
            }
        } catch (Throwable e) {
            log.errorAuthored(LogTag.nibaogang, "", e);
        }
        return null;
    }

    public static Bitmap createBitmap(int[] colors, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(colors, width, height, config);
        } catch (Throwable throwable) {
            log.errorAuthored(LogTag.nibaogang, throwable);
        }

        return bitmap;
    }

    /**
     * Always reads and writes BitmapCache, unlike decodeBitmap, which can skip it.
     */
    private static Bitmap decodeEtc1Bitmap(InputStream inputStream, String fileName) throws IOException {
        Bitmap targetImage = BitmapCache.get(fileName);
        if (targetImage == null) {

            ETC1Util.ETC1Texture t = ETC1Util.createTexture(inputStream);
            int imageHeight = t.getHeight();
            int imageWidth = t.getWidth();

            // Decodes to 3 bytes per pixel with no row padding: a 4-pixel-wide texture uses 12
            // bytes per row, so the buffer holds height * 12 bytes.
            int imageRowStride = imageWidth * 3;

            ByteBuffer pixels = ByteBuffer.allocateDirect(imageHeight * imageRowStride).order(ByteOrder.nativeOrder());

            ETC1.decodeImage(t.getData(), pixels, imageWidth, imageHeight, 3, imageRowStride);

            byte[] fileBytes = pixels.array();
            pixels.clear();
            int[] colors = new int[imageWidth * imageHeight];

            // Pack the decoded RGB triplets into opaque ARGB pixels
            for (int i = 0; i < colors.length; ++i) {
                byte R, G, B;
                R = fileBytes[i * 3];
                G = fileBytes[i * 3 + 1];
                B = fileBytes[i * 3 + 2];
                // Masking with 0xff undoes the sign extension of each byte, so a stored byte of
                // -56 becomes 200 before it is shifted into the red position.
                colors[i] = (0xff000000) | ((R & 0x000000ff) << 16) | ((G & 0x000000ff) << 8) | (B & 0x000000ff);
            }
            targetImage = BitmapUtils2.createBitmap(colors, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            BitmapCache.put(fileName, targetImage);
        }
        return targetImage;
    }
}
