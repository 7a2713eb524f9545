/*
 * Static Android helpers for screen size, finding and launching a dialer, and scaling and cropping
 * bitmaps. Both dialer helpers use getDialAction, so the intent action follows
 * DeviceUtil.useDialAction. The default dialer package is stored in SpUtils after the first lookup
 * and returned from there afterwards. The bitmap helpers recycle their input whenever they return
 * a different bitmap, so callers must not use the bitmap they passed in after the call.
 */
package com.ralsadex.joylockscreen.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.recent.RecentUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AndroidUtil {

    public static boolean isSdkAtLeast(int sdkVersion) {
        return android.os.Build.VERSION.SDK_INT >= sdkVersion;
    }

    public static final int[] KITKAT_VERSIONS = {Build.VERSION_CODES.KITKAT,
            Build.VERSION_CODES.KITKAT_WATCH};
    /**
     * Built by an instance initializer that copies KITKAT_VERSIONS. Static fields initialize in
     * source order, so the array must stay declared above this list; otherwise the loop would
     * iterate a null array.
     */
    public static final List<Integer> KITKAT_VERSION_LIST = new ArrayList<Integer>() {
        {
            for (int version : AndroidUtil.KITKAT_VERSIONS) {
                add(version);
            }
        }
    };

    public static int getScreenHeight() {
        WindowManager wm =
                (WindowManager) LockApplication.getContext().getSystemService(
                        Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        Display defaultDisplay = wm.getDefaultDisplay();
        // getRealMetrics is looked up by reflection and gives the full display size. If the call
        // fails, dm keeps its default values and the method returns 0.
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method mGetRealMetrics =
                    displayClass.getMethod("getRealMetrics", new Class[] {DisplayMetrics.class});
            mGetRealMetrics.invoke(defaultDisplay, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dm.heightPixels;
    }

    public static int getScreenWidth() {
        WindowManager wm =
                (WindowManager) LockApplication.getContext().getSystemService(
                        Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Unlike getScreenHeight, this uses the display's plain width rather than real metrics.
        int width = display.getWidth();
        return width;
    }

    public static String getDialAction() {
        return DeviceUtil.useDialAction ? Intent.ACTION_DIAL : Intent.ACTION_CALL_BUTTON;
    }

    public static String getDefaultDialerPackage() {
        String packageName = SpUtils.getDialPackageName();
        // A non-blank stored package skips the query entirely.
        if (!StringUtils.isBlank(packageName)) {
            return packageName;
        }
        PackageManager pm = LockApplication.getContext().getPackageManager();
        Intent dialerIntent = new Intent(getDialAction());

        List<ResolveInfo> apps = pm.queryIntentActivities(dialerIntent, 65632);

        // Takes the first resolved activity whose package RecentUtil treats as a system package.
        for (ResolveInfo info : apps) {
            if (RecentUtil.isSystemPackage(info.activityInfo.packageName)) {
                packageName = info.activityInfo.packageName;
                break;
            }
        }

        // If no system package matched, the blank value read earlier is stored and returned, so
        // the query runs again on the next call.
        SpUtils.setDialPackageName(packageName);
        return packageName;
    }

    public static void startDialer(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(getDialAction());
        List<ResolveInfo> resolveInfos =
                packageManager.queryIntentActivities(intent, 65632);
        // When nothing handles the dial action, it falls back to viewing an empty "tel:" URI.
        if (null == resolveInfos || resolveInfos.size() == 0) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tel:"));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error("startDialActivity: " + e.getMessage());
        }
    }

    public static Bitmap decodeBitmapResource(Context context, int resourceId) {
        Resources res = context.getResources();
        return BitmapFactory.decodeResource(res, resourceId);
    }

    /**
     * Scale factors are target over source per axis; for example, 100x200 to 50x50 gives 0.5 and
     * 0.25, so the aspect ratio is not kept.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        // The input is recycled only when createBitmap returned a new object.
        if (bm != null && !bm.equals(scaledBitmap) && !bm.isRecycled()) {
            bm.recycle();
        }

        return scaledBitmap;
    }

    /**
     * The bitmap is scaled to targetHeight pixels wide and targetHeight*h/w tall, keeping its
     * ratio. A band of height min(that height, targetHeight*screenWidth/screenHeight) is then cut
     * from its vertical centre. Example: a 1000x2000 bitmap with targetHeight 720 on a 1080x1920
     * screen scales to 720x1440. scaleScreenWidth is 405, so reactFract is 405/1440 = 0.28125 and
     * cropHeight is 405. The crop starts at y = (1440-405)/2 = 517 and gives 720x405.
     */
    public static Bitmap cropBitmapToScreen(Bitmap bm, int targetHeight, Context context) {
        float reactFract = 1;
        int screenHeight = DeviceUtil.getScreenHeight(context);
        int screenWidth = DeviceUtil.getScreenWidth(context);
        float scaleBitmapFract = (float) bm.getHeight() / (float) bm.getWidth();

        LogUtils.error("wh", "scaleBitmapFract: " + scaleBitmapFract);
        int targetWidth = (int) (targetHeight * scaleBitmapFract);
        float scaleScreenFract = (float) screenWidth / (float) screenHeight;
        int scaleScreenWidth = (int) (targetHeight * scaleScreenFract);

        LogUtils.error("wh", "scaleScreenFract: " + scaleScreenFract);
        Bitmap scaledBitmap = AndroidUtil.scaleBitmap(bm, targetHeight, targetWidth);

        // This clamps reactFract to at most 1, so the crop height never exceeds the scaled
        // bitmap's height.
        if (scaleScreenWidth / (float) targetWidth > 1) {
            reactFract = 1;
        } else {
            reactFract = scaleScreenWidth / (float) targetWidth;
        }
        LogUtils.error("wh", "reactFract: " + reactFract);

        int cropHeight = (int) (reactFract * targetWidth);
        Bitmap croppedBitmap =
                Bitmap.createBitmap(scaledBitmap, 0, (targetWidth - cropHeight) / 2, targetHeight,
                        cropHeight);
        if (null != scaledBitmap) {

            // The intermediate scaled bitmap is freed once a separate cropped bitmap exists; the
            // input was already recycled inside scaleBitmap.
            if ((!croppedBitmap.equals(scaledBitmap)) && (!scaledBitmap.isRecycled())) {
                scaledBitmap.recycle();
            }
        }

        return croppedBitmap;
    }
}
