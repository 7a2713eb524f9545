package com.norroro.weather.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps for sharing and notifications: view captures, drawables at a size, the share file and
 * text icons. The blur is com.ralsadex.joylockscreen.view.BitmapUtils.blurBitmap.
 */
public class BitmapUtils {

    private static final String logTag = "BitmapUtils";

    /**
     * Draws the view into a new width x height bitmap, from its top-left corner; content beyond
     * its current layout (a scrolled page) is drawn as laid out.
     */
    public static Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as getExternalCacheDir()/share.jpg, the file ShareUtils shares.
     */
    public static File saveShareImage(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getExternalCacheDir(), "share.jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        LogUtils.logInfo(logTag, "share image saved to %s", file.getAbsolutePath());
        return file;
    }

    /**
     * Draws the drawable stretched to width x height.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A square icon of sizePx with the text drawn white in its middle, as large as fits.
     */
    public static Bitmap createTextBitmap(int sizePx, String text) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sizePx);
        float width = paint.measureText(text);
        if (width > sizePx) {
            paint.setTextSize(sizePx * sizePx / width);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, sizePx / 2f, sizePx / 2f - (metrics.ascent + metrics.descent) / 2f, paint);
        return bitmap;
    }
}
