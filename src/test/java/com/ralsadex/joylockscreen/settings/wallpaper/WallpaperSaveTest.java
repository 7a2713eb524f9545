package com.ralsadex.joylockscreen.settings.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSaveTest {

    /** The picker's content provider: answers the DATA column for any uri with the picked file. */
    public static class PickedImages extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedAndSavedImageBecomesTheBlurredLockBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (LockApplication.getContext() != app) {
            LockApplication.getInstance().init(app, false);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperProvider provider = WallpaperProvider.getInstance();
        provider.start();

        File picked = new File(app.getFilesDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PickedImages.path = picked.getAbsolutePath();
        Robolectric.setupContentProvider(PickedImages.class, "picked.images");

        WallpaperActivity settings = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        settings.findViewById(R.id.custom_wallpaper).performClick();
        ShadowActivity shadowSettings = shadowOf(settings);
        Intent pick = shadowSettings.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowSettings.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.images/1")));

        Intent preview = shadowSettings.getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.save).performClick();

        assertEquals(picked.getAbsolutePath(), SpUtils.getCurrentPath(app));
        // the blurred background is made from the picked image, sampled by 4
        Bitmap blurred = awaitBlurWidth(provider, 16);
        assertEquals(12, blurred.getHeight());

        // a built-in name that no longer exists falls back to the default wallpaper
        SpUtils.setCurrentPath(app, "APP_WALLPAPER_INFO_GONE");
        provider.updateWallpaper2();
        Bitmap defaultWallpaper = BitmapFactory.decodeResource(app.getResources(), R.drawable.default_wallpaper);
        awaitBlurWidth(provider, defaultWallpaper.getWidth() / 4);
        assertEquals(defaultWallpaper.getWidth(), provider.getWallpaper().getWidth());
    }

    /** Runs the main looper until the provider's blurred bitmap has the given width. */
    static Bitmap awaitBlurWidth(WallpaperProvider provider, int width) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap blurred = provider.getBlurredWallpaper(18f);
            if (blurred != null && blurred.getWidth() == width) {
                return blurred;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("wallpaper was not blurred to width " + width);
    }
}
