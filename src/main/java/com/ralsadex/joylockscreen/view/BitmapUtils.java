/*
 * Blurs a bitmap with the RenderScript intrinsic blur. blurBitmap first redraws the source into a
 * new ARGB_8888 bitmap of the same size and optionally recycles the source. blur then runs a
 * radius-15 pass on that copy and returns a fresh output bitmap, freeing the copy and every
 * RenderScript object it created.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.File;

public class BitmapUtils {
    private static final String wallpaperDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".tkeyguard" + File.separator + "wallpaper";
    private static final String keyguardPath = wallpaperDir + File.separator + "keyguard.jpg";

    public static Bitmap blurBitmap(Context ctx, Bitmap bitmap, boolean recycle) {
        // Null or already recycled input yields null without allocating anything.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // At scale 1.0 the copy keeps the source size, and the copy ensures the ARGB_8888 layout
        // that the four-byte U8_4 blur element reads.
        float scale = 1.0f;
        int width = (int)(bitmap.getWidth() * scale);
        int height = (int)(bitmap.getHeight() * scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(scaledBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height),
                null);
        canvas.setBitmap(null);
        if (recycle)
            bitmap.recycle();
        // The copy is always passed with recycle true because no caller ever sees it.
        bitmap = blur(ctx, scaledBitmap, 15, true);

        return bitmap;
    }

    private static Bitmap blur(Context context, Bitmap input, int radius, boolean recycle) {
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
        RenderScript renderScript = RenderScript.create(context);

        Allocation blurInput = Allocation.createFromBitmap(renderScript, input,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation blurOutput = Allocation.createTyped(renderScript, blurInput.getType());


        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25.
        blurScript.setRadius(radius);
        blurScript.setInput(blurInput);
        blurScript.forEach(blurOutput);
        blurOutput.copyTo(output);
        if (recycle)
            input.recycle();
        // The result already lives in the output bitmap, so the RenderScript context and
        // allocations can be destroyed.
        renderScript.destroy();
        blurInput.destroy();
        blurOutput.destroy();
        blurScript.destroy();
        return output;
    }
}
