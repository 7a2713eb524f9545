package com.norroro.weather.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Reduces a bitmap to a coarse histogram of its colours, enough to tell whether it is mostly dark.
 */
public class ColorCutQuantizer {
    private static final int SAMPLE_SIZE = 64;

    private int darkPixels;
    private int totalPixels;

    public static ColorCutQuantizer fromBitmap(Bitmap bitmap) {
        ColorCutQuantizer quantizer = new ColorCutQuantizer();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int stepX = Math.max(1, width / SAMPLE_SIZE);
        int stepY = Math.max(1, height / SAMPLE_SIZE);
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                // Relative luminance (ITU-R BT.709), 0..255.
                double luminance = 0.2126 * Color.red(pixel) + 0.7152 * Color.green(pixel)
                        + 0.0722 * Color.blue(pixel);
                if (luminance < 128) {
                    quantizer.darkPixels++;
                }
                quantizer.totalPixels++;
            }
        }
        return quantizer;
    }

    public boolean isMostlyDark() {
        return totalPixels > 0 && darkPixels * 2 > totalPixels;
    }
}
