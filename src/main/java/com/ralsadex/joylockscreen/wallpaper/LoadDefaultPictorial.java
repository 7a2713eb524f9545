/*
 * Loads the bundled default pictures once, guarded by a stored flag: each image and its same-named
 * thumbnail are copied from the assets into the app's external files directory and described as a
 * pictorial record, and the records are added through the SQLite helper. loadDefaults drives this,
 * buildPictorialData builds the records, and copyAssetToFile copies the bytes and returns their
 * count.
 */
package com.ralsadex.joylockscreen.wallpaper;

import android.content.Context;
import android.content.res.AssetManager;

import com.ralsadex.joylockscreen.utils.CollectionUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialSQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the bundled default lock screen pictures out of the assets and stores them as pictorial data
 */
public final class LoadDefaultPictorial {

    public static void loadDefaults(Context context){

        if (SpUtils.isNeedLoadDefaultPics()) {
            // The flag is cleared before copying, so even when the copy fails, a later call skips
            // the load until the flag is set again.
            SpUtils.setNeedLoadDefaultPics(false);
            List<PictorialData> pictorialDatas = buildPictorialData(context, "defaultpics", "thumbnail");
            // null means the copy threw; an empty list, when no png or jpg is found, is still
            // passed to addItems but does not turn display on.
            if (pictorialDatas != null) {
                PictorialSQLiteOpenHelper.getInstance().addItems(pictorialDatas);
                if (!SpUtils.isPictorialDisplay() && !CollectionUtil.isEmpty(pictorialDatas)) {
                    SpUtils.setPictorialDisplay(true);
                }
            } else {
                LogUtils.warn("LoadDefaultPictorial", "pictorial data is null");
            }
        }
    }

    /**
     * Numbers the images from 1 in listing order and returns null if any step throws, so the
     * caller gets all records or none.
     */
    private static List<PictorialData> buildPictorialData(Context context, String assetDirName, String thumbDirName) {
        AssetManager mgr;
        String[] fileNames;
        File cacheDir;

        List<PictorialData> list = null;

        int id = 0;
        try {
            cacheDir = context.getExternalFilesDir(null);

            mgr = context.getAssets();
            fileNames = mgr.list(assetDirName);
            list = new ArrayList<>(3);
            for (String fileName : fileNames) {
                if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                    ++id;
                    String bmpFileName = assetDirName + File.separator + fileName;
                    // Keeps the asset's relative path: defaultpics/a.jpg, for example, lands at
                    // defaultpics/a.jpg under the external files directory.
                    File file = new File(cacheDir, bmpFileName);
                    int len = copyAssetToFile(context, file, bmpFileName);

                    String thumbFileName = thumbDirName + File.separator + fileName;
                    File thumbFile = new File(cacheDir, thumbFileName);
                    int thumbLen = copyAssetToFile(context, thumbFile, thumbFileName);
                    // Download times grow with the id: read at clock T, pictures 1, 2 and 3 get
                    // T+1, T+2 and T+3 milliseconds, so they stay distinct and ordered.
                    list.add(new PictorialData.Builder()
                            .setCollect_enable("1")
                            .setDelete_enable("1")
                            .setPath(file.getAbsolutePath())
                            .setLength(Integer.toString(len))
                            .setSource_name("Travel")
                            .setThumbnail_path(thumbFile.getAbsolutePath())
                            .setThumbnail_length(Integer.toString(thumbLen))
                            .setType("static")
                            .setPicId(Integer.toString(id))
                            .setDownloadTime((System.currentTimeMillis() + id) + "")
                            .setIsCollected(false).build());
                }
            }
            LogUtils.warn("LoadDefaultPictorial", "copy default pics from assets to sd card success");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.warn("LoadDefaultPictorial", "copy default pics from assets to sd card failed");
            list = null;
        }

        return list;
    }

    /**
     * Copies in 1024-byte chunks and returns the total: a 2500-byte asset takes reads of 1024,
     * 1024 and 452 bytes and returns 2500.
     */
    private static int copyAssetToFile(Context context, File outFile, String assetFilePath) throws Exception {
        // create dir
        outFile.getParentFile().mkdirs();

        InputStream io = context.getAssets().open(assetFilePath);
        FileOutputStream fos = null;

        int totalLen = 0;
        try {
            fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = io.read(buffer)) != -1) {
                totalLen += len;
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } finally {
            // Nested finally blocks close the input stream even when closing the output stream
            // throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                io.close();
            }
        }

        return totalLen;
    }
}
