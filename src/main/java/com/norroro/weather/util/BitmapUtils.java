package com.norroro.weather.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Bitmap helpers. Smallest form the resident notification needs: a text drawn into a square icon.
 */
public class BitmapUtils {

    /**
     * Draws text centred, in white, into a sizePx square bitmap.
     */
    public static Bitmap createTextBitmap(int sizePx, String text) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sizePx * 0.6f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = sizePx / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text == null ? "" : text, sizePx / 2f, baseline, paint);
        return bitmap;
    }
}
