/*
 * Decodes wallpaper images into memory-saving bitmaps and frees bitmaps held by image views. A
 * single instance is shared through a holder class, and it also carries the needRefresh flag that
 * the pager adapter reads and sets. Each decode runs in two passes over the same Options. The
 * first pass reads only the image bounds, calculateInSampleSize turns those bounds into a
 * power-free downscale factor, and the second pass decodes the pixels at that factor.
 * createDefaultPictorialData builds the placeholder record used when no real wallpaper exists.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.utils.DeviceUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

/**
 * 用于加载美图
 */
public class LockMapLoaderUtils {

    /**
     * Shared through the singleton; the adapter sets it true after its first reload request so
     * that later failed loads do not request again, and nothing in this file resets it.
     */
    private boolean needRefresh;//是否需要刷新标记

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean getNeedRefresh() {
        return needRefresh;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private LockMapLoaderUtils() {}

    public static LockMapLoaderUtils getInstance() {
        return LockMapLoaderProduce.INSTANCE;
    }

    /**
     * Holder-class idiom: INSTANCE is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once even across threads.
     */
    private static class LockMapLoaderProduce {
        private static final LockMapLoaderUtils INSTANCE = new LockMapLoaderUtils();

    }

    /**
     * Expects options filled by a bounds-only decode. Example: original 4000x3000 and required
     * 1080x960 give widthRatio round(3.70)=4 and heightRatio round(3.125)=3, so 3 is returned. An
     * image already within both limits, or a failed bounds decode that leaves the sizes at -1,
     * yields 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 保存图片原始大小
        final int originalHeight = options.outHeight;
        final int originalWidth = options.outWidth;
        int inSampleSize = 1;
        // 判断是否需要进行分辨率压缩
        if (originalHeight > reqHeight || originalWidth > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) originalHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) originalWidth / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终生成的bitmap的宽高都大于等于所需的。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 方法说明: 获取图片
     */
    public Bitmap loadBitmapByPath(Context context, String filePath) {
        Bitmap bitmap = null;
        // A null path skips decoding and returns null, which callers treat as a failed load.
        if (filePath == null) {
            bitmap = null;
        } else {
            LogUtils.d("wh", "filePath == " + filePath);
            // Targets half the screen in each dimension, so a sampled bitmap uses about a quarter
            // of full-screen memory.
            int width = DeviceUtil.getScreenWidth(context) / 2;
            int height = DeviceUtil.getScreenHeight(context) / 2;
            bitmap = decodeSampledFile(filePath, width, height);
        }
        return bitmap;
    }

    /**
     * Same two-pass decode as decodeSampledFile, but reading a drawable resource instead of a
     * file.
     */
    public Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // 根据inJustDecodeBounds的值可以设置是否加载图片到内存
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource returns no bitmap and only fills
        // outWidth/outHeight, so no pixel memory is used yet.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // 根据新设置的options重新计算图片的inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用新计算的inSampleSize设置options
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 创建默认的壁纸数据
     */
    public PictorialData createDefaultPictorialData() {
        // Marks the record with type "default" and collect/delete disabled; the adapter's
        // notifyDataRefresh skips its reload for records of this type.
        PictorialData data = new PictorialData.Builder()
                .setCollect_enable("0")
                .setDelete_enable("0")
                .setIsCollected(false)
                .setPath("/default")
                .setType("default")
                .build();
        return data;
    }

    /**
     * 图片解析为Bitmap-->使用inSampleSize动态优化
     */
    public Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // If the file is missing or unreadable, both decodeFile calls return null, the sample size
        // falls back to 1, and null reaches the caller.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Recycles only a bitmap behind a BitmapDrawable that is not already recycled; other drawable
     * types are left alone.
     */
    public void recycleImageViewBitmap(ImageView imageView) {
        if (imageView != null) {
            Drawable d = imageView.getDrawable();
            if (d != null) {
                if (d instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            // Runs for every non-null view, whether or not a bitmap was recycled.
            System.gc();//强制让系统进行gc
        }
    }
}
